/*
 * Swing action bound to an editor trimmer; performing it calls reset on the trimmer's control
 * field, which is read at each call rather than at construction.
 */
package editor;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ResetAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public ResetAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Resets the drawing panel whatever the event holds.
		this.trimmer.control.reset();
	}
}
