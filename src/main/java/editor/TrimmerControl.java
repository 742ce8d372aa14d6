package editor;

/** The grid and reset controls of the editor, as the editor's actions use them. */
public final class TrimmerControl {
	private DrawingPanel panel;

	public TrimmerControl(DrawingPanel panel) {
		this.panel = panel;
	}

	/** Shows or hides the grid. */
	public void setGridShown(boolean shown) {
		// Showing the grid goes to the canvas, snapping to the panel itself.
		panel.canvas.setGridShown(shown);
	}

	/** Turns snapping to the grid on or off. */
	public void setGridSnap(boolean snap) {
		panel.setGridSnap(snap);
	}

	/** Moves the template's elements onto the grid. */
	public void snapAllToGrid() {
		panel.snapAllToGrid();
	}

	public void reset() {
		panel.resetter.reset();
	}

	/**
	 * coarser true enlarges the grid, false shrinks it.
	 */
	void resize(boolean coarser) {
		if (coarser)
			panel.enlargeGrid();
		else
			panel.shrinkGrid();
	}
}
