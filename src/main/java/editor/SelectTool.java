package editor;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.RemoveElementCommand;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Selects, moves locations, nails and labels, drags edge ends, edits an element on a double
 * click and deletes the selection.
 */
final class SelectTool extends EdgeTool {
	/**
	 * Edited on a double click on a location. Labels with their own position under these names
	 * also move with the location.
	 */
	private static final String[] LOCATION = { "name", "invariant" };
	private static final String[] EDGE = { "select", "guard", "synchronisation", "assignment" };
	private DragOperation drag;
	private Element moved;
	private double startX, startY;
	private boolean dragged;

	SelectTool(DrawingPanel editor) {
		super(editor);
	}

	@Override
	public String getName() {
		return "select-select-tool";
	}

	@Override
	public boolean isIdle() {
		// Idle only while editable and with no drag or move under way.
		return editor.isEditable() && drag == null && moved == null;
	}

	@Override
	public void mousePressed(MouseEvent e, Point2D p) {
		GraphCanvas c = editor.canvas;
		int i = c.indexAt(p.getX(), p.getY());
		// Reset on every press, so a plain click never commits a move.
		dragged = false;
		if (!editor.isEditable())
			return;
		// Selects before checking the index, so a press on empty space (-1) clears the selection.
		c.select(i);
		if (i < 0)
			return;
		// Types 9 and 10 drag an edge end. Type 3 can be selected but not moved.
		if (c.typeOf(i) == 9 || c.typeOf(i) == 10)
			drag = new EdgeEndpointDragger(this, i);
		else if (c.typeOf(i) != 3) {
			moved = (Element) c.elementAt(i);
			startX = p.getX();
			startY = p.getY();
		}
	}

	@Override
	public void mouseDragged(MouseEvent e, Point2D p) {
		GraphCanvas c = editor.canvas;
		if (drag != null)
			drag.dragEnd(p);
		else if (moved != null && c.getSelected() >= 0) {
			double[] v = c.table.values;
			int i = 4 * c.getSelected();
			// The preview keeps the size and shifts the stored box by the mouse travel. Example:
			// box at (100,50), press at (110,60), mouse at (130,70) gives (120,60).
			c.setPreview(v[i] + p.getX() - startX, v[i + 1] + p.getY() - startY, v[i + 2], v[i + 3]);
		} else
			return;
		dragged = true;
	}

	@Override
	public void mouseReleased(MouseEvent e, Point2D p) {
		// Commits only when the mouse actually moved. Both fields are cleared in every case.
		if (dragged && drag != null)
			drag.commitEnd();
		else if (dragged && moved != null)
			move(p.getX() - startX, p.getY() - startY);
		drag = null;
		moved = null;
		editor.canvas.clearPreview();
	}

	private void move(double dx, double dy) {
		List<Command> commands = new ArrayList<Command>();
		double x = moved.getX(), y = moved.getY();
		// A label without its own x sits next to its owner. Its drawn position comes from the
		// table, with the ascent added back to get the baseline.
		if (moved instanceof Property && moved.getPropertyValue("x") == null) {
			int i = 4 * editor.canvas.getSelected();
			x = editor.canvas.table.values[i];
			y = editor.canvas.table.values[i + 1] + editor.canvas.getFontMetrics(Column.FONT).getAscent();
		}
		int nx = snap(x + dx), ny = snap(y + dy);
		commands.add(new SetPropertyCommand(moved, "x", nx));
		commands.add(new SetPropertyCommand(moved, "y", ny));
		if (moved instanceof Location)
			for (String s : LOCATION) {
				Property label = moved.getLocalProperty(s);
				if (label != null && label.getLocalProperty("x") != null) {
					// A label that has its own position moves by the owner's snapped shift, so the
					// two keep their offset. Example: owner x 100 snapped to 120 moves a label at
					// 130 to 150.
					commands.add(new SetPropertyCommand(label, "x", label.getX() + nx - (int) x));
					commands.add(new SetPropertyCommand(label, "y", label.getY() + ny - (int) y));
				}
			}
		// All commands go to the document in a single execute call.
		editor.template.getDocument().execute(commands.toArray(new Command[0]));
	}

	@Override
	public void click(MouseEvent e, Point2D p) {
		int i = editor.canvas.indexAt(p.getX(), p.getY());
		if (e.getClickCount() != 2 || i < 0 || !editor.isEditable())
			return;
		Element element = (Element) editor.canvas.elementAt(i);
		// A double click on a label or nail edits the element that holds it.
		if (element instanceof Property || element instanceof Nail)
			element = element.getParent();
		// Anything that is not a location gets the edge fields.
		String[] names = element instanceof Location ? LOCATION : EDGE;
		JPanel panel = new JPanel(new GridLayout(0, 2));
		JTextField[] fields = new JTextField[names.length];
		for (int k = 0; k < names.length; k++) {
			panel.add(new JLabel(DrawingPanel.bundle.getString("ptec_" + names[k])));
			Object value = element.getPropertyValue(names[k]);
			panel.add(fields[k] = new JTextField(value == null ? "" : value.toString(), 20));
		}
		if (JOptionPane.showConfirmDialog(editor, panel, DrawingPanel.bundle.getString("ptec_edit"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		List<Command> commands = new ArrayList<Command>();
		// Only fields whose text changed become commands; if none changed, nothing is executed.
		for (int k = 0; k < names.length; k++)
			if (!fields[k].getText().equals(element.getPropertyValue(names[k])))
				commands.add(new SetPropertyCommand(element, names[k], fields[k].getText()));
		if (!commands.isEmpty())
			element.getDocument().execute(commands.toArray(new Command[0]));
	}

	@Override
	public void handleAction(ActionEvent e) {
		GraphCanvas c = editor.canvas;
		int i = c.getSelected();
		if (!"Delete".equals(e.getActionCommand()) || i < 0 || !editor.isEditable())
			return;
		Element element = (Element) c.elementAt(i);
		// The selection is cleared before the change, so its index does not outlive the element.
		c.select(-1);
		// Deleting a label sets the parent's property of that name to null. Other elements are
		// removed as nodes.
		element.getDocument().execute(element instanceof Property
				? new SetPropertyCommand(element.getParent(), ((Property) element).getName(), null)
				: new RemoveElementCommand((Node) element));
	}
}
