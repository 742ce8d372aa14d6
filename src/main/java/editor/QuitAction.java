package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Exit under the name the Mac application menu uses. */
public final class QuitAction extends AbstractAction {
	private final SystemInspector inspector;

	public QuitAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Goes through the inspector's exit routine rather than ending the program here.
		SystemInspector.exitApplication(inspector);
	}
}
