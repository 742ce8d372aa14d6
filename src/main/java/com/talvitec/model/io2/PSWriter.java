package com.talvitec.model.io2;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;
import com.talvitec.model.system.Translator;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes one template as Encapsulated PostScript: its locations with their names and invariants,
 * the initial mark, and its edges with nails, arrowheads and labels. The template's children are
 * drawn when the template is visited; the stream is flushed but not closed.
 */
public class PSWriter extends AbstractVisitor {
	/**
	 * Circle radius, font size and page margin, in model units before scaling.
	 */
	private static final int RADIUS = 10;
	private static final int FONT = 10;
	private static final int MARGIN = 10;
	private static final String[] EDGE_LABELS = { "select", "guard", "synchronisation", "assignment" };

	private PrintStream out;
	private String srcName;
	private boolean colours;
	private String versionInfo;
	private Translator translator;
	private double scale = 1.0;

	/** Drawing commands in model coordinates; y is flipped when written. */
	private StringBuilder body;
	private int minX, minY, maxX, maxY;

	public PSWriter(OutputStream out, String srcName, boolean colours, String versionInfo) {
		this(out, srcName, colours, versionInfo, null);
	}

	public PSWriter(OutputStream out, String srcName, boolean colours, String versionInfo, Translator translator) {
		this.out = new PrintStream(out, false);
		this.srcName = srcName;
		this.colours = colours;
		this.versionInfo = versionInfo;
		this.translator = translator;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	@Override
	public void visitTemplate(Template template) throws Exception {
		// The bounding box grows while the body is drawn, so the header comes last. Edges go first
		// so the filled locations paint over them.
		body = new StringBuilder();
		minX = minY = Integer.MAX_VALUE;
		maxX = maxY = Integer.MIN_VALUE;
		for (Node n = template.getFirst(); n != null; n = n.getNext())
			if (n instanceof Edge)
				drawEdge((Edge) n);
		for (Node n = template.getFirst(); n != null; n = n.getNext())
			if (n instanceof Location)
				drawLocation((Location) n);
		// An empty template gets a page 2 * MARGIN square.
		if (minX > maxX)
			minX = minY = maxX = maxY = 0;
		int width = (int) Math.ceil((maxX - minX + 2 * MARGIN) * scale);
		int height = (int) Math.ceil((maxY - minY + 2 * MARGIN) * scale);

		out.print("%!PS-Adobe-3.0 EPSF-3.0\n");
		out.print("%%BoundingBox: 0 0 " + width + " " + height + "\n");
		out.print("%%Title: " + oneLine(text(template, "name")) + " (" + oneLine(srcName) + ")\n");
		out.print("%%Creator: " + oneLine(versionInfo) + "\n");
		out.print("%%EndComments\n");
		// Scaling comes first, so the translation is in model units. With minX 100 and maxY 300,
		// model point (100, 300) lands at (10, 10).
		out.print("gsave\n" + scale + " " + scale + " scale\n");
		out.print((MARGIN - minX) + " " + (MARGIN + maxY) + " translate\n");
		out.print("/Helvetica findfont " + FONT + " scalefont setfont\n1 setlinewidth\n");
		out.print(body);
		out.print("grestore\nshowpage\n%%EOF\n");
		out.flush();
	}

	private void drawLocation(Location location) {
		int x = location.getX(), y = location.getY();
		include(x - RADIUS, y - RADIUS);
		include(x + RADIUS, y + RADIUS);
		// PostScript y grows upwards, so y is negated.
		String circle = "newpath " + x + " " + -y + " " + RADIUS + " 0 360 arc closepath\n";
		body.append(circle).append("gsave ").append(colour(0.75, 0.85, 1.0, 1.0)).append(" fill grestore ")
				.append(colour(0, 0, 0, 0)).append(" stroke\n");
		// The initial location gets an inner circle.
		if (Boolean.TRUE.equals(location.getPropertyValue("initial")))
			body.append("newpath " + x + " " + -y + " " + (RADIUS - 3) + " 0 360 arc stroke\n");
		// The name goes above, ending just left of the centre. The invariant goes below.
		drawLabel(location, "name", x - 2, y - RADIUS - 2, true, 0.5, 0, 0.5);
		drawLabel(location, "invariant", x - 2, y + RADIUS + FONT + 2, true, 0.7, 0, 0.7);
	}

	private void drawEdge(Edge edge) {
		Location source = edge.getSource(), target = edge.getTarget();
		// An edge without both ends is not drawn.
		if (source == null || target == null)
			return;
		List<int[]> points = new ArrayList<int[]>();
		points.add(new int[] { source.getX(), source.getY() });
		for (Node n = edge.getFirst(); n != null; n = n.getNext())
			points.add(new int[] { n.getX(), n.getY() });
		points.add(new int[] { target.getX(), target.getY() });

		int[] from = points.get(0), to = points.get(points.size() - 1);
		// The line starts and ends on the circles, aimed at the neighbouring point.
		double[] start = clip(points.get(1), from), end = clip(points.get(points.size() - 2), to);
		body.append(colour(0, 0, 0, 0)).append(" newpath ").append(point(start[0], start[1])).append(" moveto");
		for (int i = 1; i < points.size() - 1; i++) {
			int[] p = points.get(i);
			// The ends are covered by their locations' bounds.
			include(p[0], p[1]);
			body.append(' ').append(point(p[0], p[1])).append(" lineto");
		}
		body.append(' ').append(point(end[0], end[1])).append(" lineto stroke\n");

		int[] last = points.get(points.size() - 2);
		// Arrowhead: tip at the line's end, base 8 back along the last segment, 4 to each side.
		// None when the last nail sits on the target centre.
		double dx = to[0] - last[0], dy = to[1] - last[1], length = Math.hypot(dx, dy);
		if (length > 0) {
			dx /= length;
			dy /= length;
			body.append("newpath ").append(point(end[0], end[1])).append(" moveto ")
					.append(point(end[0] - 8 * dx - 4 * dy, end[1] - 8 * dy + 4 * dx)).append(" lineto ")
					.append(point(end[0] - 8 * dx + 4 * dy, end[1] - 8 * dy - 4 * dx)).append(" lineto closepath fill\n");
		}

		// Labels without a position of their own go beside the middle segment, on its free side.
		int k = (points.size() - 2) / 2, lines = 0;
		// The middle segment: with no nails, source to target; with three nails, the second
		// segment.
		int[] a = points.get(k), b = points.get(k + 1);
		for (String name : EDGE_LABELS)
			if (!text(edge, name).isEmpty())
				lines += text(edge, name).split("\n").length;
		// On a vertical segment the block is centred on the midpoint. On a horizontal one, or one
		// where x and y change with the same sign, it ends above. Otherwise it starts below.
		int x = (a[0] + b[0]) / 2 + 4, y = (a[1] + b[1]) / 2, sx = b[0] - a[0], sy = b[1] - a[1];
		if (sx == 0)
			y -= lines * (FONT + 2) / 2 - FONT;
		else if (sy == 0 || sx * sy > 0)
			y -= (lines - 1) * (FONT + 2) + 4;
		else
			y += FONT + 2;
		// One colour per label kind, black in black and white.
		double[][] rgb = { { 0.6, 0.6, 0 }, { 0, 0.55, 0 }, { 0, 0.5, 0.7 }, { 0, 0, 0.8 } };
		for (int i = 0; i < EDGE_LABELS.length; i++)
			y = drawLabel(edge, EDGE_LABELS[i], x, y, false, rgb[i][0], rgb[i][1], rgb[i][2]);
	}

	/**
	 * Draws a label at its own position, or else with its first baseline at (x, y), ending there
	 * when right aligned. Returns where a following label goes.
	 */
	private int drawLabel(Element element, String name, int x, int y, boolean right, double r, double g, double b) {
		String text = text(element, name);
		if (text.isEmpty())
			return y;
		Element label = element.getProperty(name);
		int next = y;
		// An own position needs both x and y as Integer and is drawn left aligned. The returned
		// position still follows the stack.
		if (label.getPropertyValue("x") instanceof Integer && label.getPropertyValue("y") instanceof Integer) {
			x = label.getX();
			y = label.getY();
			right = false;
		}
		body.append(colour(r, g, b, 0)).append('\n');
		for (String line : text.split("\n")) {
			// The width is guessed at 0.6 * FONT per character, for the bounding box only. Right
			// alignment uses stringwidth.
			int width = line.length() * FONT * 6 / 10;
			include(right ? x - width : x, y - FONT);
			include(right ? x : x + width, y + 3);
			body.append(x).append(' ').append(-y).append(" moveto ").append(string(line))
					.append(right ? " dup stringwidth pop neg 0 rmoveto show\n" : " show\n");
			y += FONT + 2;
			next += FONT + 2;
		}
		return next;
	}

	private String text(Element element, String name) {
		Object value = element.getPropertyValue(name);
		String text = value == null ? "" : value.toString().trim();
		// Trimmed; only non-empty text is translated.
		return translator == null || text.isEmpty() ? text : translator.translate(text);
	}

	/** The point where the line from p to the centre c of a location meets its circle. */
	private static double[] clip(int[] p, int[] c) {
		double dx = p[0] - c[0], dy = p[1] - c[1], length = Math.hypot(dx, dy);
		// A point on the centre gives the centre.
		if (length == 0)
			return new double[] { c[0], c[1] };
		return new double[] { c[0] + dx * RADIUS / length, c[1] + dy * RADIUS / length };
	}

	private void include(int x, int y) {
		minX = Math.min(minX, x);
		maxX = Math.max(maxX, x);
		minY = Math.min(minY, y);
		maxY = Math.max(maxY, y);
	}

	private static String point(double x, double y) {
		// 0 - y rather than -y, so a zero y prints as 0.0, not -0.0.
		return (float) x + " " + (float) (0 - y);
	}

	/** The colour, or the grey level in black and white. */
	private String colour(double r, double g, double b, double grey) {
		return colours ? r + " " + g + " " + b + " setrgbcolor" : grey + " setgray";
	}

	private static String oneLine(String s) {
		// A header comment ends at the line break. The rest of a multi-line value would be read as
		// PostScript.
		return s == null ? "" : s.replaceAll("[\\r\\n]+", " ");
	}

	/** A PostScript string literal. */
	private static String string(String s) {
		StringBuilder literal = new StringBuilder("(");
		for (char c : s.toCharArray()) {
			// Parentheses and backslash are escaped. Other characters outside printable ASCII
			// become octal, é as \351, and those above 255 become \077, a question mark.
			if (c == '(' || c == ')' || c == '\\')
				literal.append('\\').append(c);
			else if (c < 32 || c > 126)
				literal.append(String.format("\\%03o", c < 256 ? (int) c : '?'));
			else
				literal.append(c);
		}
		return literal.append(')').toString();
	}
}
