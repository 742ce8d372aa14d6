package editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.SystemInspector;

/**
 * Runs the inspector's syntax check of the edited system.
 */
public final class CheckSyntaxAction extends AbstractAction {
	private final SystemInspector inspector;

	public CheckSyntaxAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public void actionPerformed(ActionEvent e) {
		SystemInspector.checkEngineSystem(inspector);
	}
}
