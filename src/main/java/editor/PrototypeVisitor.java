/*
 * For each visited element whose prototype is this very prototype, compared by identity, hands the
 * owner that element's local property named by the owner's propertyName.
 */
package editor;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

/** Transfer changes for an entire prototype to all its instances. */
final class PrototypeVisitor extends AbstractVisitor {
    private NodeOwner owner;
	private Element prototype;

	PrototypeVisitor(NodeOwner owner, Element prototype) {
		this.owner = owner;
		this.prototype = prototype;
	}

    @Override
    public final void visitElement(Element element) {
        if (element.getPrototype() == this.prototype) 
            this.owner.addProperty(element.getLocalProperty(this.owner.propertyName));
    }
}
