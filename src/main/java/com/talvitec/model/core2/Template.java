package com.talvitec.model.core2;

import java.util.IdentityHashMap;
import java.util.Map;

/** A template: its children are locations and edges. */
public class Template extends Node {
	public Template(Element prototype) { super(prototype); }

	/** Adopts the target document's prototypes, so the template can be inserted into it. */
	public void importInto(Document document) { rebind(document.childPrototype(this)); }

	public Location createLocation() { return new Location(childPrototype("#location")); }
	public Edge createEdge() { return new Edge(childPrototype("#edge")); }

	@Override
	void visit(Visitor visitor) throws Exception { visitor.visitTemplate(this); }

	/** A deep copy whose edges join the copied locations. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The clone's edges still point at the original locations. Each is repointed to the copy
		// at the same position.
		Template copy = (Template) super.clone();
		Map<Node, Node> map = new IdentityHashMap<Node, Node>();
		// Relies on the copy having the same children in the same order.
		for (Node n = getFirst(), c = copy.getFirst(); n != null; n = n.getNext(), c = c.getNext())
			map.put(n, c);
		for (Node c = copy.getFirst(); c != null; c = c.getNext())
			if (c instanceof Edge) {
				Edge e = (Edge) c;
				// A null end, or one outside this template, becomes null.
				e.source = (Location) map.get(e.source);
				e.target = (Location) map.get(e.target);
			}
		return copy;
	}
}
