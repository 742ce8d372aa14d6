package editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.SystemInspector;

/** Loads the edited system into the simulator and verifier. */
public final class LoadFromEditorAction extends AbstractAction {
	private final SystemInspector inspector;

	public LoadFromEditorAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public void actionPerformed(ActionEvent e) {
		SystemInspector.updateEngineSystem(inspector);
	}
}
