/*
 * Any action switches the trimmer to the tool named "select-location-tool", passing true as the
 * second argument.
 */
package editor;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectLocationToolAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

    public SelectLocationToolAction(PTEditorTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.trimmer.selectTool("select-location-tool", true);
    }
    
}
