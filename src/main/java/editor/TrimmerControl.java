package editor;

/** The grid and reset controls of the editor, as the Trimmer actions use them. */
public final class TrimmerControl {
	private DrawingPanel panel;

	public TrimmerControl(DrawingPanel panel) {
		this.panel = panel;
	}

	/** Shows or hides the grid. */
	public void setChecked(boolean checked) {
		panel.canvas.setGridShown(checked);
	}

	/** Turns snapping to the grid on or off. */
	public void setToggled(boolean toggled) {
		panel.setGridSnap(toggled);
	}

	/** Moves the template's elements onto the grid. */
	public void run() {
		panel.takeSnapshot();
	}

	public void reset() {
		panel.resetter.reset();
	}

	void resize(boolean coarser) {
		if (coarser)
			panel.enlargeGrid();
		else
			panel.shrinkGrid();
	}
}
