package com.talvitec.model.core2;

public class SetSourceCommand extends SetEndPointCommand {
	public SetSourceCommand(Document document, Edge edge) { super(document, edge); }

	Location getEnd() { return edge.getSource(); }
	/**
	 * Calls setSource only when the source really changes.
	 */
	void setEnd(Location location) {
		if (edge.getSource() != location)
			edge.setSource(location);
	}
}
