package editor;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Template;

/** Registers the owner's listeners for each visited template. */
public final class NailTemplateVisitor extends AbstractVisitor {
	private NailBinderBase owner;

	public NailTemplateVisitor(NailBinderBase owner) {
		this.owner = owner;
	}

	@Override
	public void visitTemplate(Template template) {
		owner.addListeners(template);
	}
}
