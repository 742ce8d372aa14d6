package editor;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A one-shot move onto the grid; unlike SnapAction it leaves the snap flag as it is.
 */
public final class SnapifyAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public SnapifyAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Snaps the template to the grid whatever the event holds.
		this.trimmer.control.snapAllToGrid();
	}
	
}
