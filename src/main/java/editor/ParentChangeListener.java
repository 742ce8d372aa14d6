/*
 * Reports changes one level down as a change of the containing element: for insertions and
 * removals that is the parent node.
 */
package editor;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class ParentChangeListener extends AbstractEventListener
{
	private ElementEditorBase owner;

	ParentChangeListener(ElementEditorBase owner) { 
		this.owner = owner; 
	}
	
	public final void propertyChanged(Property p, String name, Object oldValue, Object newValue) {
		// A property change climbs two levels, from the property to its element and then to that
		// element's parent.
		Element parent = p.getParent().getParent();
		owner.elementChanged(parent);
    }

    public final void afterInsertion(Node parent, Node child) {
        owner.elementChanged(parent);
    }

    public final void afterRemoval(Node parent, Node child) {
        owner.elementChanged(parent);
    }
}
