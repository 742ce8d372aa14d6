package editor;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/** Draws the locations. */
public final class LocationColumn extends ElementEditorBase {
	/**
	 * Radius; the bounds are a 2R square centred on the location.
	 */
	static final int R = 10;

	public LocationColumn(int stamp, int... slots) {
		super(stamp, slots);
	}

	@Override
	public boolean accepts(Element element) {
		return element instanceof Location;
	}

	@Override
	void fill(Template template) {
		for (Node n = template.getFirst(); n != null; n = n.getNext())
			nodeAdded(n);
	}

	@Override
	void drawElement(ElementTable table, Element element, int index) {
		// A location at 100,50 gets bounds from 90,40 to 110,60.
		setBounds(table, index, getElementX(element) - R, getElementY(element) - R, 2 * R, 2 * R);
	}

	@Override
	void paint(Graphics2D g, ElementTable table, int index) {
		// The centre is recovered from the stored top-left corner.
		double x = table.values[4 * index] + R, y = table.values[4 * index + 1] + R;
		g.setColor(table.hasFlag(index, 2) ? SELECTED_COL : new Color(200, 220, 255));
		g.fill(new Ellipse2D.Double(x - R, y - R, 2 * R, 2 * R));
		g.setColor(pickColor(table, index, new Color(0, 0, 160)));
		g.draw(new Ellipse2D.Double(x - R, y - R, 2 * R, 2 * R));
		if (getBooleanProperty((Element) table.keys[index], "initial"))
			g.draw(new Ellipse2D.Double(x - R + 3, y - R + 3, 2 * R - 6, 2 * R - 6));
	}

	@Override
	boolean hit(ElementTable table, int index, double x, double y, double d) {
		double dx = x - table.values[4 * index] - R, dy = y - table.values[4 * index + 1] - R;
		// Within the circle grown by the tolerance d; squares are compared, so no root is taken.
		return dx * dx + dy * dy <= (R + d) * (R + d);
	}
}
