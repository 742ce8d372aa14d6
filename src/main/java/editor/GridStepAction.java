package editor;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Makes the editor's grid coarser or tighter. */
public final class GridStepAction extends AbstractAction {
	private PTEditorTrimmer trimmer;
	private boolean coarser;

	public GridStepAction(PTEditorTrimmer trimmer, boolean coarser) {
		this.trimmer = trimmer;
		this.coarser = coarser;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The direction is fixed per instance: one action for coarser, one for tighter.
		trimmer.control.resize(coarser);
	}
}
