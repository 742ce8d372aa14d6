package editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.RemoveElementCommand;
import com.talvitec.model.core2.Template;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Removes the template selected in the editor. */
public final class DeleteTemplateAction extends AbstractAction {
	private final SystemInspector inspector;

	public DeleteTemplateAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent event) {
		Template template = SystemInspector.getEditor(inspector).getTemplate();
		// With no template selected, nothing is removed.
		if (template != null)
			SystemInspector.getEditedDocument(inspector).execute(new RemoveElementCommand(template));
	}
}
