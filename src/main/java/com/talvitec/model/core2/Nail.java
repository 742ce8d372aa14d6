package com.talvitec.model.core2;

/**
 * Its position is given by its "x" and "y" properties.
 */
public class Nail extends Node {
	public Nail(Element prototype) { super(prototype); }

	@Override
	void visit(Visitor visitor) throws Exception { visitor.visitNail(this); }
}
