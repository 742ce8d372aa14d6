package editor;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Template;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JViewport;

/**
 * Draws the element table of the shown template. Indexes are positions in that table; the
 * type of an index is the state (column slot) its entry was inserted under.
 */
public abstract class GraphCanvas extends JComponent {
	Document document;
	Template template;
	ElementTable table;
	private int gridSize = 64;
	boolean gridSnap;
	boolean gridShown;
	private double zoom = 1D;
	private double originX, originY;
	/**
	 * Indexed by type, so setLabelsShown takes types 0 to 15 only.
	 */
	final boolean[] hidden = new boolean[16];
	private double[] preview;

	/** The column drawing entries of the given type, or null. */
	abstract Column columnFor(int type);

	/** Fills the table of the shown template. */
	abstract void fill();

	public void setDocument(Document document) {
		this.document = document;
	}

	public void setTemplate(Template template) {
		this.template = template;
		// Each template gets a fresh table, so entries of the previous one are dropped.
		table = template == null ? null : new ElementTable();
		preview = null;
		if (table != null) {
			fill();
			Rectangle2D r = getContentBounds();
			// The origin sits 40 units before the content but never past 0: content at x 100 keeps
			// 0, at x -30 gives -70.
			originX = Math.min(0, r.getMinX() - 40);
			originY = Math.min(0, r.getMinY() - 40);
		}
		revalidate();
		repaint();
	}

	public ElementTable tableFor(Template template) {
		return template != null && template == this.template ? table : null;
	}

	public int getGridSize() {
		return gridSize;
	}

	public void setGridSize(int size) {
		// Clamped to 32..256: 20 becomes 32, 300 becomes 256.
		gridSize = Math.max(32, Math.min(256, size));
		repaint();
	}

	public void setGridSnap(boolean snap) {
		gridSnap = snap;
	}

	void setGridShown(boolean shown) {
		gridShown = shown;
		repaint();
	}

	/** Shows or hides the labels drawn under the given type. */
	public void setLabelsShown(int type, boolean shown) {
		hidden[type] = !shown;
		repaint();
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
		revalidate();
		repaint();
	}

	/** The number of entries shown. */
	public int getEntryCount() {
		return table == null ? 0 : table.count;
	}

	public Rectangle2D getContentBounds() {
		Rectangle2D r = null;
		for (int i = 0; table != null && i < table.count; i++)
			if (table.hasFlag(i, 8)) {
				// values holds four doubles per entry: x, y, width, height; only entries with flag
				// 8 count.
				Rectangle2D b = new Rectangle2D.Double(table.values[4 * i], table.values[4 * i + 1],
						table.values[4 * i + 2], table.values[4 * i + 3]);
				if (r == null)
					r = b;
				else
					r.add(b);
			}
		// With no counted entry the bounds are an empty rectangle at 0,0.
		return r == null ? new Rectangle2D.Double() : r;
	}

	/** Zooms so that the given model rectangle fills the visible area. */
	public void setViewBounds(double minX, double minY, double maxX, double maxY) {
		Rectangle view = getParent() instanceof JViewport ? ((JViewport) getParent()).getViewRect()
				: getVisibleRect();
		// An empty view or a degenerate rectangle is ignored, which also keeps the division below
		// from being by zero.
		if (view.width <= 0 || view.height <= 0 || maxX <= minX || maxY <= minY)
			return;
		originX = minX;
		originY = minY;
		// The smaller ratio keeps all of the rectangle visible: an 800x600 view of 400x100 units
		// gives zoom 2.
		setZoom(Math.min(view.width / (maxX - minX), view.height / (maxY - minY)));
		// The origin is now minX, minY, so the top-left corner shows it.
		scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}

	public AffineTransform getTransform() {
		// Model to screen: screen = (model - origin) * zoom.
		AffineTransform t = AffineTransform.getScaleInstance(zoom, zoom);
		t.translate(-originX, -originY);
		return t;
	}

	@Override
	public Dimension getPreferredSize() {
		Rectangle2D r = getContentBounds();
		// At least 400x300 units past the origin plus a 100 margin, scaled: content to x 1000 from
		// origin 0 at zoom 2 is 2200 wide.
		return new Dimension((int) ((Math.max(r.getMaxX(), originX + 400) - originX + 100) * zoom),
				(int) ((Math.max(r.getMaxY(), originY + 300) - originY + 100) * zoom));
	}

	public int indexAt(double x, double y) {
		return findIndexAt(x, y, -1);
	}

	/** The front entry at the point, of the given type (-1: any); nails and ends of a selected edge first. */
	public int findIndexAt(double x, double y, int type) {
		if (table == null)
			return -1;
		// order runs front to back; painting walks it in reverse, so the first hit is the entry on
		// top.
		table.sort();
		// A 4 pixel tolerance on screen, whatever the zoom.
		double d = 4 / zoom;
		for (int pass = 0; pass < 2; pass++)
			for (int j = 0; j < table.count; j++) {
				int i = table.order[j];
				int t = typeOf(i);
				Column c = columnFor(t);
				// Pass 0 tries types 8 and up, pass 1 the rest, so those win over entries under
				// them.
				if ((t >= 8) == (pass == 0) && (type < 0 || t == type) && table.hasFlag(i, 8)
						&& !hidden[t] && c != null && c.hit(table, i, x, y, d))
					return i;
			}
		return -1;
	}

	public int typeOf(int index) {
		// The type lives in the high 16 bits of the flags.
		return table.flags[index] >>> 16;
	}

	public Object elementAt(int index) {
		return table.keys[index];
	}

	public int indexOf(Element element, int type) {
		return table == null ? -1 : table.indexOf(element, type);
	}

	/** Selects the entry (-1: none). */
	public void select(int index) {
		if (table == null)
			return;
		for (int i = 0; i < table.count; i++)
			table.setFlag(i, i == index, 1);
		repaint();
	}

	/** The selected index, or -1. */
	int getSelected() {
		for (int i = 0; table != null && i < table.count; i++)
			if (table.hasFlag(i, 1))
				return i;
		return -1;
	}

	public void setPreview(double x, double y, double width, double height) {
		preview = new double[] { x, y, width, height };
		repaint();
	}

	void clearPreview() {
		preview = null;
		repaint();
	}

	public void beginUpdate() {
	}

	/** Repaints; an entry left or above the origin moves the origin. */
	public void markChanged(int index) {
		// An index past count only repaints.
		if (table != null && index < table.count && table.hasFlag(index, 8)) {
			// The origin only moves left or up here, 40 units past the entry as in setTemplate.
			if (table.values[4 * index] < originX)
				originX = table.values[4 * index] - 40;
			if (table.values[4 * index + 1] < originY)
				originY = table.values[4 * index + 1] - 40;
		}
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		// A copy, so the transform and hints set below do not leak to the caller's Graphics.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.transform(getTransform());
		if (gridShown) {
			// Lines every quarter of the grid size: 64 gives one each 16 units.
			int step = gridSize / 4;
			Rectangle2D r = g.getClipBounds();
			g.setColor(new Color(230, 230, 230));
			// Width 0 draws the thinnest line at any zoom.
			g.setStroke(new BasicStroke(0));
			// Starts on a multiple of step before the clip edge, so lines stay in place between
			// partial repaints.
			for (double x = Math.floor(r.getMinX() / step) * step; x < r.getMaxX(); x += step)
				g.draw(new Line2D.Double(x, r.getMinY(), x, r.getMaxY()));
			for (double y = Math.floor(r.getMinY() / step) * step; y < r.getMaxY(); y += step)
				g.draw(new Line2D.Double(r.getMinX(), y, r.getMaxX(), y));
		}
		g.setStroke(new BasicStroke(1));
		if (table != null) {
			table.sort();
			// Back to front, so entries in front paint over the others.
			for (int j = table.count - 1; j >= 0; j--) {
				int i = table.order[j];
				Column c = columnFor(typeOf(i));
				if (table.hasFlag(i, 8) && !hidden[typeOf(i)] && c != null) {
					if (table.hasFlag(i, 1)) {
						g.setColor(new Color(180, 210, 255));
						// The selection frame lies 3 units outside the entry's bounds.
						g.draw(new Rectangle2D.Double(table.values[4 * i] - 3, table.values[4 * i + 1] - 3,
								table.values[4 * i + 2] + 6, table.values[4 * i + 3] + 6));
					}
					c.paint(g, table, i);
				}
			}
		}
		if (preview != null) {
			g.setColor(Color.GRAY);
			g.draw(new Rectangle2D.Double(preview[0] - 2, preview[1] - 2, preview[2] + 4, preview[3] + 4));
		}
		g.dispose();
	}
}
