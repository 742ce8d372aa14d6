package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An element of a document: it has named properties, a parent and a prototype
 * from which property values are inherited. An event is told to the listeners of
 * the element where it happens, of its ancestors and of their prototypes (once each),
 * so listeners on a prototype hear all its instances.
 */
public class Element implements Cloneable {
	Element prototype;
	Element parent;
	private Map<String, Property> properties = new LinkedHashMap<String, Property>();
	private List<EventListener> listeners;

	public Element(Element prototype) { this.prototype = prototype; }

	public Element getParent() { return parent; }
	public Element getPrototype() { return prototype; }

	public Template getTemplate() { return ancestor(Template.class); }
	public Document getDocument() { return ancestor(Document.class); }

	/** This element or its nearest ancestor of the type; null when there is none. */
	private <T> T ancestor(Class<T> type) {
		Element e = this;
		while (e != null && !type.isInstance(e))
			e = e.parent;
		return type.cast(e);
	}

	/** The local property, or else the prototype's; null when neither has one. */
	public Property getProperty(String name) {
		Property p = properties.get(name);
		// Lookup climbs the prototype chain until some element has the property locally.
		return p != null || prototype == null ? p : prototype.getProperty(name);
	}

	public Property getLocalProperty(String name) { return properties.get(name); }

	public Object getPropertyValue(String name) {
		Property p = getProperty(name);
		return p == null ? null : p.getValue();
	}

	public boolean isPropertyLocal(String name) { return properties.containsKey(name); }

	/** Sets a local property directly, without a command; null removes it. Listeners are told. */
	public void setProperty(String name, Object value) {
		Property p = properties.get(name);
		// Null when there is no local property, even if an inherited value exists.
		Object old = p == null ? null : p.value;
		if (value == null) {
			if (p == null)
				return;
			properties.remove(name);
		} else if (p == null) {
			// The prototype is the same-named property of this element's prototype, so
			// sub-properties are inherited too.
			p = new Property(prototype == null ? null : prototype.getProperty(name), name, value);
			p.parent = this;
			properties.put(name, p);
		} else
			p.value = value;
		// A removed property keeps this element as its parent, so the event still reaches this
		// element's listeners.
		fire(new Event(0, p, name, old, value), p);
	}

	/** Puts back a local Property object with the value; a null property removes the local one. */
	void restore(String name, Property p, Object value) {
		if (p == null) {
			setProperty(name, null);
			return;
		}
		// The given Property object itself is put back, with its sub-properties, not a fresh one.
		Property current = properties.put(name, p);
		Object old = current == null ? null : current.value;
		p.value = value;
		fire(new Event(0, p, name, old, value), p);
	}

	public Collection<Property> getLocalProperties() { return properties.values(); }

	public int getX() { return intValue("x"); }
	public int getY() { return intValue("y"); }

	private int intValue(String name) {
		Object v = getPropertyValue(name);
		// A missing or non-Integer value counts as 0.
		return v instanceof Integer ? (Integer) v : 0;
	}

	public void addListener(EventListener listener) {
		if (listeners == null)
			listeners = new ArrayList<EventListener>();
		listeners.add(listener);
	}

	public void removeListener(EventListener listener) {
		if (listeners != null)
			listeners.remove(listener);
	}

	/** Tells the event once to each listener of the sources, their ancestors and the prototypes of all these. */
	static void fire(Event event, Element... sources) {
		// A set copied before any listener is called: each listener hears the event once, and
		// listeners added or removed during the event do not change who hears it.
		Set<EventListener> heard = new LinkedHashSet<EventListener>();
		for (Element source : sources)
			source.collect(heard);
		for (EventListener l : heard)
			event.tell(l);
	}

	private void collect(Set<EventListener> heard) {
		// For each ancestor, the whole prototype chain of that ancestor is walked as well.
		for (Element a = this; a != null; a = a.parent)
			for (Element e = a; e != null; e = e.prototype)
				if (e.listeners != null)
					heard.addAll(e.listeners);
	}

	public void accept(Visitor visitor) throws Exception { visitor.visitElement(this); }

	public void acceptSafe(Visitor visitor) {
		try {
			accept(visitor);
		} catch (RuntimeException e) {
			// Runtime exceptions pass through unchanged; checked ones are wrapped.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A deep copy without parent and listeners that shares the prototype. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Element copy = (Element) super.clone();
		copy.parent = null;
		copy.listeners = null;
		// Each property is cloned and given the copy as its parent, so the copy shares no Property
		// objects with this element.
		copy.properties = new LinkedHashMap<String, Property>();
		for (Property p : properties.values()) {
			Property q = (Property) p.clone();
			q.parent = copy;
			copy.properties.put(q.getName(), q);
		}
		return copy;
	}

	/** Makes proto the prototype of this element, and its same-named properties those of the local properties. */
	void rebind(Element proto) {
		prototype = proto;
		// A property whose name the new prototype lacks gets a null prototype.
		for (Property p : properties.values())
			p.rebind(proto == null ? null : proto.getProperty(p.getName()));
	}

	/** An event and the listener method it calls. */
	static final class Event {
		/**
		 * Kind 0 is a property change, 1 to 4 are before and after insertion and removal, 5 is a
		 * source change, and anything else is a target change.
		 */
		final int kind;
		final Object a, b, c, d;

		Event(int kind, Object a, Object b, Object c, Object d) {
			this.kind = kind;
			this.a = a;
			this.b = b;
			this.c = c;
			this.d = d;
		}

		void tell(EventListener l) {
			switch (kind) {
			case 0: l.propertyChanged((Property) a, (String) b, c, d); break;
			case 1: l.beforeInsertion((Node) a, (Node) b); break;
			case 2: l.afterInsertion((Node) a, (Node) b); break;
			case 3: l.beforeRemoval((Node) a, (Node) b); break;
			case 4: l.afterRemoval((Node) a, (Node) b); break;
			case 5: l.edgeSourceChanged((Edge) a, (Location) b, (Location) c); break;
			default: l.edgeTargetChanged((Edge) a, (Location) b, (Location) c);
			}
		}
	}
}
