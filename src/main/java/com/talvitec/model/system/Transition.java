package com.talvitec.model.system;

/** Edges that fire together; the target is null when the transition is not enabled. */
public class Transition {
	private final SystemState source, target;
	private final SystemEdge[] edges;

	public Transition(SystemState source, SystemEdge[] edges, SystemState target) {
		this.source = source;
		this.edges = edges;
		this.target = target;
	}

	public SystemState getSource() {
		return source;
	}

	public SystemEdge[] getEdges() {
		return edges;
	}

	public SystemState getTarget() {
		return target;
	}

	/** Equal when the same edges (process and edge index) fire. */
	public boolean equals(Object o) {
		// When either side has no edges, or o is not a Transition, only the same object counts as
		// equal.
		if (!(o instanceof Transition) || ((Transition) o).edges == null || edges == null)
			return o == this;
		SystemEdge[] other = ((Transition) o).edges;
		if (other.length != edges.length)
			return false;
		// Edge order matters: the same edges in another order are not equal.
		for (int i = 0; i < edges.length; i++)
			if (other[i].getIndex() != edges[i].getIndex()
					|| other[i].getProcess().getIndex() != edges[i].getProcess().getIndex())
				return false;
		return true;
	}

	public int hashCode() {
		int h = 0;
		if (edges != null)
			for (SystemEdge e : edges)
				h = h * 31 + e.getProcess().getIndex() * 1009 + e.getIndex();
		return h;
	}

	public String toString() {
		if (edges == null)
			return "";
		StringBuilder b = new StringBuilder();
		for (SystemEdge e : edges)
			b.append(b.length() == 0 ? "" : ", ").append(e);
		String sync = edges.length == 0 ? "" : edges[0].getName();
		// The last character of the first edge's name is dropped, so a name "go!" appends " go".
		return sync.length() == 0 ? b.toString() : b + " " + sync.substring(0, sync.length() - 1);
	}
}
