package com.talvitec.model.core2;

public class SetTargetCommand extends SetEndPointCommand {
	public SetTargetCommand(Document document, Edge edge) { super(document, edge); }

	Location getEnd() { return edge.getTarget(); }
	/**
	 * Calls setTarget only when the target really changes.
	 */
	void setEnd(Location location) {
		if (edge.getTarget() != location)
			edge.setTarget(location);
	}
}
