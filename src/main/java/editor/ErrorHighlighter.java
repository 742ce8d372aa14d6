package editor;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaPainter;

/** Underlines the text that errors (ModelError) point at, and shows their messages as tooltips. */
public final class ErrorHighlighter implements TextAreaPainter.Highlight {
	private JEditTextArea textArea;
	private TextAreaPainter.Highlight next;
	/**
	 * This holds ModelError objects; any other element fails the casts below.
	 */
	private Vector errors;

	public void init(JEditTextArea textArea, TextAreaPainter.Highlight next) {
		this.textArea = textArea;
		this.next = next;
	}

	/** @param errors the errors to mark; null clears */
	public void setErrors(Vector errors) {
		this.errors = errors;
		if (textArea != null)
			textArea.getPainter().repaint();
	}

	private static int lineOf(ModelError e) {
		// Error lines count from 1 and painter lines from 0; a line of 0 or less goes to the first
		// line.
		return Math.max(e.line - 1, 0);
	}

	public void paintHighlight(Graphics g, int line, int y) {
		if (errors != null)
			for (Object o : errors) {
				ModelError e = (ModelError) o;
				if (lineOf(e) != line)
					continue;
				int length = textArea.getLineLength(line);
				// The columns are clamped to the line. An empty or reversed range underlines the
				// whole line, so from 5 to 3 on a 20-character line marks 0 to 20.
				int from = Math.min(Math.max(e.fromColumn, 0), length), to = Math.min(e.toColumn, length);
				if (to <= from) {
					from = 0;
					to = length;
				}
				FontMetrics fm = textArea.getPainter().getFontMetrics();
				// The mark is at least 4 pixels wide, so it stays visible even at a line end.
				int x1 = textArea._offsetToX(line, from), x2 = Math.max(textArea._offsetToX(line, to), x1 + 4);
				int base = y + fm.getLeading() + fm.getMaxDescent() + fm.getHeight() - 2;
				g.setColor(Color.red);
				// Draws a zigzag in 2-pixel steps that rise and fall by 1 pixel.
				for (int x = x1; x < x2; x += 2)
					g.drawLine(x, base + (x - x1) / 2 % 2, x + 2, base + 1 - (x - x1) / 2 % 2);
			}
		// The chained highlight is always painted after this one.
		if (next != null)
			next.paintHighlight(g, line, y);
	}

	public String getToolTipText(MouseEvent event) {
		if (errors != null && textArea != null) {
			int line = textArea.yToLine(event.getY());
			// The first error on the line gives the tooltip; with none, the chained highlight
			// answers.
			for (Object o : errors)
				if (lineOf((ModelError) o) == line)
					return ((ModelError) o).getMessage();
		}
		return next == null ? null : next.getToolTipText(event);
	}
}
