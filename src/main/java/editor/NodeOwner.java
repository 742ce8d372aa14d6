package editor;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;

/** A column drawing one label (a property named propertyName) of the nodes it owns. */
public abstract class NodeOwner extends Column {
	/**
	 * propertyName is not final: it is compared on every lookup, so a later change alters which
	 * properties count as labels.
	 */
	String propertyName;
	private final EventListener[] listeners = { new InsertionRemovalListener(this), new PropertyChangeHandler(this) };
	private final EventListener parentListener = new PropertyParentListener(this);

	NodeOwner(int stamp, String propertyName) {
		super(stamp);
		this.propertyName = propertyName;
	}

	abstract boolean owns(Element element);

	@Override
	EventListener[] listeners() {
		return listeners;
	}

	/** The label the property is, or is a sub-property of; null if none. */
	private Property labelOf(Property p) {
		if (p == null)
			return null;
		// A property is a label only if it carries propertyName and hangs directly off an owned
		// element; otherwise the search climbs through parent properties.
		if (propertyName.equals(p.getName()) && owns(p.getParent()))
			return p;
		return p.getParent() instanceof Property ? labelOf((Property) p.getParent()) : null;
	}

	public void addProperty(Property property) {
		Property label = labelOf(property);
		// A sub-property only refreshes its label. For an unrelated property the label is null,
		// and updateProperty then does nothing.
		if (label != property)
			updateProperty(label);
		else if (label != null) {
			insertElement(label);
			for (String s : new String[] { "x", "y" })
				if (label.getLocalProperty(s) != null) {
					label.getLocalProperty(s).removeListener(parentListener);
					label.getLocalProperty(s).addListener(parentListener);
				}
		}
	}

	public void removeProperty(Property property) {
		Property label = labelOf(property);
		if (label != property)
			updateProperty(label);
		else if (label != null)
			removeElement(label);
	}

	public void updateProperty(Property property) {
		Property label = labelOf(property);
		if (label != null)
			updateElement(label);
	}

	void propertyInserted(Property property) {
		addProperty(property);
	}

	void propertyRemoved(Property property) {
		removeProperty(property);
	}

	@Override
	void follow(Element owner, int change) {
		// The owner may lack the property. A null then passes through add, update and remove
		// without effect.
		Property p = owner.getLocalProperty(propertyName);
		if (change == ADDED)
			addProperty(p);
		else if (change == CHANGED)
			updateProperty(p);
		else
			removeProperty(p);
	}
}
