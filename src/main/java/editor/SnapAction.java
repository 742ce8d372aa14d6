package editor;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * Follows a check box menu item: snapping is on exactly while the item is checked.
 */
public final class SnapAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public SnapAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The event source must be a JCheckBoxMenuItem; its state after the click becomes the
		// snap flag.
		boolean state = ((JCheckBoxMenuItem) e.getSource()).getState();
		this.trimmer.control.setGridSnap(state);
	}
}
