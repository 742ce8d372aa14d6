/*
 * Shows a template on a canvas inside a scroll pane and passes each mouse event, converted from
 * screen to model coordinates, to the edit tool the DocumentHolder currently holds. setTool
 * deactivates the old tool before activating the new one. While a tool is armed, holding Alt (or
 * the add modifier on a press) swaps in a temporary tool chosen by what lies under the pointer,
 * and restoreTool later undoes that. Grid, zoom and label-visibility calls go to the canvas, and
 * tooltips are built from the properties and error list of the element under the pointer.
 */
package editor;

import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SnapCommand;
import com.talvitec.model.core2.Template;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

// Editor panel for a template: shows the canvas in a scroll pane and passes
// mouse and action events on to the current editing tool.
public class DrawingPanel extends JPanel implements Constants, ActionListener,
		MouseListener, MouseMotionListener {
	static {
		// Runs once when the class loads; if the locale.Editor bundle cannot be found, getBundle
		// throws and class initialisation fails.
		bundle = ResourceBundle.getBundle("locale.Editor");
	}

	static ResourceBundle bundle;
	Template template;
	GraphCanvas canvas;
	private JScrollPane scrollPane;
	private boolean editable = true;
	private DocumentHolder toolManager;
	/**
	 * True when the current tool was chosen explicitly, false when selectToolAt picked it
	 * temporarily.
	 */
	private boolean toolSwitched;
	/**
	 * Name of the tool to return to after a temporary switch, or null when none is pending;
	 * pendingFlag holds that tool's toolSwitched value.
	 */
	private String pendingTool;
	private boolean pendingFlag;
	Resetter resetter;
	public Action deleteAction;
	/**
	 * One reused point written by toModelPoint, so a converted point stays valid only until the
	 * next conversion.
	 */
	private Point2D tmpPoint;

	public DrawingPanel() {
		super(new BorderLayout());
		template = null;
		toolManager = new DocumentHolder();
		toolSwitched = false;
		pendingTool = null;
		pendingFlag = false;
		resetter = new Resetter(this);
		tmpPoint = new Point2D.Double();
		// Each column's array index matches the type codes used by setLabelsShown and
		// getToolTipText, for example 5 for guard and 7 for assignment; property columns pass 0
		// (the location column) or 3 (the edge column) as their last argument.
		Column columns[] = new Column[11];
		columns[0] = new LocationColumn(12, 2, 1);
		columns[1] = new PropertyColumn(10, "#location", "name", 0);
		columns[2] = new PropertyColumn(10, "#location", "invariant", 0);
		columns[3] = new EdgeColumn(6, 6, 4, 5, 7, 9, 10, 8);
		columns[4] = new PropertyColumn(10, "#edge", "select", 3);
		columns[5] = new PropertyColumn(10, "#edge", "guard", 3);
		columns[7] = new PropertyColumn(10, "#edge", "assignment", 3);
		columns[6] = new PropertyColumn(10, "#edge", "synchronisation", 3);
		columns[8] = new NailColumn(4);
		columns[9] = new EdgeEndColumn(4);
		columns[10] = new TargetEndColumn(4);
		canvas = new ModelCanvas(this, columns);
		canvas.addMouseMotionListener(this);
		canvas.addMouseListener(this);
		canvas.setAutoscrolls(true);
		ToolTipManager.sharedInstance().registerComponent(canvas);
		scrollPane = new JScrollPane(canvas);
		scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		scrollPane.getVerticalScrollBar().setUnitIncrement(32);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(32);
		add(scrollPane, BorderLayout.CENTER);
		deleteAction = new DeleteAction(this, "Delete");
		deleteAction.putValue(Action.ACTION_COMMAND_KEY, "Delete");
		// Backspace and Delete fire the same action, but only while this panel has focus, which
		// setFocusable allows and mousePressed requests.
		registerKeyboardAction(deleteAction, "Delete",
				KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), WHEN_FOCUSED);
		registerKeyboardAction(deleteAction, "Delete",
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), WHEN_FOCUSED);
		// toolManager is still empty here, so setTool skips deactivation; the flag true marks
		// select as an explicit choice.
		setTool("select-select-tool", true);
		setFocusable(true);
	}

	public final void setDocument(Document document) {
		// Clearing the template first resets transient state before the canvas shows the new
		// document.
		setTemplate(null);
		canvas.setDocument(document);
	}

	public final void setTemplate(Template template) {
		// Resetting before the canvas switches templates clears state left from the old one.
		resetter.reset();
		canvas.setTemplate(template);
		this.template = template;
		setTool("select-select-tool", true);
	}

	public final Template getTemplate() {
		return template;
	}

	public final void setEditable(boolean editable) {
		this.editable = editable;
	}

	public final boolean isEditable() {
		return editable;
	}

	public final void enlargeGrid() {
		// The canvas value moves in steps of 32, which getGridSize turns into steps of 8 model
		// units.
		canvas.setGridSize(canvas.getGridSize() + 32);
	}

	public final void shrinkGrid() {
		canvas.setGridSize(canvas.getGridSize() - 32);
	}

	final int getGridSize() {
		// The snap unit is a quarter of the canvas grid size: a canvas size of 64 gives 16.
		return canvas.getGridSize() / 4;
	}

	public final void setGridSnap(boolean snap) {
		canvas.setGridSnap(snap);
	}

	public final void setLabelsShown(String kind, boolean shown) {
		int type;
		// Each label kind maps to the index of its column; any other kind returns without touching
		// the canvas.
		if (kind.equals("guard"))
			type = 5;
		else if (kind.equals("select"))
			type = 4;
		else if (kind.equals("assign"))
			type = 7;
		else if (kind.equals("sync"))
			type = 6;
		else if (kind.equals("invariant"))
			type = 2;
		else
			return;
		canvas.setLabelsShown(type, shown);
	}

	public final void snapAllToGrid() {
		if (template != null) {
			Document document = template.getDocument();
			int r = getGridSize();
			// Snapping runs as a command through the document, using the same quarter-size unit as
			// snapToGrid.
			document.execute(new SnapCommand(template, r));
		}
	}

	public final void zoomIn() {
		// No upper limit: each step multiplies by 1.2, so 1.0 becomes 1.2, then 1.44.
		setZoom(1.2D * canvas.getZoom());
	}

	public final void zoomOut() {
		// From 0.28, 0.28 / 1.2 is about 0.233, so the result is held at 0.25.
		setZoom(Math.max(canvas.getZoom() / 1.2D, 0.25D));
	}

	public final void setZoom(double z) {
		canvas.setZoom(z);
	}

	public final void zoomToFit() {
		// Nothing changes when the template has no entries. The bounds used are those of the whole
		// content, with 10 units of padding on each side.
		if (canvas.getEntryCount() != 0) {
			Rectangle2D rect = canvas.getContentBounds();
			// The four arguments are the minimum and maximum corners of the padded box, not a
			// width and height.
			canvas.setViewBounds(rect.getMinX() - 10D, rect.getMinY() - 10D,
					rect.getMaxX() + 10D, rect.getMaxY() + 10D);
		}
	}

	private void selectToolAt(Point2D pos) {
		// Only the first switch in a run saves the tool to return to, so chained switches still
		// restore the tool in use before them.
		if (pendingTool == null) {
			pendingTool = getCurrentTool().getName();
			pendingFlag = toolSwitched;
		}
		int index = canvas.indexAt(pos.getX(), pos.getY());
		// Empty space picks the location tool; every switch here passes false, marking the tool as
		// temporary.
		if (index == -1) {
			setTool("select-location-tool", false);
			return;
		}
		int type = canvas.typeOf(index);
		// Type 3 picks the nail tool, type 0 the transition-edit tool, any other type the select
		// tool.
		if (type == 3)
			setTool("select-nail-tool", false);
		else if (type == 0)
			setTool("select-transition-tool", false);
		else
			setTool("select-select-tool", false);
	}

	public final void setTool(String name, boolean flag) {
		toolSwitched = flag;
		if (toolManager.value != null)
			getCurrentTool().deactivate();
		// An unknown name leaves the previous tool in place, so it is deactivated and then
		// activated again.
		if ("select-select-tool".equals(name))
			toolManager.set(new SelectTool(this));
		else if ("select-nail-tool".equals(name))
			toolManager.set(new NailTool(this));
		else if ("select-transition-tool".equals(name))
			toolManager.set(new TransitionEditTool(this));
		else if ("select-location-tool".equals(name))
			toolManager.set(new LocationTool(this));
		getCurrentTool().activate();
	}

	public final void restoreTool() {
		// Reinstates the saved tool with its saved flag; with nothing pending, a temporary tool
		// falls back to select while an explicit one stays.
		if (pendingTool != null) {
			setTool(pendingTool, pendingFlag);
			pendingTool = null;
			pendingFlag = false;
		} else if (!toolSwitched)
			setTool("select-select-tool", true);
	}

	final EditTool getCurrentTool() {
		return (EditTool) toolManager.value;
	}

	static boolean isAddModifier(MouseEvent e) {
		// The result is Alt with button 1, or button 3 alone.
		if (e.isAltDown() && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
				|| (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
			return true;
		else
			return false;
	}

	// Rounds a model coordinate to the snap grid, if snapping is on.
	double snapToGrid(double value) {
		int grid = getGridSize();
		if (canvas.gridSnap)
			return Math.round(value / grid) * grid;
		return value;
	}

	public void actionPerformed(ActionEvent e) {
		getCurrentTool().handleAction(e);
	}

	public void mouseMoved(MouseEvent e) {
		// Switching only happens while the current tool is armed: Alt picks a tool for what is
		// under the pointer, and moving without Alt restores the saved one.
		if (getCurrentTool().isArmed())
			if (e.isAltDown())
				selectToolAt(toModelPoint(e.getPoint()));
			else if (pendingTool != null)
				restoreTool();
		getCurrentTool().hover(toModelPoint(e.getPoint()));
	}

	public void mouseExited(MouseEvent e) {
		toModelPoint(e.getPoint());
		getCurrentTool().exit();
	}

	private Point2D toModelPoint(Point2D p) {
		// Mapping back through the canvas transform gives tools model coordinates; a noninvertible
		// transform yields null.
		try {
			canvas.getTransform().inverseTransform(p, tmpPoint);
			return tmpPoint;
		} catch (NoninvertibleTransformException ex) {
			return null;
		}
	}

	public void mousePressed(MouseEvent e) {
		// Taking focus on press lets the WHEN_FOCUSED Delete and Backspace bindings reach this
		// panel.
		if (!hasFocus())
			requestFocus();
		if (getCurrentTool().isArmed()) {
			// Unlike mouseMoved, this uses isAddModifier, so a right-button press also picks a
			// temporary tool.
			if (isAddModifier(e))
				selectToolAt(toModelPoint(e.getPoint()));
			else if (pendingTool != null)
				restoreTool();
		}
		// The press goes to whichever tool is current after any switch above, so a newly picked
		// tool receives this same press.
		getCurrentTool().press(e, toModelPoint(e.getPoint()));
	}

	public void mouseDragged(MouseEvent e) {
		getCurrentTool().drag(e, toModelPoint(e.getPoint()));
	}

	public void mouseReleased(MouseEvent e) {
		getCurrentTool().release(e, toModelPoint(e.getPoint()));
	}

	public void mouseClicked(MouseEvent e) {
		getCurrentTool().click(e, toModelPoint(e.getPoint()));
	}

	public void mouseEntered(MouseEvent e) {
		toModelPoint(e.getPoint());
	}

	public String getToolTipText(MouseEvent e) {
		Point2D p = toModelPoint(e.getPoint());
		int i = canvas.indexAt(p.getX(), p.getY());
		if (i == -1)
			return null;
		Element element = (Element) canvas.elementAt(i);
		TooltipBuilder tip = new TooltipBuilder(this);
		Vector v = (Vector) element.getPropertyValue("errors");
		// Errors take precedence: the tooltip then lists every message, one per line, and nothing
		// else.
		if (v != null && v.size() > 0) {
			tip.clear();
			tip.addText(((ModelError) v.get(0)).getMessage());
			for (int j = 1; j < v.size(); j++) {
				tip.buffer.append("<br>");
				tip.addText(((ModelError) v.get(j)).getMessage());
			}

			return "<html>" + tip.toString() + "</html>";
		}
		// Label columns return a fixed localized caption; locations (0) and edges (3) get a full
		// HTML summary.
		switch (canvas.typeOf(i)) {
		case 1:
			return bundle.getString("ptec_name");

		case 2:
			return bundle.getString("ptec_invariant");

		case 5:
			return bundle.getString("ptec_guard");

		case 4:
			return bundle.getString("ptec_select");

		case 0:
			Property invariant = element.getProperty("invariant");
			String name = element.getPropertyValue("name").toString();
			tip.openSection();
			if (name == null || name.length() == 0)
				tip.addHeading(bundle.getString("ptec_anonymousLocation"));
			else
				tip.addText(name);
			tip.closeSection();
			addComments(tip, element);
			addProperty(tip, invariant, "Invariant");
			break;

		case 3:
			Property select = element.getProperty("select");
			Property guard = element.getProperty("guard");
			Property synchronisation = element.getProperty("synchronisation");
			Property assignment = element.getProperty("assignment");
			Edge edge = (Edge) element;
			String sourceName = edge.getSource().getPropertyValue("name")
					.toString();
			String targetName = edge.getTarget().getPropertyValue("name")
					.toString();
			// Names that are empty or only whitespace are shown as a dash.
			if (sourceName.trim().length() == 0)
				sourceName = "-";
			if (targetName.trim().length() == 0)
				targetName = "-";
			tip.openSection();
			tip.addHeading(bundle.getString("ptec_edgeFrom"));
			tip.openItem();
			tip.addText(sourceName);
			tip.closeItem();
			tip.addHeading(bundle.getString("ptec_to"));
			tip.openItem();
			tip.addText(targetName);
			tip.closeItem();
			tip.closeSection();
			addComments(tip, element);
			addProperty(tip, select, bundle.getString("ptec_select"));
			addProperty(tip, guard, bundle.getString("ptec_guard"));
			addProperty(tip, synchronisation, bundle.getString("ptec_synchronisation"));
			addProperty(tip, assignment, bundle.getString("ptec_assignment"));
			break;

		case 6:
			return bundle.getString("ptec_synchronisation");

		case 7:
			return bundle.getString("ptec_assignment");

		default:
			return null;
		}
		return "<html>" + tip.toString() + "</html>";
	}

	private static void addProperty(TooltipBuilder tip, Property p,
			String name) {
		if (p != null) {
			// The value is cast to String; it becomes a heading section followed by a content
			// block.
			String value = (String) p.getValue();
			// Only non-empty values are added.
			if (value.length() > 0) {
				tip.openSection();
				tip.addHeading(name);
				tip.closeSection();
				tip.openContent();
				tip.addText(value);
				tip.closeContent();
			}
		}
	}

	private static void addComments(TooltipBuilder tip, Element element) {
		// Null or whitespace-only comments add nothing.
		String comments = (String) element.getPropertyValue("comments");
		if (comments == null)
			return;
		comments = comments.trim();
		if (comments.length() == 0)
			return;
		String result = "";
		// Wraps by words: tokens are appended, each with a leading space, until a line reaches at
		// least 40 characters, then a <br> ends it. With ten-letter words each token adds 11
		// characters, so a line breaks after four words at 44; a single word over 40 characters
		// forms its own line.
		for (StringTokenizer st = new StringTokenizer(comments); st
				.hasMoreTokens();) {
			String buffer = "";
			for (; buffer.length() < 40 && st.hasMoreTokens(); buffer = buffer
					+ " " + st.nextToken())
				;
			result = result + " " + buffer + "<br>";
		}

		tip.openContent();
		tip.openItem();
		// The wrapped text goes in as a heading inside an item within a content block.
		tip.addHeading(result);
		tip.closeItem();
		tip.closeContent();
	}

}
