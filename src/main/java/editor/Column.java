package editor;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Template;

import java.awt.Font;
import java.awt.Graphics2D;

/**
 * A renderer for one slot of the canvas: it lays out and paints the entries of its state and
 * keeps them in step with the model through listeners on the template prototype.
 */
public abstract class Column extends ElementRenderer {
	static final Font FONT = new Font("SansSerif", Font.PLAIN, 12);
	/**
	 * These are the change codes passed to follow.
	 */
	static final int ADDED = 0, CHANGED = 1, REMOVED = 2;
	/**
	 * This is the element whose listeners are currently attached.
	 */
	private Element prototype;

	public Column(int stamp) {
		super(stamp);
	}

	EventListener[] listeners() {
		return new EventListener[0];
	}

	/** Fills the table of the template with this column's entries. */
	void fill(Template template) {
	}

	/** Follows a change of an element this column's entries depend on; here the entry is the element. */
	void follow(Element owner, int change) {
		if (change == ADDED)
			insertElement(owner);
		else if (change == CHANGED)
			updateElement(owner);
		else
			removeElement(owner);
	}

	abstract void paint(Graphics2D g, ElementTable table, int index);

	boolean hit(ElementTable table, int index, double x, double y, double d) {
		double[] v = table.values;
		// Each entry has four values: x, y, width and height.
		int i = 4 * index;
		// The box grows by d on every side; with x 10, width 8 and d 2, x from 8 to 20 hits.
		return x >= v[i] - d && y >= v[i + 1] - d && x <= v[i] + v[i + 2] + d && y <= v[i + 1] + v[i + 3] + d;
	}

	final void setBounds(ElementTable table, int index, double x, double y, double w, double h) {
		table.values[4 * index] = x;
		table.values[4 * index + 1] = y;
		table.values[4 * index + 2] = w;
		table.values[4 * index + 3] = h;
	}

	@Override
	void layoutElement(Element template) {
		// The old listeners are removed first, so a column listens to one template at a time. This
		// only works if listeners() returns the same instances each time.
		if (prototype != null)
			for (EventListener l : listeners())
				prototype.removeListener(l);
		prototype = template;
		if (template != null)
			for (EventListener l : listeners())
				template.addListener(l);
	}

	@Override
	void paintElement(Element template) {
		// With no template on the canvas nothing is filled.
		if (canvas.template != null)
			fill(canvas.template);
	}
}
