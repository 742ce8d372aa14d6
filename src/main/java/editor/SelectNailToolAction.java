/*
 * Any action switches the trimmer to the tool named "select-nail-tool", passing true as the second
 * argument.
 */
package editor;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectNailToolAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public SelectNailToolAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.trimmer.selectTool("select-nail-tool", true);
	}
}
