package editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Passes the delete command on to the panel's current tool. */
public final class DeleteAction extends AbstractAction {
	private DrawingPanel panel;

	public DeleteAction(DrawingPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is passed on unchanged, so the panel sees this action's command.
		panel.actionPerformed(e);
	}
}
