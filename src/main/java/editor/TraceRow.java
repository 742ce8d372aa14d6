package editor;

/** A table cell of ColoredCellRenderer and ColoredCellRenderer2. */
public final class TraceRow {
	/**
	 * All fields start null or false, with no checks.
	 */
	public Object value;
	public boolean satisfied;
	public String text;
	public boolean highlighted;
}
