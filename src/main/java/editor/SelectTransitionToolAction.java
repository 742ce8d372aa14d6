/*
 * Any action switches the trimmer to "select-transition-tool", the name TransitionEditTool returns
 * from getName, passing true as well.
 */
package editor;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectTransitionToolAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public SelectTransitionToolAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.trimmer.selectTool("select-transition-tool", true);
	}
}
