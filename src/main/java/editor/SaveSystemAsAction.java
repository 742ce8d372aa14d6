package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SaveSystemAsAction extends AbstractAction {
	private final SystemInspector inspector;

	public SaveSystemAsAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent event) {
		// The same call as Save, with the first flag set to true.
		SystemInspector.saveSystem(inspector, true, true);
	}
}
