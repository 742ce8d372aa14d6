package com.talvitec.model.core2;

/** Sets a local property of an element; null removes it. Undo and redo put back the same Property objects. */
public class SetPropertyCommand implements Command {
	private final Element element;
	private final String name;
	private final Object value;
	private Object old;
	private Property before, after;

	public SetPropertyCommand(Element element, String name, Object value) {
		this.element = element;
		this.name = name;
		this.value = value;
	}

	/**
	 * The first run keeps the created Property, and later runs restore that same object. before
	 * and old are taken anew on each run.
	 */
	public void execute() {
		before = element.getLocalProperty(name);
		old = before == null ? null : before.getValue();
		if (after == null) {
			element.setProperty(name, value);
			after = element.getLocalProperty(name);
		} else
			element.restore(name, after, value);
	}

	public void undo() { element.restore(name, before, old); }
}
