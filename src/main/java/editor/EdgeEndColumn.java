package editor;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** The handle on the source end (type 9) or target end (type 10) of the selected edge. */
public class EdgeEndColumn extends Column {
	public EdgeEndColumn(int stamp) {
		super(stamp);
	}

	@Override
	void drawElement(ElementTable table, Element element, int index) {
		double[] p = EdgeColumn.points((Edge) element);
		// State 9 takes the first point; any other state takes the last.
		int i = state == 9 ? 0 : p.length - 2;
		// With no points the bounds are left as they were.
		if (p.length >= 2)
			setBounds(table, index, p[i] - 4, p[i + 1] - 4, 8, 8);
	}

	private boolean shown(ElementTable table, int index) {
		int s = canvas.getSelected();
		// The handle shows only when the selected entry, in whatever column, holds this same edge.
		return s >= 0 && table.keys[s] == table.keys[index];
	}

	@Override
	void paint(Graphics2D g, ElementTable table, int index) {
		if (shown(table, index)) {
			g.setColor(Color.BLUE);
			g.draw(new Rectangle2D.Double(table.values[4 * index], table.values[4 * index + 1], 8, 8));
		}
	}

	@Override
	boolean hit(ElementTable table, int index, double x, double y, double d) {
		// A handle that is not shown cannot be hit.
		return shown(table, index) && super.hit(table, index, x, y, d);
	}
}
