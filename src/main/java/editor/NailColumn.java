package editor;

/** The handle on the target end of the selected edge. */
public final class NailColumn extends LabelColumn {
	public NailColumn(int stamp) {
		super(stamp);
	}
}
