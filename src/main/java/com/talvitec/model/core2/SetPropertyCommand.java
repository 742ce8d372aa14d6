package com.talvitec.model.core2;

/** Sets a local property of an element; null removes it. */
public class SetPropertyCommand implements Command {
	private final Element element;
	private final String name;
	private final Object value;
	private Object old;

	public SetPropertyCommand(Element element, String name, Object value) {
		this.element = element;
		this.name = name;
		this.value = value;
	}

	public void execute() {
		Property p = element.getLocalProperty(name);
		old = p == null ? null : p.getValue();
		element.setProperty(name, value);
	}

	public void undo() { element.setProperty(name, old); }
}
