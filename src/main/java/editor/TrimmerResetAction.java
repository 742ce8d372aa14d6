package editor;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class TrimmerResetAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public TrimmerResetAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Resets the trimmer's control whatever the event holds.
		this.trimmer.control.reset();
	}
}
