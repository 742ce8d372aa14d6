package editor;

/** A tool working on the template of a drawing panel. */
public abstract class EdgeTool extends EditTool {
	DrawingPanel editor;

	EdgeTool(DrawingPanel editor) {
		this.editor = editor;
	}

	/** The point rounded to the snap grid while the panel is editable. */
	final int snap(double v) {
		// When the panel is not editable the cast truncates toward zero, so 3.7 becomes 3.
		return (int) (editor.isEditable() ? editor.snapToGrid(v) : v);
	}
}
