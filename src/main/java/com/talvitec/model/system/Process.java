package com.talvitec.model.system;

import java.util.Vector;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

/** A process of a system: an instance of a template. */
public class Process {
	private final String name;
	private final int index;
	private final Template template;
	private final Translator translator;
	private final Vector<SystemLocation> locations = new Vector<SystemLocation>();
	private final Vector<SystemEdge> edges = new Vector<SystemEdge>();

	/** Takes the template's locations and edges in their order. */
	public Process(String name, int index, Template template, Translator translator) {
		this.name = name;
		this.index = index;
		this.template = template;
		this.translator = translator;
		// Locations and edges are numbered separately, each from 0 in template order.
		for (Node n = template.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof Location)
				locations.add(new SystemLocation(text(n, "name"), (Location) n, locations.size()));
			else if (n instanceof Edge)
				edges.add(new SystemEdge(this, edges.size(), (Edge) n));
		}
	}

	/**
	 * "" for a missing property; not trimmed.
	 */
	static String text(Node n, String property) {
		Object value = n.getPropertyValue(property);
		return value == null ? "" : value.toString();
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public Template getTemplate() {
		return template;
	}

	public Translator getTranslator() {
		return translator;
	}

	public Vector<SystemLocation> getLocations() {
		return locations;
	}

	public SystemEdge getEdge(int index) {
		return edges.get(index);
	}

	public String toString() {
		return name;
	}
}
