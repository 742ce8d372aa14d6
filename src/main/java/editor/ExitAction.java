package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Exits the application through the inspector this action was built for.
 */
public final class ExitAction extends AbstractAction {
	private final SystemInspector inspector;

	public ExitAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		SystemInspector.exitApplication(inspector);
	}
}
