package com.talvitec.model.core2;

/** Inserts child into parent after the given node (null: first). */
public class InsertElementCommand implements Command {
	private final Node parent, after, child;

	public InsertElementCommand(Node parent, Node after, Node child) {
		this.parent = parent;
		this.after = after;
		this.child = child;
	}

	public void execute() { parent.insert(after, child); }
	/**
	 * Expects child to still be in parent, as execute left it.
	 */
	public void undo() { parent.remove(child); }
}
