package com.talvitec.model.core2;

/** A named property of an element; it may itself hold sub-properties. Its prototype is the same-named property of the element's prototype. */
public class Property extends Element {
	private final String name;
	/**
	 * Package-private so Element can change it and fire a single event itself.
	 */
	Object value;

	public Property(Element prototype, String name, Object value) {
		super(prototype);
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }
	public Object getValue() { return value; }

	/**
	 * Sub-properties are not visited.
	 */
	@Override
	public void accept(Visitor visitor) throws Exception { visitor.visitProperty(this); }
}
