/*
 * Draws a new edge step by step. While idle, hovering selects the element under the pointer, and a
 * press on a location starts an InsertEdgeCommand at the snapped point. While a command exists,
 * pointer moves drag the loose end. Releases on empty space add nails or commit the edge, and a
 * right-button press cancels it. The command field is the only state: it is null exactly when the
 * tool is idle, and every path that ends the edge clears it and restores the previous tool.
 */
package editor;

import com.talvitec.model.core2.InsertEdgeCommand;
import com.talvitec.model.core2.Location;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** A tool to draw new edges. */
final class TransitionEditTool extends EditTool {
	private DrawingPanel editor;
	private InsertEdgeCommand edgeCommand;

	TransitionEditTool(DrawingPanel editor) {
		super();
		this.editor = editor;
	}

	@Override
	public final String getName() { 
		return "select-transition-tool"; 
	}
	
	@Override
	public final void reset() { 
		this.editor.resetter.reset(); 
	}

	@Override
	public final void cancelEdge() {
		if (this.edgeCommand != null) {
			this.edgeCommand.cancel();
			this.edgeCommand = null;
		}
	}
	
	/**
	 * A valid end is a found element of type 0. It may be the edge's own source only if the edge
	 * already has nails, so a nail-less edge cannot close on itself.
	 */
	private boolean isValidEnd(int index) {
		return index >= 0 && this.editor.canvas.typeOf(index) == 0
				&& (this.editor.canvas.elementAt(index) != this.edgeCommand.getSource() || this.edgeCommand.hasNails());
	}
	
	private void moveEdgeEnd(Point2D p) {
		int index = this.editor.canvas.findIndexAt(p.getX(), p.getY(), 0);
		if (isValidEnd(index)) this.editor.canvas.select(index);	
		else this.editor.canvas.select(-1);
		double x0 = p.getX();
		double y0 = p.getY();
		if (this.editor.isEditable()) {
			x0 = this.editor.snapToGrid(x0);
			y0 = this.editor.snapToGrid(y0);
		}
		this.edgeCommand.move((int) x0, (int) y0);
	}
	
	@Override
	public final void mouseMoved(Point2D p) {
		if (this.edgeCommand == null) {
			int index = this.editor.canvas.findIndexAt(p.getX(), p.getY(), 0);
			this.editor.canvas.select(index);
		} else moveEdgeEnd(p);
	}

	@Override
	public final void mousePressed(MouseEvent e, Point2D p) {
		if (this.edgeCommand == null) {
			int index;
			if ((index = this.editor.canvas.findIndexAt(p.getX(), p.getY(), 0)) >= 0) {
				Location location = (Location) this.editor.canvas.elementAt(index);
				double x0 = p.getX();
				double y0 = p.getY();
				if (this.editor.isEditable()) {
					x0 = this.editor.snapToGrid(x0);
					y0 = this.editor.snapToGrid(y0);
				}
				this.edgeCommand = new InsertEdgeCommand(location, (int)x0, (int)y0);
				this.editor.canvas.select(-1);
			}
		} else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {	
			this.edgeCommand.cancel();			
			this.edgeCommand = null;
			this.editor.restoreTool();
		}
	}
	
	@Override
	public final void mouseDragged(MouseEvent e, Point2D p) {
		if (this.edgeCommand != null) moveEdgeEnd(p);
	}
	
	@Override
	public final void mouseReleased(MouseEvent e, Point2D p) {
		if (this.edgeCommand != null) {
			int index = this.editor.canvas.findIndexAt(p.getX(), p.getY(), 0);
			boolean rightClick = DrawingPanel.isAddModifier(e);
			double x0 = p.getX();
			double y0 = p.getY();
			if (this.editor.isEditable()) {
				x0 = this.editor.snapToGrid(x0);
				y0 = this.editor.snapToGrid(y0);
			}
			// A release over empty space adds a nail and drawing goes on. With the add modifier
			// held, the edge is committed at that point instead.
			if (index == -1 && !rightClick) {
				this.edgeCommand.addNail((int) x0, (int) y0);
				return;
			} else if (index == -1 && rightClick) {
				this.edgeCommand.commit((int) x0, (int) y0);
			} else {
				// Releasing on the start location of a nail-less edge fails this check, as happens
				// right after the starting press, so drawing simply continues.
				if (!isValidEnd(index)) 
					return;
				this.edgeCommand.commit((Location) this.editor.canvas.elementAt(index));
			}
			this.edgeCommand = null;
			this.editor.restoreTool();
		}
	}

	@Override
	public final boolean isIdle() {
		return this.edgeCommand == null;
	}
}
