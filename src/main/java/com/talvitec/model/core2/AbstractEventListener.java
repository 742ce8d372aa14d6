package com.talvitec.model.core2;

/**
 * Every listener method does nothing, so a subclass overrides only the events it needs.
 */
public abstract class AbstractEventListener implements EventListener {
	public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {}
	public void beforeInsertion(Node parent, Node child) {}
	public void afterInsertion(Node parent, Node child) {}
	public void beforeRemoval(Node parent, Node child) {}
	public void afterRemoval(Node parent, Node child) {}
	public void edgeSourceChanged(Edge edge, Location oldSource, Location newSource) {}
	public void edgeTargetChanged(Edge edge, Location oldTarget, Location newTarget) {}
}
