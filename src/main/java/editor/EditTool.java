package editor;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** A tool of the drawing panel; it gets the panel's mouse events in model coordinates. */
public abstract class EditTool {
	public abstract String getName();

	public void activate() {
	}

	public void deactivate() {
		// Switching away from a tool drops any edge it is drawing.
		cancelEdge();
	}

	/**
	 * press, drag, release and hover call the mouse hooks, so a subclass may override either
	 * level.
	 */
	public void press(MouseEvent e, Point2D p) {
		mousePressed(e, p);
	}

	public void drag(MouseEvent e, Point2D p) {
		mouseDragged(e, p);
	}

	public void release(MouseEvent e, Point2D p) {
		mouseReleased(e, p);
	}

	public void click(MouseEvent e, Point2D p) {
	}

	public void hover(Point2D p) {
		mouseMoved(p);
	}

	public void exit() {
	}

	public void handleAction(ActionEvent e) {
	}

	/** True while no gesture is under way, so the tool may be switched. */
	public boolean isArmed() {
		// By default the tool is armed whenever it is idle, and the base tool is always idle.
		return isIdle();
	}

	public void reset() {
	}

	public void cancelEdge() {
	}

	public void mouseMoved(Point2D p) {
	}

	public void mousePressed(MouseEvent e, Point2D p) {
	}

	public void mouseDragged(MouseEvent e, Point2D p) {
	}

	public void mouseReleased(MouseEvent e, Point2D p) {
	}

	public boolean isIdle() {
		return true;
	}
}
