/*
 * Forwards nail events to an element change handler: property changes as a change of the
 * property's owner element, and inserted or removed children as nails added or removed.
 */
package editor;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class NailChangeListener extends AbstractEventListener
{
    private ElementChangeHandler owner;
    
    NailChangeListener(ElementChangeHandler owner) { this.owner = owner; }

    public final void propertyChanged(Property p, String name, Object oldValue,
    								  Object newValue)
	{
		Element element = p.getParent();
		owner.elementChanged(element);
    }

    public final void afterInsertion(Node parent, Node child) {
        // Each child is cast to Nail, so only nodes whose children are nails fit here.
        owner.nailAdded((Nail)child);
    }

    public final void beforeRemoval(Node parent, Node child) {
        owner.nailRemoved((Nail)child);
    }
}
