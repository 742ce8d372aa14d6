package editor;

/** The handle on the target end of the selected edge. */
public final class TargetEndColumn extends EdgeEndColumn {
	/**
	 * stamp goes on unchanged to EdgeEndColumn.
	 */
	public TargetEndColumn(int stamp) {
		super(stamp);
	}
}
