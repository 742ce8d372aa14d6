package editor;

import static editor.TestWindow.find;

import static org.junit.Assert.*;

import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The template editor driven with the mouse on its canvas, in the main window. */
public class TemplateEditorTest {
	static SystemInspector si;
	static PTEditorTrimmer trimmer;
	DrawingPanel panel;
	Template t;
	Location l0;

	@BeforeClass
	public static void open() throws Exception {
		si = TestWindow.open(null);
		trimmer = SystemInspector.getEditor(si);
	}

	@Before
	public void newSystem() throws Exception {
		si.executor.submit(() -> {}).get();
		edt(() -> {
			si.newSystem();
			trimmer.control.setGridSnap(false);
		});
		panel = find(trimmer, DrawingPanel.class);
		t = panel.getTemplate();
		l0 = (Location) t.getFirst();
	}

	static void edt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	static <T> T edt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		edt(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T v = (T) r[0];
		return v;
	}

	MouseEvent event(int id, double x, double y, int clicks) {
		Point2D q = panel.canvas.getTransform().transform(new Point2D.Double(x, y), null);
		return new MouseEvent(panel.canvas, id, 0, id == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
				(int) Math.round(q.getX()), (int) Math.round(q.getY()), clicks, false, MouseEvent.BUTTON1);
	}

	void mouse(int id, double x, double y, int clicks) throws Exception {
		MouseEvent e = event(id, x, y, clicks);
		edt(() -> panel.canvas.dispatchEvent(e));
	}

	void click(double x, double y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, 1);
	}

	void drag(double x0, double y0, double x1, double y1) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2 + 7, (y0 + y1) / 2, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, 1);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 1);
	}

	/** Double clicks at the point and fills the edit dialog's fields with the texts (null: unchanged). */
	void edit(double x, double y, String... texts) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 2);
		MouseEvent e = event(MouseEvent.MOUSE_CLICKED, x, y, 2);
		EventQueue.invokeLater(() -> panel.canvas.dispatchEvent(e));
		JDialog d = TestWindow.dialog("Edit", 5000);
		List<JTextField> fields = new ArrayList<JTextField>();
		collect(d, fields);
		edt(() -> {
			for (int i = 0; i < texts.length; i++)
				if (texts[i] != null)
					fields.get(i).setText(texts[i]);
		});
		TestWindow.click(d, "OK");
		edt(() -> {});
	}

	static void collect(Container c, List<JTextField> fields) {
		for (Component k : c.getComponents())
			if (k instanceof JTextField)
				fields.add((JTextField) k);
			else if (k instanceof Container)
				collect((Container) k, fields);
	}

	void tool(String name) throws Exception {
		edt(() -> trimmer.selectTool(name, true));
	}

	Document doc() {
		return t.getDocument();
	}

	int count(Class<?> type) {
		int n = 0;
		for (Node m = t.getFirst(); m != null; m = m.getNext())
			n += type.isInstance(m) ? 1 : 0;
		return n;
	}

	Location location(int x, int y) throws Exception {
		Location l = t.createLocation();
		l.setProperty("x", x);
		l.setProperty("y", y);
		edt(() -> doc().execute(new InsertElementCommand(t, t.getLast(), l)));
		return l;
	}

	Edge edge(Location s, Location d) throws Exception {
		edt(() -> new InsertEdgeCommand(s, s.getX(), s.getY()).commit(d));
		return (Edge) t.getLast();
	}

	/** Undoes and redoes the last step, checking the state before and after it. */
	void undoRedo(Callable<Boolean> done) throws Exception {
		assertTrue(done.call());
		edt(() -> si.undoAction.actionPerformed(null));
		assertFalse(done.call());
		edt(() -> si.redoAction.actionPerformed(null));
		assertTrue(done.call());
	}

	boolean drawn(Element e, int type) {
		int i = panel.canvas.indexOf(e, type);
		return i >= 0 && panel.canvas.table.hasFlag(i, 8);
	}

	@Test
	public void addLocationsAndEdges() throws Exception {
		tool("select-location-tool");
		click(100, 0);
		click(200, 0);
		click(100, 100);
		undoRedo(() -> count(Location.class) == 4);
		tool("select-transition-tool");
		click(0, 0);
		click(100, 0);
		click(100, 0);
		click(150, 60);
		click(200, 0);
		undoRedo(() -> count(Edge.class) == 2 && t.getLast().getFirst() != null);
		Edge e = (Edge) t.getLast();
		assertEquals(200, e.getTarget().getX());
		assertTrue(drawn(e, 3) && drawn(e.getFirst(), 8));
		// With the select tool, a right press on empty space adds a location there.
		tool("select-select-tool");
		rightPress(288, 96);
		assertEquals(288, ((Element) t.getLast()).getX());
		assertEquals("select-select-tool", panel.getCurrentTool().getName());
	}

	void rightPress(double x, double y) throws Exception {
		Point2D q = panel.canvas.getTransform().transform(new Point2D.Double(x, y), null);
		MouseEvent right = new MouseEvent(panel.canvas, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
				(int) q.getX(), (int) q.getY(), 1, true, MouseEvent.BUTTON3);
		edt(() -> panel.canvas.dispatchEvent(right));
	}

	@Test
	public void edgeLabelsAndLocationName() throws Exception {
		Location l1 = location(100, 0);
		Edge e = edge(l0, l1);
		edit(50, 0, null, "x > 1", "c!", "x = 0");
		undoRedo(() -> "x > 1".equals(e.getPropertyValue("guard")) && "c!".equals(e.getPropertyValue("synchronisation"))
				&& "x = 0".equals(e.getPropertyValue("assignment")));
		assertTrue(drawn(e.getProperty("guard"), 5) && drawn(e.getProperty("synchronisation"), 6)
				&& drawn(e.getProperty("assignment"), 7));
		edit(100, 0, "B");
		undoRedo(() -> "B".equals(l1.getPropertyValue("name")) && drawn(l1.getProperty("name"), 1));
	}

	@Test
	public void moveLocationAndDragEdgeEnd() throws Exception {
		Location l1 = location(100, 0), l2 = location(100, 100);
		Edge e = edge(l0, l1);
		drag(100, 0, 200, 40);
		undoRedo(() -> l1.getX() == 200 && l1.getY() == 40
				&& panel.canvas.table.values[4 * panel.canvas.indexOf(e, 3) + 3] > 30);
		click(100, 20);
		assertEquals(e, panel.canvas.elementAt(panel.canvas.getSelected()));
		double[] end = EdgeColumn.points(e);
		drag(end[2], end[3], 100, 100);
		undoRedo(() -> e.getTarget() == l2);
	}

	@Test
	public void deleteLocation() throws Exception {
		Location l1 = location(100, 0);
		edge(l0, l1);
		click(100, 0);
		edt(() -> panel.deleteAction.actionPerformed(new ActionEvent(panel, 0, "Delete")));
		undoRedo(() -> l1.getParent() == null && count(Edge.class) == 0 && panel.canvas.indexOf(l1, 0) < 0);
	}

	@Test
	public void gridSnapAndSnapify() throws Exception {
		Location l1 = location(21, 9);
		JCheckBoxMenuItem on = new JCheckBoxMenuItem("", true);
		edt(() -> {
			si.gridOnAction.actionPerformed(new ActionEvent(on, 0, ""));
			si.coarserAction.actionPerformed(null);
		});
		assertTrue(panel.canvas.gridShown);
		assertEquals(24, panel.getGridSize());
		edt(() -> si.snapifyAction.actionPerformed(null));
		undoRedo(() -> l1.getX() == 24 && l1.getY() == 0);
		tool("select-location-tool");
		click(53, 71);
		assertEquals(53, ((Element) t.getLast()).getX());
		edt(() -> si.snapAction.actionPerformed(new ActionEvent(on, 0, "")));
		click(153, 71);
		Element added = (Element) t.getLast();
		assertEquals(144, added.getX());
		assertEquals(72, added.getY());
		edt(() -> si.tighterAction.actionPerformed(null));
		assertEquals(16, panel.getGridSize());
	}

	@Test
	public void zoom() throws Exception {
		location(600, 500);
		edt(() -> si.zoomInAction.actionPerformed(null));
		assertEquals(1.2, panel.canvas.getZoom(), 1e-9);
		edt(() -> si.zoomOutAction.actionPerformed(null));
		assertEquals(1.0, panel.canvas.getZoom(), 1e-9);
		edt(() -> si.zoomToFitAction.actionPerformed(null));
		double fit = panel.canvas.getZoom();
		assertTrue(fit != 1.0);
		Point2D far = panel.canvas.getTransform().transform(new Point2D.Double(610, 510), null);
		assertTrue(far.getX() <= panel.canvas.getVisibleRect().getMaxX() + 1);
		edt(() -> si.zoomTo50Action.actionPerformed(null));
		assertEquals(0.5, panel.canvas.getZoom(), 1e-9);
	}

	@Test
	public void tooltips() throws Exception {
		Location l1 = location(100, 0);
		Edge e = edge(l0, l1);
		edt(() -> doc().execute(new SetPropertyCommand(l1, "name", "Busy"), new SetPropertyCommand(l1, "invariant", "x < 3"),
				new SetPropertyCommand(e, "guard", "x > 1")));
		String location = panel.canvas.getToolTipText(event(MouseEvent.MOUSE_MOVED, 100, 0, 0));
		assertTrue(location, location.contains("Busy") && location.contains("x &lt; 3"));
		String edge = panel.canvas.getToolTipText(event(MouseEvent.MOUSE_MOVED, 50, 0, 0));
		assertTrue(edge, edge.contains("Edge from") && edge.contains("Busy") && edge.contains("x &gt; 1"));
		double[] v = panel.canvas.table.values;
		int g = 4 * panel.canvas.indexOf(e.getProperty("guard"), 5);
		assertEquals("Guard", panel.canvas.getToolTipText(event(MouseEvent.MOUSE_MOVED, v[g] + 2, v[g + 1] + 2, 0)));
		assertNull(panel.canvas.getToolTipText(event(MouseEvent.MOUSE_MOVED, 300, 300, 0)));
	}

	@Test
	public void declarationsAndTemplateFields() throws Exception {
		JTree tree = find(trimmer, JTree.class);
		edt(() -> tree.setSelectionRow(1));
		edt(() -> {
			trimmer.textEditor.setText("int x;");
			trimmer.textEditor.commitText();
		});
		undoRedo(() -> "int x;".equals(doc().getPropertyValue("declaration")));
		edt(() -> tree.setSelectionRow(2));
		edt(() -> {
			trimmer.processField.setText("P");
			trimmer.processField.postActionEvent();
			trimmer.parameterField.setText("int a");
			trimmer.parameterField.postActionEvent();
		});
		assertEquals("int a", t.getPropertyValue("parameter"));
		edt(() -> si.undoAction.actionPerformed(null));
		undoRedo(() -> "P".equals(t.getPropertyValue("name")) && tree.getPathForRow(2).toString().contains("P")
				&& "P".equals(trimmer.processField.getText()));
	}

	@Test
	public void addAndDeleteTemplate() throws Exception {
		JTree tree = find(trimmer, JTree.class);
		int rows = tree.getRowCount();
		edt(() -> si.addTemplateAction.actionPerformed(null));
		undoRedo(() -> tree.getRowCount() == rows + 2);
		edt(() -> tree.setSelectionRow(4));
		Template added = trimmer.getTemplate();
		assertSame(added, panel.getTemplate());
		edt(() -> si.deleteTemplateAction.actionPerformed(null));
		undoRedo(() -> added.getParent() == null && tree.getRowCount() == rows);
	}

	/** The drawn entries as type and bounds. */
	List<String> drawing() {
		ElementTable table = panel.canvas.table;
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < table.count; i++)
			if (table.hasFlag(i, 8))
				list.add(panel.canvas.typeOf(i) + ":" + Math.round(table.values[4 * i]) + "," + Math.round(table.values[4 * i + 1])
						+ "," + Math.round(table.values[4 * i + 2]));
		list.sort(null);
		return list;
	}

	@Test
	public void saveAndReopen() throws Exception {
		Location l1 = location(100, 0);
		Edge e = edge(l0, l1);
		edt(() -> doc().execute(new SetPropertyCommand(doc(), "declaration", "int x;"),
				new SetPropertyCommand(l1, "name", "B"), new SetPropertyCommand(e, "guard", "x > 1"),
				new InsertElementCommand(e, null, e.createNail(50, 40))));
		drag(104, -14, 120, -30);
		List<String> before = drawing();
		File file = File.createTempFile("editor", ".xml");
		file.deleteOnExit();
		SystemInspector.saveDocument(si, file.getPath(), si.getDocumentCopy());
		java.net.URL url = file.toURI().toURL();
		edt(() -> {
			si.loadSystem(url);
			return null;
		});
		panel = find(trimmer, DrawingPanel.class);
		assertNotSame(t, panel.getTemplate());
		assertEquals(before, drawing());
	}

	@Test
	public void nailToolLabelMoveAndShowLabels() throws Exception {
		Edge e = edge(l0, location(200, 0));
		edt(() -> doc().execute(new InsertElementCommand(e, null, e.createNail(100, 50)),
				new SetPropertyCommand(e, "guard", "true")));
		tool("select-nail-tool");
		click(150, 25);
		undoRedo(() -> e.getFirst().getNext() != null && e.getFirst().getNext().getX() == 150);
		tool("select-select-tool");
		Node nail = e.getFirst().getNext();
		drag(150, 25, 150, 80);
		undoRedo(() -> nail.getY() == 80 && panel.canvas.findIndexAt(150, 80, 8) >= 0);
		Property guard = e.getLocalProperty("guard");
		double[] v = panel.canvas.table.values;
		int g = 4 * panel.canvas.indexOf(guard, 5);
		double x = v[g] + 2, y = v[g + 1] + 2;
		drag(x, y, x + 30, y + 40);
		undoRedo(() -> guard.getPropertyValue("x") != null && panel.canvas.findIndexAt(x + 30, y + 40, 5) >= 0);
		edt(() -> si.showGuardItem.doClick());
		assertTrue(panel.canvas.findIndexAt(x + 30, y + 40, 5) < 0);
		edt(() -> si.showLabelsAllAction.actionPerformed(null));
		assertTrue(si.showGuardItem.isSelected() && panel.canvas.findIndexAt(x + 30, y + 40, 5) >= 0);
	}

	@Test
	public void aMovedLabelKeepsItsPlaceThroughDeleteUndoAndRedo() throws Exception {
		Edge e = edge(l0, location(200, 0));
		edt(() -> doc().execute(new SetPropertyCommand(e, "guard", "y < 2")));
		double[] v = panel.canvas.table.values;
		int g = 4 * panel.canvas.indexOf(e.getProperty("guard"), 5);
		double x = v[g] + 32, y = v[g + 1] + 42;
		drag(x - 30, y - 40, x, y);
		click(x, y);
		edt(() -> panel.deleteAction.actionPerformed(new ActionEvent(panel, 0, "Delete")));
		undoRedo(() -> panel.canvas.findIndexAt(x, y, 5) < 0);
		edt(() -> si.undoAction.actionPerformed(null));
		for (int i = 0; i < 2; i++)
			edt(() -> si.undoAction.actionPerformed(null));
		for (int i = 0; i < 2; i++)
			edt(() -> si.redoAction.actionPerformed(null));
		assertTrue(panel.canvas.findIndexAt(x, y, 5) >= 0);
	}

	@Test
	public void cancelledEdgeReadOnlyPanelAndHighlights() throws Exception {
		Location l1 = location(100, 0);
		int version = doc().getVersion();
		tool("select-transition-tool");
		click(0, 0);
		mouse(MouseEvent.MOUSE_MOVED, 60, 30, 0);
		assertEquals(1, count(Edge.class));
		rightPress(60, 30);
		assertEquals(0, count(Edge.class));
		assertEquals(version, doc().getVersion());
		tool("select-select-tool");
		edt(() -> panel.setEditable(false));
		try {
			drag(100, 0, 200, 0);
			edt(() -> panel.deleteAction.actionPerformed(new ActionEvent(panel, 0, "Delete")));
			assertEquals(100, l1.getX());
			assertEquals(-1, panel.canvas.getSelected());
			assertEquals(version, doc().getVersion());
			ElementHighlighter h = new ElementHighlighter(4);
			edt(() -> {
				h.attach(panel.canvas, 11, doc());
				h.setElement(l1);
			});
			assertTrue(panel.canvas.table.hasFlag(panel.canvas.indexOf(l1, 0), 4));
			edt(() -> h.setElement(l0));
			assertFalse(panel.canvas.table.hasFlag(panel.canvas.indexOf(l1, 0), 4));
			assertTrue(panel.canvas.table.hasFlag(panel.canvas.indexOf(l0, 0), 4));
			edt(() -> h.setElement(null));
			assertFalse(panel.canvas.table.hasFlag(panel.canvas.indexOf(l0, 0), 4));
		} finally {
			edt(() -> panel.setEditable(true));
		}
	}
}
