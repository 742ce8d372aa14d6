package editor;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/** Draws the edges: lines from source through the nails to target, with an arrowhead. */
public final class EdgeColumn extends ElementEditorBase {
	private final EventListener[] listeners;

	public EdgeColumn(int stamp, int... slots) {
		super(stamp, slots);
		// The array is built once, so listeners() returns the same instances that Column later
		// removes. The first entry is the base class's tree listener.
		listeners = new EventListener[] { super.listeners()[0], new ParentChangeListener(this),
				new PropertyChangeTracker(this) };
	}

	@Override
	EventListener[] listeners() {
		return listeners;
	}

	@Override
	public boolean accepts(Element element) {
		return element instanceof Edge;
	}

	@Override
	void fill(Template template) {
		template.acceptSafe(new EdgeVisitor(this));
	}

	/** The points of the edge as x0, y0, x1, y1, ..., cut at the location circles. */
	static double[] points(Edge edge) {
		// Counts the nails, to size the array.
		int n = 0;
		for (Node m = edge.getFirst(); m != null; m = m.getNext())
			n++;
		Location s = edge.getSource(), t = edge.getTarget();
		// Each point takes two doubles, and a null source or target adds none. A source, two nails
		// and a target give 8 doubles.
		double[] p = new double[2 * (n + (s != null ? 1 : 0) + (t != null ? 1 : 0))];
		int i = 0;
		if (s != null) {
			p[i++] = s.getX();
			p[i++] = s.getY();
		}
		for (Node m = edge.getFirst(); m != null; m = m.getNext()) {
			p[i++] = m.getX();
			p[i++] = m.getY();
		}
		if (t != null) {
			p[i++] = t.getX();
			p[i++] = t.getY();
		}
		// Cutting needs at least two points.
		if (p.length >= 4) {
			if (s != null)
				cut(p, 0, 2);
			if (t != null)
				cut(p, p.length - 2, p.length - 4);
		}
		return p;
	}

	private static void cut(double[] p, int end, int other) {
		double dx = p[other] - p[end], dy = p[other + 1] - p[end + 1], d = Math.hypot(dx, dy);
		// An end is moved only when the neighbouring point lies beyond the radius R. From 0,0
		// toward 30,40 (distance 50) it moves to 0.6R, 0.8R.
		if (d > LocationColumn.R) {
			p[end] += dx * LocationColumn.R / d;
			p[end + 1] += dy * LocationColumn.R / d;
		}
	}

	/** The middle of the edge's middle segment, where its labels go. */
	static double[] middle(Edge edge) {
		double[] p = points(edge);
		if (p.length < 4)
			return p.length == 2 ? p : new double[2];
		// k is the double index of the middle segment's first point. With 4 points k = 2, the
		// segment from point 1 to point 2; with 3 points k = 0.
		int k = (p.length / 2 - 2) / 2 * 2;
		return new double[] { (p[k] + p[k + 2]) / 2, (p[k + 1] + p[k + 3]) / 2 };
	}

	@Override
	void drawElement(ElementTable table, Element element, int index) {
		double[] p = points((Edge) element);
		// The box starts as the first point with no size and grows to cover every point. With no
		// points it stays empty at the origin.
		Rectangle2D r = new Rectangle2D.Double(p.length > 0 ? p[0] : 0, p.length > 0 ? p[1] : 0, 0, 0);
		for (int i = 2; i < p.length; i += 2)
			r.add(p[i], p[i + 1]);
		setBounds(table, index, r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
	void paint(Graphics2D g, ElementTable table, int index) {
		Edge edge = (Edge) table.keys[index];
		double[] p = points(edge);
		// With fewer than two points there is no line to draw.
		if (p.length < 4)
			return;
		Path2D path = new Path2D.Double();
		path.moveTo(p[0], p[1]);
		for (int i = 2; i < p.length; i += 2)
			path.lineTo(p[i], p[i + 1]);
		g.setColor(pickColor(table, index, Color.DARK_GRAY));
		g.draw(path);
		if (edge.getTarget() != null) {
			int n = p.length;
			// The arrowhead follows the last segment. It is drawn only when there is a target, so
			// its tip is the target's cut end.
			double a = Math.atan2(p[n - 1] - p[n - 3], p[n - 2] - p[n - 4]);
			Path2D head = new Path2D.Double();
			head.moveTo(p[n - 2], p[n - 1]);
			// The two sides are 8 units long, each 0.4 radians off the segment.
			head.lineTo(p[n - 2] - 8 * Math.cos(a - 0.4), p[n - 1] - 8 * Math.sin(a - 0.4));
			head.lineTo(p[n - 2] - 8 * Math.cos(a + 0.4), p[n - 1] - 8 * Math.sin(a + 0.4));
			head.closePath();
			g.fill(head);
		}
	}

	@Override
	boolean hit(ElementTable table, int index, double x, double y, double d) {
		double[] p = points((Edge) table.keys[index]);
		for (int i = 2; i < p.length; i += 2)
			if (Line2D.ptSegDist(p[i - 2], p[i - 1], p[i], p[i + 1], x, y) <= d + 1)
				return true;
		return false;
	}
}
