package com.talvitec.model.core2;

/** A location; the property "initial" (Boolean) marks the initial location of its template. */
public class Location extends Node {
	public Location(Element prototype) { super(prototype); }

	/**
	 * Node.accept calls this, then visits the children.
	 */
	@Override
	void visit(Visitor visitor) throws Exception { visitor.visitLocation(this); }
}
