package com.talvitec.model.core2;

/**
 * Moves one end of an edge to another location, or turns it into a nail while dragging.
 * Changes show at once; commit undoes them and executes the result on the document as one step.
 * A nail left at commit stays next to the edge's original end.
 */
public abstract class SetEndPointCommand implements Command {
	private final Document document;
	final Edge edge;
	private final Location original;
	private Location end;
	private Nail nail;

	public SetEndPointCommand(Document document, Edge edge) {
		this.document = document;
		this.edge = edge;
		original = end = getEnd();
	}

	abstract Location getEnd();
	abstract void setEnd(Location location);

	public void setEndPoint(Location location) {
		removeNail();
		setEnd(location);
	}

	/**
	 * The end is reset to the original first, so the nail sits beside that end.
	 */
	public Nail convertToNail(int x, int y) {
		setEndPoint(original);
		nail = edge.createNail(x, y);
		insertNail();
		return nail;
	}

	/**
	 * Only after convertToNail has set the nail.
	 */
	public void moveNailTo(int x, int y) {
		nail.setProperty("x", x);
		nail.setProperty("y", y);
	}

	/**
	 * Keeps the dragged result, puts the edge back as it was, then executes it as one step.
	 * Nothing runs when neither end nor nail changed.
	 */
	public void commit() {
		end = getEnd();
		Nail kept = nail;
		setEndPoint(original);
		nail = kept;
		if (end != original || nail != null)
			document.execute(this);
	}

	/**
	 * A source nail goes first among the edge's children, a target nail last.
	 */
	private void insertNail() {
		if (nail != null)
			edge.insert(this instanceof SetSourceCommand ? null : edge.getLast(), nail);
	}

	private void removeNail() {
		// The nail may already have left the edge.
		if (nail != null && nail.getParent() == edge)
			edge.remove(nail);
		nail = null;
	}

	public void execute() {
		setEnd(end);
		insertNail();
	}

	public void undo() {
		if (nail != null)
			edge.remove(nail);
		setEnd(original);
	}
}
