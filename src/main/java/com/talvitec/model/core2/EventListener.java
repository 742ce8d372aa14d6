package com.talvitec.model.core2;

public interface EventListener {
	/** oldValue null means added, newValue null means removed. */
	void propertyChanged(Property property, String name, Object oldValue, Object newValue);
	/**
	 * before events come while the tree is unchanged; after events come once the change is made.
	 */
	void beforeInsertion(Node parent, Node child);
	void afterInsertion(Node parent, Node child);
	void beforeRemoval(Node parent, Node child);
	void afterRemoval(Node parent, Node child);
	void edgeSourceChanged(Edge edge, Location oldSource, Location newSource);
	void edgeTargetChanged(Edge edge, Location oldTarget, Location newTarget);
}
