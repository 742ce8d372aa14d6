package editor;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/** Draws a label of locations or edges, at its own x and y or next to its owner. */
public final class PropertyColumn extends NodeOwner {
	/**
	 * Indexed by state in paint. Entries 0 and 3 are null and are passed to pickColor as such.
	 */
	private static final Color[] COLORS = { null, new Color(100, 0, 160), new Color(160, 0, 160), null,
			new Color(150, 120, 0), new Color(0, 130, 0), new Color(0, 120, 160), new Color(0, 0, 200) };
	private final String kind;
	private boolean drawable;

	public PropertyColumn(int stamp, String kind, String propertyName, int ownerSlot) {
		super(stamp, propertyName);
		this.kind = kind;
	}

	@Override
	boolean owns(Element element) {
		// Any kind other than "#location" is taken to mean edges.
		return kind.equals("#location") ? element instanceof Location : element instanceof Edge;
	}

	@Override
	void fill(Template template) {
		template.acceptSafe(new PrototypeVisitor(this, (Element) template.getPropertyValue(kind)));
	}

	@Override
	protected boolean shouldDraw() {
		return drawable;
	}

	@Override
	void drawElement(ElementTable table, Element element, int index) {
		Property p = (Property) element;
		String text = String.valueOf(p.getValue());
		FontMetrics fm = canvas.getFontMetrics(FONT);
		double x, y;
		// A label with its own x is drawn there. Otherwise it goes next to its owner: right of the
		// edge's middle, or above the location for state 1 and below it for any other state.
		if (p.getPropertyValue("x") != null) {
			x = getElementX(p);
			y = getElementY(p);
		} else if (p.getParent() instanceof Edge) {
			double[] m = EdgeColumn.middle((Edge) p.getParent());
			x = m[0] + 4;
			// The offset grows with state. Example: for state 2 the label sits 60 above the edge's
			// middle (28 - 88).
			y = m[1] + 14 * state - 88;
		} else {
			x = getElementX(p.getParent()) - LocationColumn.R;
			y = getElementY(p.getParent()) + (state == 1 ? -LocationColumn.R - 4 : LocationColumn.R + 14);
		}
		// x and y give the text baseline. The stored box starts one ascent higher so that it
		// covers the glyphs, and paint adds the ascent back.
		setBounds(table, index, x, y - fm.getAscent(), fm.stringWidth(text), fm.getHeight());
		// An empty label is flagged as not drawable and leaves drawable false.
		drawable = text.length() > 0;
		table.setFlag(index, drawable, 8);
	}

	@Override
	void paint(Graphics2D g, ElementTable table, int index) {
		g.setFont(FONT);
		g.setColor(pickColor(table, index, COLORS[state]));
		g.drawString(String.valueOf(((Property) table.keys[index]).getValue()), (float) table.values[4 * index],
				(float) (table.values[4 * index + 1] + g.getFontMetrics().getAscent()));
	}
}
