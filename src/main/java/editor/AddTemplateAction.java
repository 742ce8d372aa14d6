package editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Appends a new template, named "Template" with a number that makes it unique, holding one initial location. */
public final class AddTemplateAction extends AbstractAction {
	private final SystemInspector inspector;

	public AddTemplateAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent event) {
		Document document = SystemInspector.getEditedDocument(inspector);
		String name = "Template";
		// The names tried are "Template", then "Template1", "Template2" and so on, until no
		// template has the name.
		for (int i = 1; document.getTemplate(name) != null; i++)
			name = "Template" + i;
		Template template = document.createTemplate();
		template.setProperty("name", name);
		Location initial = template.createLocation();
		initial.setProperty("initial", Boolean.TRUE);
		// The location is added before the template enters the document, so one command brings in
		// both.
		template.insert(null, initial);
		// The new template goes after the document's last element.
		document.execute(new InsertElementCommand(document, document.getLast(), template));
	}
}
