package editor;

import com.talvitec.gui.simulator.JMSCLog;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.Transition;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Component responsible for drawing a Talvitec MSC diagram, produced from a Talvitec system state list.
 * The panel is intended to be displayed in a JScrollPane.
 */
public final class MscPanel extends JComponent implements FocusListener, KeyListener, MouseListener,
		MouseMotionListener, Scrollable {

	private static final Color lightGray = new Color(230, 230, 230);
	private static final Color paleGray = new Color(240, 240, 240);
	private static final Color selectionColor = new Color(185, 194, 226);
	private static final Color focusColor = new Color(165, 174, 206);
	private static final Color idleErrorColor = new Color(226, 156, 156);
	private static final Color idleColor = new Color(206, 207, 255);
	private static final Color activeErrorColor = new Color(185, 115, 115);
	private static final Color activeColor = new Color(165, 174, 206);
	private static final Color darkGray = new Color(70, 70, 70);

	/** The log the MSC is read from. */
	private JMSCLog log = null;

	/** Indicates if the mouse button has been pressed since the last selection change. */
	private boolean mouseDown = false;

	/** The index of the currently selected state/transition. */
	private int selectedIndex = -1;

	/** The index of the state/transition where the mouse cursor currently hovers. */
	private int hoverIndex = -1;

	/** Column widths and positions computed by the layout. */
	int[] processWidths;
	private int[] processCenters;
	int[] processLeft;

	/** Is the layout ready for a redraw? The layout can only be computed once graphics object is available. */
	boolean layoutReady = false;

	private Font messageFont;
	private Font stateFont;
	private Font headerFont;

	/**
	 * Only focus, key and mouse listeners are registered here; the motion listener is added in
	 * mouseEntered and removed in mouseExited, so hover tracking runs only while the cursor is
	 * inside.
	 */
	public MscPanel(JMSCLog log) {
		super();
		this.log = log;
		addFocusListener(this);
		addKeyListener(this); // to accept keyboard scrolling of selected elements
		addMouseListener(this);
		messageFont = new Font(JMSCLog.logMessageFontName, JMSCLog.logMessageFontStyle, JMSCLog.logMessageFontSize);
		stateFont = new Font(JMSCLog.logStateFontName, JMSCLog.logStateFontStyle, JMSCLog.logStateFontSize);
		headerFont = new Font(JMSCLog.headerFontName, JMSCLog.headerFontStyle, JMSCLog.headerFontSize);
	}

	/** Calculates and returns the width of the given string in pixels, when drawn in the current font. */
	static int stringWidth(Graphics g, String text) {
		FontMetrics fm = g.getFontMetrics();
		// The double width is truncated, so a result may be up to one pixel short.
		return (int) (fm.getStringBounds(text, g).getWidth());
	}

	/**
	 * Computes the size and position of all elements, and stores these positions so it is easy to draw the elements.
	 */
	final void computeLayout(final Graphics g) {
		TalvitecSystem sys = log.getSystem();

		if (log.trace == null || sys == null || log.trace.getSize() == 0) {
			return;
		}

		int noProcess = sys.getNoOfProcesses();
		int noState = log.trace.getSize();

		if (noProcess == 0) {
			return;
		}

		// Fresh zero-filled arrays, so the maxima below start from 0 on every recompute.
		processWidths = new int[noProcess];
		processCenters = new int[noProcess];
		processLeft = new int[noProcess];

		// Headers and location boxes use different fonts, so each name is measured in the font it
		// is drawn with.
		g.setFont(headerFont);
		// set all column widths according to the width of process names
		for (int p = 0; p < noProcess; p++) {
			processWidths[p] = Math.max(processWidths[p], stringWidth(g, sys.getProcess(p).getName()));
		}
		g.setFont(stateFont);
		// update widths of all process columns
		for (int p = 0; p < noProcess; p++) { // for each process
			for (SystemLocation loc : sys.getProcess(p).getLocations()) { // for each location
				String text = loc.getName(); // get the location name
				if (text != null && text.length() > 0) { // skip unnamed locations
					processWidths[p] = Math.max(processWidths[p], stringWidth(g, text));
				}
			}
		}

		// compute widths and horizontal positions of columns
		int offset = 0; // pixels accumulated since its the start of the first column
		// Columns are never narrower than the "-" drawn for unnamed locations.
		int dashWidth = stringWidth(g,"-") + 4;
		for (int p = 0; p < noProcess; p++) {
			processWidths[p] = Math.max(dashWidth, processWidths[p]);
			// The left edge is the margin, plus all earlier widths, plus one spacing per earlier
			// column. For example, widths 40 and 60 with margin 10 and spacing 20 give lefts 10
			// and 70 and centers 30 and 100.
			processLeft[p] = JMSCLog.logLeftMargin + offset + p * JMSCLog.logEventHorizontalSpacing;
			processCenters[p] = processLeft[p] + processWidths[p] / 2;
			offset += processWidths[p];
		}
		// This is only reached with at least one process, so getPreferredSize can index
		// noProcesses - 1 whenever this flag is true.
		layoutReady = true;
	}

	/**
	 * Repaints the component. The background is painted white, then the hover and selection highlighting,
	 * the process columns, the locations, the messages and the end markers are drawn.
	 * <p>If the layout is not ready it is computed and stored before rendering occurs.
	 */
	@Override
	public final void paintComponent(final Graphics g) {
		// Queued so the scroll pane rereads getPreferredSize, which changes with the element count
		// and the layout.
		revalidate();
		TalvitecSystem sys = log.getSystem();
		Rectangle rect = g.getClipBounds();

		// first paint the background to white
		g.setColor(Color.white);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);

		// if no model (or no model information) is loaded return immediately
		if (log.trace == null || sys == null || log.trace.getSize() == 0) {
			return;
		}
		// log.trace may have shrunk since these indices were set, so stale indices are dropped
		// before drawing.
		if (selectedIndex >= log.trace.getSize()) {
			selectedIndex = -1;
		}
		if (hoverIndex >= log.trace.getSize()) {
			hoverIndex = -1;
		}

		// whenever needed update the layout which tells how wide to make the process columns and 
		// at which x-positions they should be, to make room for the states in between
		if (!layoutReady) {
			computeLayout(g);
		}

		// variables for easy storing of some relevant information
		int width = this.getWidth();
		int noProcess = sys.getNoOfProcesses();
		// Elements alternate: even indices are cast to SystemState and odd ones to Transition.
		int half = log.trace.getSize() / 2;
		int halfPlus1 = 1 + half;

		// Draw the hover and selection highlighting.

		if (hoverIndex != -1) { // highlight the hovered row
			g.setColor(lightGray);
			// Row k starts at k * logEventHeight + logTopMargin + 15. The 15 is the header box (5)
			// plus its stem (10).
			g.fillRect(0, hoverIndex * JMSCLog.logEventHeight + JMSCLog.logTopMargin + 15, width,
					JMSCLog.logEventHeight);
			// While the button is down, a paler band inset by 2 pixels marks the pressed row.
			if (mouseDown) {
				g.setColor(paleGray);
				g.fillRect(0, hoverIndex * JMSCLog.logEventHeight + 2 + JMSCLog.logTopMargin + 15, width,
						JMSCLog.logEventHeight - 4);
			}
		}

		if (selectedIndex != -1) {
			g.setColor(selectionColor);
			g.fillRect(0, selectedIndex * JMSCLog.logEventHeight + 2 + JMSCLog.logTopMargin + 15, width,
					JMSCLog.logEventHeight - 4);
			// The focus outline sits one pixel inside the selection band.
			if (hasFocus()) {
				g.setColor(focusColor); // like selectionColor, but a bit darker
				g.drawRect(1, selectedIndex * JMSCLog.logEventHeight + 2 + JMSCLog.logTopMargin + 16,
						width - 3, JMSCLog.logEventHeight - 7);
			}
		}

		g.setColor(Color.black);
		// Draw the process boxes at the top margin.
		for (int p = 0; p < noProcess; p++) {
			g.drawRect(processLeft[p], JMSCLog.logTopMargin, processWidths[p], 5);
			g.drawLine(processCenters[p], JMSCLog.logTopMargin + 5, processCenters[p], JMSCLog.logTopMargin + 15);
		}

		g.setFont(stateFont);
		SystemState state;
		String text;
		SystemLocation[] locations;

		// draw all location boxes, that appear between the message arrows
		int startRow = (int) (rect.getY() - JMSCLog.logTopMargin - 15) / (JMSCLog.logEventHeight * 2);
		int stopRow = Math.min((int) (rect.getY() + rect.getHeight() - JMSCLog.logTopMargin - 15)
				/ (JMSCLog.logEventHeight * 2), halfPlus1 - 1);
		for (int i = startRow; i <= stopRow; i++) {
			// When log.isMarked returns true, the row's lines and boxes use the red and error colors.
			boolean marked = log.isMarked(2 * i);
			int y = (i * JMSCLog.logEventHeight * 2) + JMSCLog.logTopMargin + 15;
			for (int p = 0; p < noProcess; p++) { // for each process
				boolean move = true;
				g.setColor(marked ? Color.red : Color.black);
				g.drawLine(processCenters[p], y, processCenters[p], y + JMSCLog.logEventHeight);
				// The initial state (i = 0) shows every process. Later states show only processes
				// with an edge in the preceding transition 2i - 1. The hovered row shows all
				// processes, the extra ones in the idle colors.
				if (i > 0) {
					move = false;
					for (SystemEdge edge : ((Transition) log.trace.getElementAt(2 * i - 1)).getEdges()) {
						move |= edge.getProcess().getIndex() == p;
					}
				}
				// if mouse is hovering or move flag is set then draw location (note that state at i=0 is initial state)
				if (move || hoverIndex == 2 * i) {
					state = (SystemState) log.trace.getElementAt(2 * i);
					locations = state.getLocationVector();
					text = locations[p].getName(); // get the location name
					if (text == null || text.length() == 0) {
						text = "-";
					}
					int w = stringWidth(g, text) + 10;
					if (move) {
						g.setColor(marked ? activeErrorColor : activeColor);
					} else {
						g.setColor(marked ? idleErrorColor : idleColor);
					}
					g.fillRoundRect(processCenters[p] - w / 2, y + JMSCLog.logEventMargin, w + 1,
							JMSCLog.logEventHeight - (JMSCLog.logEventMargin << 1),
							JMSCLog.logRoundCorner, JMSCLog.logRoundCorner);
					g.setColor(move ? Color.black : darkGray);
					g.drawRoundRect(processCenters[p] - w / 2, y + JMSCLog.logEventMargin, w,
							JMSCLog.logEventHeight - (JMSCLog.logEventMargin << 1) - 1,
							JMSCLog.logRoundCorner, JMSCLog.logRoundCorner);

					// The baseline places the text roughly centered vertically in the row.
					int lineHeight = g.getFontMetrics().getAscent() - g.getFontMetrics().getLeading()
							- g.getFontMetrics().getDescent();
					g.drawString(text, processCenters[p] - w / 2 + 6, y + lineHeight
							+ (JMSCLog.logEventHeight - lineHeight) / 2);
				}
			}
		}
		// Arrow rows start one logEventHeight lower, at odd indices 2i + 1. The cap half - 1 keeps
		// 2i + 1 below the element count for both even and odd counts.
		startRow = (int) (rect.getY() - JMSCLog.logTopMargin - 15 - JMSCLog.logEventHeight) / (2 * JMSCLog.logEventHeight);
		stopRow = Math.min((int) (rect.getY() + rect.getHeight() - JMSCLog.logTopMargin - 15 - JMSCLog.logEventHeight)
				/ (2 * JMSCLog.logEventHeight), half - 1);

		// draw the arrows in between the locations (skip first element)
		Transition trans;
		for (int i = startRow; i <= stopRow; i++) {
			boolean marked = log.isMarked(2 * i + 1);
			int y = (i * 2 + 1) * JMSCLog.logEventHeight + JMSCLog.logTopMargin + 15;
			trans = (Transition) log.trace.getElementAt(2 * i + 1);
			g.setColor(marked ? Color.red : Color.black);
			for (int p = 0; p < noProcess; p++) { // for each process
				g.drawLine(processCenters[p], y, processCenters[p], y + JMSCLog.logEventHeight);

				// check if this process takes part in this transition, if so draw an arrow head
				boolean move = false;
				for (SystemEdge edge : trans.getEdges()) {
					move |= edge.getProcess().getIndex() == p;
				}
				// The arrowhead tip sits at the bottom of the transition row plus logEventMargin,
				// pointing down into the next state.
				if (move) {
					g.drawLine(processCenters[p], y + JMSCLog.logEventMargin + JMSCLog.logEventHeight,
							processCenters[p] - JMSCLog.logArrowWidth,
							y + JMSCLog.logEventMargin - JMSCLog.logArrowLength + JMSCLog.logEventHeight);
					g.drawLine(processCenters[p], y + JMSCLog.logEventMargin + JMSCLog.logEventHeight,
							processCenters[p] + JMSCLog.logArrowWidth,
							y + JMSCLog.logEventMargin - JMSCLog.logArrowLength + JMSCLog.logEventHeight);
				}
			}
		}

		// time for labels, since they now have locations and edges to be placed in between
		g.setFont(messageFont);
		g.setColor(Color.red);
		// This reuses the arrow loop's startRow and stopRow, so labels cover exactly the
		// transitions just drawn.
		for (int i = startRow; i <= stopRow; i++) {
			trans = (Transition) log.trace.getElementAt(2 * i + 1);
			SystemEdge[] edges = trans.getEdges();
			// Only transitions with two or more edges get a message line; single-edge transitions
			// show just their arrowheads.
			if (edges.length > 1) {
				boolean leftward = false;
				boolean rightward = false;
				// This is the middle of transition row 2i + 1: (2i + 1.5) * logEventHeight +
				// logTopMargin + 15.
				int y = (i * JMSCLog.logEventHeight * 2) + JMSCLog.logTopMargin + 15 + (int) (JMSCLog.logEventHeight * 1.5);

				// Lines run from the first edge's process to each other edge's process, with a
				// head at the far end. The label comes from edges[0] alone.
				int first = edges[0].getProcess().getIndex();
				String label = edges[0].getName();
				// drop the last character of the edge name
				label = label.substring(0, label.length() - 1);
				for (int j = 1; j < edges.length; j++) {
					int second = edges[j].getProcess().getIndex();
					g.drawLine(processCenters[first], y, processCenters[second], y);

					// rightward is set when the line runs rightwards from first, and the label
					// then goes right of first's line. For leftward lines the label goes to its
					// left. Both flags can be set, which gives two labels.
					if (first < second) {
						g.drawLine(processCenters[second], y, processCenters[second] - JMSCLog.logArrowLength, y - JMSCLog.logArrowWidth);
						g.drawLine(processCenters[second], y, processCenters[second] - JMSCLog.logArrowLength, y + JMSCLog.logArrowWidth);
						rightward = true;
					} else {
						g.drawLine(processCenters[second], y, processCenters[second] + JMSCLog.logArrowLength, y - JMSCLog.logArrowWidth);
						g.drawLine(processCenters[second], y, processCenters[second] + JMSCLog.logArrowLength, y + JMSCLog.logArrowWidth);
						leftward = true;
					}
				}
				if (rightward) {
					g.drawString(label, processCenters[first] + 5, y - 3);
				}
				if (leftward) {
					g.drawString(label, processCenters[first] - 3 - stringWidth(g, label), y - 3);
				}
			}
		}

		// draw the small markers under the MSC at the end of each process vertical line
		g.setColor(Color.black);
		for (int p = 0; p < noProcess; p++) { // for each process make box at the end
			// This is (2 * half + 1) rows down. For an odd count that is just below the last row;
			// for example, 5 elements give 5 * logEventHeight.
			int y = halfPlus1 * JMSCLog.logEventHeight + half * JMSCLog.logEventHeight;
			g.drawLine(processCenters[p], y + JMSCLog.logTopMargin + 15, processCenters[p], y + JMSCLog.logTopMargin + 25);
			g.fillRect(processLeft[p], y + JMSCLog.logTopMargin + 25, processWidths[p], 5);
		}
	}

	/** Returns the preferred size, which is used for organizing the layout in the scroll pane. */
	@Override
	public final Dimension getPreferredSize() {
		TalvitecSystem sys = log.getSystem();
		if (layoutReady && sys != null) {
			int noProcesses = sys.getNoOfProcesses();
			// Width is the right edge of the last column. Height is one logEventHeight per element
			// plus 50 pixels.
			return new Dimension(processWidths[noProcesses - 1] + processLeft[noProcesses - 1], log.trace.getSize()
					* JMSCLog.logEventHeight + 50);
		} else {
			return new Dimension(0, log.trace.getSize() * JMSCLog.logEventHeight + 50);
		}
	}

	@Override
	public final void mouseMoved(final MouseEvent event) {
		int old = hoverIndex;
		// The sign is checked before dividing, because truncation toward zero would map points
		// just above the first row to row 0.
		hoverIndex = event.getPoint().y - JMSCLog.logTopMargin - 15;
		if (hoverIndex >= 0) {
			hoverIndex /= JMSCLog.logEventHeight;
			if (hoverIndex >= log.trace.getSize()) {
				hoverIndex = -1;
			}
		} else {
			hoverIndex = -1;
		}
		// Only the old and new rows are repainted, not the whole panel.
		if (old != hoverIndex) {
			if (old != -1) {
				repaint(0, old * JMSCLog.logEventHeight + JMSCLog.logTopMargin + 15, getWidth(), JMSCLog.logEventHeight);
			}
			if (hoverIndex != -1) {
				repaint(0, hoverIndex * JMSCLog.logEventHeight + JMSCLog.logTopMargin + 15, getWidth(), JMSCLog.logEventHeight);
			}
		}
	}

	@Override
	public final void mouseDragged(final MouseEvent e) {
	}

	@Override
	public final void mouseClicked(final MouseEvent e) {
	}

	/** Called when mouse enters this component. */
	@Override
	public final void mouseEntered(final MouseEvent e) {
		mouseMoved(e);
		addMouseMotionListener(this);
	}

	/** Called when the mouse leaves this component. */
	@Override
	public final void mouseExited(final MouseEvent e) {
		removeMouseMotionListener(this);
		hoverIndex = -1;
		repaint();
	}

	/** Called when a mouse button is pressed down. */
	@Override
	public final void mousePressed(final MouseEvent e) {
		// Focus is taken so the arrow keys reach keyReleased. mouseDown shows the pressed band
		// until the release selects.
		grabFocus();
		mouseDown = true;
		repaint();
	}

	/** Selects the element at the given index, or clears the selection if the index is out of range,
	 * and clears the hover highlight.
	 * @param newIndex the state index
	 */
	public final void setSelectedIndex(final int newIndex) {
		int old = selectedIndex;
		mouseDown = false;
		// Out-of-range indices clear the selection to -1. log.selection is updated only when the index
		// actually changes.
		selectedIndex = newIndex >= 0 && newIndex < log.trace.getSize() ? newIndex : -1;
		if (old != selectedIndex) {
			log.selection.setSelectionInterval(selectedIndex, selectedIndex);
		}
		// The hover highlight is dropped so it does not cover the new selection.
		hoverIndex = -1;
		repaint();
	}

	public final void scrollToSelection() {
		// Revalidates first so the scroll target is checked against the current size.
		revalidate();
		repaint();
		scrollRectToVisible(new Rectangle(0, selectedIndex * JMSCLog.logEventHeight + JMSCLog.logTopMargin + 15,
				getWidth(), JMSCLog.logEventHeight));
	}

	/** Called when a mouse button is released. */
	@Override
	public final void mouseReleased(final MouseEvent e) {
		setSelectedIndex(Math.floorDiv(e.getPoint().y - JMSCLog.logTopMargin - 15, JMSCLog.logEventHeight));
	}

	@Override
	public final Dimension getPreferredScrollableViewportSize() {
		return this.getPreferredSize();
	}

	@Override
	public final int getScrollableUnitIncrement(final Rectangle visibleRect,
			final int orientation, final int direction) {
		// One unit scroll moves exactly one row.
		return JMSCLog.logEventHeight;
	}

	@Override
	public final int getScrollableBlockIncrement(final Rectangle visibleRect,
			final int orientation, final int direction) {
		if (orientation == SwingConstants.VERTICAL) {
			// A block scroll moves a full visible height or width.
			return visibleRect.height;
		} else {
			return visibleRect.width;
		}
	}

	@Override
	public final boolean getScrollableTracksViewportWidth() {
		// The panel tracks the viewport only when the viewport is larger than the preferred size,
		// so it stretches to fill. Otherwise it keeps its size and scrolls.
		if (getParent() instanceof JViewport) {
			if (((JViewport) getParent()).getWidth() > getPreferredSize().width) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public final boolean getScrollableTracksViewportHeight() {
		if (getParent() instanceof JViewport) {
			if (((JViewport) getParent()).getHeight() > getPreferredSize().height) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public final void focusGained(final FocusEvent e) {
		repaint();
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		repaint();
	}

	@Override
	public final boolean isFocusable() {
		return true;
	}

	@Override
	public final void keyPressed(final KeyEvent e) {
	}

	@Override
	public final void keyReleased(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			// With no selection (-1), Down selects the first row. Up does nothing at the first row
			// or with no selection.
			if (selectedIndex < log.trace.getSize() - 1) {
				setSelectedIndex(selectedIndex + 1);
			}
		}
		if (e.getKeyCode() == KeyEvent.VK_UP) {
			if (selectedIndex > 0) {
				setSelectedIndex(selectedIndex - 1);
			}
		}
	}

	@Override
	public final void keyTyped(final KeyEvent e) {
	}
}
