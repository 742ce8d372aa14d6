package editor;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class TrimmerRunAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public TrimmerRunAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Runs the trimmer's control whatever the event holds.
		this.trimmer.control.run();
	}
	
}
