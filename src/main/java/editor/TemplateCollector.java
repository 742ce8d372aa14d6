package editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Template;

import java.util.Vector;

/** Collects the templates of a document and, in step, their names as labels. */
public final class TemplateCollector extends AbstractVisitor {
	private final Vector<Template> templates;
	private final Vector labels;

	/**
	 * inspector is not kept.
	 */
	public TemplateCollector(SystemInspector inspector, Vector<Template> templates, Vector labels) {
		this.templates = templates;
		this.labels = labels;
	}

	@Override
	public final void visitTemplate(Template template) {
		templates.add(template);
		// String.valueOf turns a missing name into the text "null", so labels stays in step with
		// templates.
		labels.add(String.valueOf(template.getPropertyValue("name")));
	}
}
