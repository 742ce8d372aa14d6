/*
 * Any change to a property makes the owner update that property's parent, which must itself be a
 * Property.
 */
package editor;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class PropertyParentListener extends AbstractEventListener {
    private NodeOwner owner;
    
	PropertyParentListener(NodeOwner owner) {
		this.owner = owner;
	}

    public final void propertyChanged(Property property, String name, Object oldVal, Object newVal) {
    	Property parent = (Property) property.getParent();
    	owner.updateProperty(parent);
    }
}
