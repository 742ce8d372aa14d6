package com.talvitec.model.core2;

/** An element with ordered children. Insertions and removals are told to the listeners of the parent and of the child, as Element says. */
public class Node extends Element {
	/**
	 * Children form a doubly linked list: first and last here, next and previous on each child.
	 */
	private Node first, last, next, previous;

	public Node(Element prototype) { super(prototype); }
	public Node getFirst() { return first; }
	public Node getLast() { return last; }
	public Node getNext() { return next; }
	public Node getPrevious() { return previous; }

	/** Inserts child after the given node (null: first), without a command; listeners are told. */
	public void insert(Node after, Node child) {
		// Told before any link changes, so listeners see the old tree.
		tell(1, child);
		child.parent = this;
		child.previous = after;
		// The child must not be in another parent; insert does not detach it.
		child.next = after == null ? first : after.next;
		if (child.next == null)
			last = child;
		else
			child.next.previous = child;
		if (after == null)
			first = child;
		else
			after.next = child;
		tell(2, child);
	}

	public void remove(Node child) {
		tell(3, child);
		if (child.previous == null)
			first = child.next;
		else
			child.previous.next = child.next;
		if (child.next == null)
			last = child.previous;
		else
			child.next.previous = child.previous;
		// Clearing the links lets the child be inserted again. afterRemoval then reaches the
		// parent's side only through this node as a source.
		child.parent = null;
		child.next = child.previous = null;
		tell(4, child);
	}

	private void tell(int kind, Node child) { fire(new Event(kind, this, child, null, null), this, child); }

	/** Visits this node, then its children in order. */
	@Override
	public void accept(Visitor visitor) throws Exception {
		visit(visitor);
		for (Node n = first; n != null; ) {
			// Saved before the visit, so a visitor may remove n without ending the loop.
			Node following = n.next;
			n.accept(visitor);
			n = following;
		}
	}

	void visit(Visitor visitor) throws Exception { visitor.visitElement(this); }

	/** The prototype of children of a kind: the property "#template", "#location", "#edge" or "#nail". */
	Element childPrototype(String kind) {
		Object proto = getPropertyValue(kind);
		return proto instanceof Element ? (Element) proto : null;
	}

	Element childPrototype(Node child) {
		// Any node that is not a template, location or edge is treated as a nail.
		return childPrototype(child instanceof Template ? "#template" : child instanceof Location ? "#location"
				: child instanceof Edge ? "#edge" : "#nail");
	}

	@Override
	void rebind(Element proto) {
		super.rebind(proto);
		// Each child is rebound to the new child prototype of its kind, recursively.
		for (Node n = first; n != null; n = n.next)
			n.rebind(childPrototype(n));
	}

	/** A deep copy of the node and its children. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Node copy = (Node) super.clone();
		// The links copied by clone are cleared; the children are rebuilt as clones.
		copy.first = copy.last = copy.next = copy.previous = null;
		for (Node n = first; n != null; n = n.next) {
			Node c = (Node) n.clone();
			c.parent = copy;
			c.previous = copy.last;
			if (copy.last == null)
				copy.first = c;
			else
				copy.last.next = c;
			copy.last = c;
		}
		return copy;
	}
}
