package com.talvitec.model.system;

import com.talvitec.model.core2.Edge;

public class SystemEdge {
	private final Process process;
	private final int index;
	private final Edge edge;

	public SystemEdge(Process process, int index, Edge edge) {
		this.process = process;
		this.index = index;
		this.edge = edge;
	}

	public Process getProcess() {
		return process;
	}

	/** @return the 0-based index among the process's edges */
	public int getIndex() {
		return index;
	}

	/** @return the synchronisation label, such as "a!" */
	public String getName() {
		// Trimmed, unlike location names.
		return Process.text(edge, "synchronisation").trim();
	}

	public Edge getEdge() {
		return edge;
	}

	/** Such as "P.idle->busy". */
	public String toString() {
		// A missing location name shows as an empty string.
		return process.getName() + "." + Process.text(edge.getSource(), "name") + "->" + Process.text(edge.getTarget(), "name");
	}
}
