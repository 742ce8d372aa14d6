package editor;

/** Drops the edge being drawn and the selection of a drawing panel. */
public final class Resetter {
	private DrawingPanel panel;

	public Resetter(DrawingPanel panel) {
		this.panel = panel;
	}

	public void reset() {
		panel.getCurrentTool().cancelEdge();
		// -1 leaves nothing selected, and the preview of an unfinished drag goes too.
		panel.canvas.select(-1);
		panel.canvas.clearPreview();
	}
}
