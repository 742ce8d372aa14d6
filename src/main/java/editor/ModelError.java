package editor;

/** An error the engine reported for a place in the model: a line and columns of a label's text. */
public final class ModelError {
	private final String message;
	public final int line, fromColumn, toColumn;
	/** The id of the element the error is in (null: the document) and its label (null: the element itself). */
	public final String id, property;

	/** @param line the line from 1; columns from 0, toColumn excluded */
	public ModelError(String message, String id, String property, int line, int fromColumn, int toColumn) {
		this.message = message;
		this.id = id;
		this.property = property;
		this.line = line;
		this.fromColumn = fromColumn;
		this.toColumn = toColumn;
	}

	public final String getMessage() {
		return message;
	}
}
