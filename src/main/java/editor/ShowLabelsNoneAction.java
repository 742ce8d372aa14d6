package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Sets every show-label box off and tells the editor. */
public final class ShowLabelsNoneAction extends AbstractAction {
	private SystemInspector inspector;

	public ShowLabelsNoneAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Shares the loop with show-all, passing false.
		ShowLabelsAllAction.showLabels(inspector, false);
	}
}
