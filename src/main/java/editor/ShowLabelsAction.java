/*
 * Passes the event's action command and the check box's new state to the trimmer. The event source
 * must be a JCheckBoxMenuItem.
 */
package editor;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public final class ShowLabelsAction extends AbstractAction {
	private PTEditorTrimmer trimmer;

	public ShowLabelsAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		boolean selected = ((JCheckBoxMenuItem) e.getSource()).getState();
		this.trimmer.setCommandSelected(e.getActionCommand(), selected);
	}
	
}
