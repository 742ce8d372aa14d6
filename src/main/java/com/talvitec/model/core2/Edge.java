package com.talvitec.model.core2;

/** An edge between two locations; its children are its nails. While an edge is being drawn its target is null. */
public class Edge extends Node {
	/**
	 * Package-private so InsertEdgeCommand can set them without firing an event.
	 */
	Location source, target;

	public Edge(Element prototype) { super(prototype); }
	public Location getSource() { return source; }
	public Location getTarget() { return target; }

	public void setSource(Location source) {
		Location old = this.source;
		this.source = source;
		// Not a command, so the change is not in the undo history.
		fire(new Event(5, this, old, source, null), this);
	}

	public void setTarget(Location target) {
		Location old = this.target;
		this.target = target;
		fire(new Event(6, this, old, target, null), this);
	}

	public Nail createNail(int x, int y) {
		// The prototype is the edge's "#nail" property, or null when there is none.
		Nail nail = new Nail(childPrototype("#nail"));
		nail.setProperty("x", x);
		nail.setProperty("y", y);
		return nail;
	}

	@Override
	void visit(Visitor visitor) throws Exception { visitor.visitEdge(this); }
}
