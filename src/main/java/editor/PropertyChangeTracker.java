package editor;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

/**
 * Tracks property changes: remembers the element whose property changed
 * in 'currentElement' and visits the template of that element.
 */
final class PropertyChangeTracker
    extends AbstractEventListener
{
    private Visitor visitor = new TemplateVisitor(this);

    protected Element currentElement;
    
    final ElementEditorBase owner;

    PropertyChangeTracker(ElementEditorBase owner) { this.owner = owner; }

	public final void propertyChanged(Property p, String name, Object oldValue, Object newValue)
	{
		// Set before visiting, because the visitor is built with this tracker. An element without
		// a template would throw here.
		currentElement = p.getParent();
		currentElement.getTemplate().acceptSafe(visitor);
	}
}
