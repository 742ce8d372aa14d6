package com.talvitec.model.system;

/** The location of each process, the variable values and the clock zone. */
public class SystemState {
	/**
	 * The arrays are kept as given and the getters return them, so changes made through either
	 * show in this state.
	 */
	private final SystemLocation[] locations;
	private final int[] variables;
	private final Polyhedron polyhedron;

	public SystemState(SystemLocation[] locations, int[] variables, Polyhedron polyhedron) {
		this.locations = locations;
		this.variables = variables;
		this.polyhedron = polyhedron;
	}

	public SystemLocation[] getLocationVector() {
		return locations;
	}

	public int[] getVariables() {
		return variables;
	}

	public Polyhedron getPolyhedron() {
		return polyhedron;
	}

	/**
	 * A line of location indices; the zone's bounds as "i j bound" lines (bound = 2 * value + 1 if
	 * non-strict, clock 0 = reference), then "."; a line per variable value, then ".".
	 */
	public String toXTRFormat() {
		StringBuilder b = new StringBuilder();
		// Location indices are separated by single spaces, with none before the first.
		for (int i = 0; i < locations.length; i++)
			b.append(i == 0 ? "" : " ").append(locations[i].getIndex());
		// The zone's bounds end with a line holding only ".".
		b.append('\n').append(polyhedron.toXTRFormat()).append(".\n");
		for (int v : variables)
			b.append(v).append('\n');
		return b.append(".\n").toString();
	}

	public String toString() {
		StringBuilder b = new StringBuilder("(");
		for (SystemLocation l : locations)
			b.append(' ').append(l);
		return b.append(" )").toString();
	}
}
