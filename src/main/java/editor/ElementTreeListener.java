/*
 * Forwards model tree events to the owner editor: inserted nodes are reported after insertion,
 * removed nodes before removal, and edge endpoint or property changes as a change of the affected
 * element.
 */
package editor;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class ElementTreeListener extends AbstractEventListener
{
	private ElementEditorBase owner;
	
	ElementTreeListener(ElementEditorBase owner) { this.owner = owner; }
	
    public final void afterInsertion(Node parent, Node child) {
        owner.nodeAdded(child);
    }

    public final void beforeRemoval(Node parent, Node child) {
        owner.nodeRemoved(child);
    }

    public final void edgeSourceChanged(Edge e, Location oldSource, Location newSource) {
        owner.elementChanged(e);
    }

    public final void edgeTargetChanged(Edge e, Location oldTarget, Location newTarget) {
        owner.elementChanged(e);
    }

	public final void propertyChanged(Property p, String name, Object oldValue, Object newValue)
	{
		// A property change is reported against the element that owns the property, not the
		// property itself.
		owner.elementChanged(p.getParent());
	}
}
