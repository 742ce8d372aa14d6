package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.List;

/** Removes a node from its parent; removing a location also removes the edges that touch it. */
public class RemoveElementCommand implements Command {
	private final Node node;
	private final List<Node> removed = new ArrayList<Node>();
	private final List<Node> parents = new ArrayList<Node>();
	private final List<Node> previous = new ArrayList<Node>();

	public RemoveElementCommand(Node node) { this.node = node; }

	/**
	 * Edges touching a location are removed before the location. Undo clears the lists, so running
	 * again after undo finds everything anew.
	 */
	public void execute() {
		Node parent = (Node) node.getParent();
		if (node instanceof Location)
			for (Node n = parent.getFirst(), next; n != null; n = next) {
				// Taken before the removal unlinks n.
				next = n.getNext();
				if (n instanceof Edge && (((Edge) n).source == node || ((Edge) n).target == node))
					remove(parent, n);
			}
		remove(parent, node);
	}

	private void remove(Node parent, Node n) {
		removed.add(n);
		parents.add(parent);
		// The previous sibling is taken at removal time, so undoing in reverse order finds it back
		// in place.
		previous.add(n.getPrevious());
		parent.remove(n);
	}

	public void undo() {
		for (int i = removed.size() - 1; i >= 0; i--)
			parents.get(i).insert(previous.get(i), removed.get(i));
		removed.clear();
		parents.clear();
		previous.clear();
	}
}
