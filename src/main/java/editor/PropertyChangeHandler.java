/*
 * Sends a property change to the owner according to its values: a null old value adds the
 * property, a null new value removes it, and anything else updates it.
 */
package editor;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class PropertyChangeHandler extends AbstractEventListener {
    private NodeOwner owner;

    PropertyChangeHandler(NodeOwner owner) {
		this.owner = owner;
	}

    public final void propertyChanged(Property property, String name, Object oldVal, Object newVal) {
    	// When both values are null, the add branch wins.
    	if (oldVal == null) {
            owner.addProperty(property);
			return;
		}
		if (newVal == null) {
            owner.removeProperty(property);
			return;
		}
        owner.updateProperty(property);
    }
}
