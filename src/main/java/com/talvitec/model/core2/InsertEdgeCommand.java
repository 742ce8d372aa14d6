package com.talvitec.model.core2;

/**
 * Builds an edge from a source location while the mouse moves; commit executes it on the document as one step.
 * Until then the edge is in the template with a null target and a last nail that follows the mouse.
 */
public class InsertEdgeCommand implements Command {
	private final Location source;
	private final Template template;
	private final Edge edge;
	private Nail cursor;
	private Location created;

	public InsertEdgeCommand(Location source, int x, int y) {
		this.source = source;
		template = source.getTemplate();
		edge = template.createEdge();
		// Set directly, so no event fires.
		edge.source = source;
		cursor = edge.createNail(x, y);
		edge.insert(null, cursor);
		// The edge is in the template while it is drawn, so listeners hear its changes.
		template.insert(template.getLast(), edge);
	}

	public Location getSource() { return source; }

	public void move(int x, int y) {
		cursor.setProperty("x", x);
		cursor.setProperty("y", y);
	}

	/** Fixes a nail at the point; a new last nail follows the mouse. */
	public void addNail(int x, int y) {
		move(x, y);
		Nail nail = edge.createNail(x, y);
		edge.insert(cursor, nail);
		cursor = nail;
	}

	/**
	 * True once a fixed nail comes before the one that follows the mouse.
	 */
	public boolean hasNails() { return cursor.getPrevious() != null; }

	public void commit(Location target) {
		// Takes out the edge and its following nail; the fixed nails stay, and execute inserts the
		// edge again as the step.
		cancel();
		edge.target = target;
		template.getDocument().execute(this);
	}

	/** Ends the edge in a new location at the point. */
	public void commit(int x, int y) {
		// Only this overload sets created, so only then do execute and undo insert and remove a
		// location.
		created = template.createLocation();
		created.setProperty("x", x);
		created.setProperty("y", y);
		commit(created);
	}

	public void cancel() {
		edge.remove(cursor);
		template.remove(edge);
	}

	public void execute() {
		if (created != null)
			template.insert(template.getLast(), created);
		template.insert(template.getLast(), edge);
	}

	public void undo() {
		template.remove(edge);
		if (created != null)
			template.remove(created);
	}
}
