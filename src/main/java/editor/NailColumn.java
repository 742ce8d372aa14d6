package editor;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Template;

import java.awt.Graphics2D;

/** The nail column: an EdgeNailBinder attached in its place does the work. */
public final class NailColumn extends Column {
	/**
	 * Built with 8, whatever this column's own stamp is.
	 */
	private final EdgeNailBinder binder = new EdgeNailBinder(8);

	public NailColumn(int stamp) {
		super(stamp);
	}

	@Override
	void layoutElement(Element template) {
		// The binder takes this column's canvas and state, so its nails are entered under this
		// column's type.
		binder.attach(canvas, state, canvas.document);
	}

	@Override
	void fill(Template template) {
		binder.fill(template);
	}

	@Override
	void follow(Element owner, int change) {
		binder.follow(owner, change);
	}

	@Override
	void drawElement(ElementTable table, Element element, int index) {
		binder.drawElement(table, element, index);
	}

	@Override
	void paint(Graphics2D g, ElementTable table, int index) {
		binder.paint(g, table, index);
	}
}
