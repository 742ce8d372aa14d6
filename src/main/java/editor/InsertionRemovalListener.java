package editor;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;

/**
 * Notifies the owner when a node is inserted or about to be removed.
 */
final class InsertionRemovalListener extends AbstractEventListener {
	/** The owner of this object. */
	private NodeOwner owner;

	/**
	 * Creates a new listener to the given user object.
	 * @param nodeOwner the owner of this class
	 */
	InsertionRemovalListener(final NodeOwner nodeOwner) {
		owner = nodeOwner;
	}

	/** Passes the inserted child's property to the owner. */
	public final void afterInsertion(final Node parent, final Node child) {
		// Only the child's local property named owner.propertyName is forwarded; the parent is not
		// passed on.
		owner.propertyInserted(child.getLocalProperty(owner.propertyName));
	}

	/** Passes the removed child's property to the owner. */
	public final void beforeRemoval(final Node parent, final Node child) {
		owner.propertyRemoved(child.getLocalProperty(owner.propertyName));
	}
}
