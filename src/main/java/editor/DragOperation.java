package editor;

import java.awt.geom.Point2D;

/** A drag under way in a tool: each step goes to dragEnd, the release to commitEnd. */
public abstract class DragOperation {
	/**
	 * The tool is not kept.
	 */
	public DragOperation(EdgeTool tool) {
	}

	abstract void dragEnd(Point2D p);

	abstract void commitEnd();
}
