package editor;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Node;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/** Adds a nail to the edge pressed, in the segment nearest the point. */
final class NailTool extends EdgeTool {
	NailTool(DrawingPanel editor) {
		super(editor);
	}

	@Override
	public String getName() {
		return "select-nail-tool";
	}

	@Override
	public void mousePressed(MouseEvent e, Point2D p) {
		// Only entries of type 3 are hit.
		int i = editor.canvas.findIndexAt(p.getX(), p.getY(), 3);
		if (i >= 0 && editor.isEditable()) {
			Edge edge = (Edge) editor.canvas.elementAt(i);
			double[] q = EdgeColumn.points(edge);
			// q holds x,y pairs; segment k runs from pair k to k+2, so four points give segments
			// 0, 2 and 4.
			int best = 0;
			for (int k = 2; k + 2 < q.length; k += 2)
				if (Line2D.ptSegDist(q[k], q[k + 1], q[k + 2], q[k + 3], p.getX(), p.getY()) < Line2D
						.ptSegDist(q[best], q[best + 1], q[best + 2], q[best + 3], p.getX(), p.getY()))
					best = k;
			Node after = null;
			// With a source, segment 0 starts at it and after stays null; otherwise q starts at
			// the first nail.
			for (int k = edge.getSource() == null ? 0 : 2; k <= best; k += 2)
				after = after == null ? edge.getFirst() : after.getNext();
			edge.getDocument().execute(
					new InsertElementCommand(edge, after, edge.createNail(snap(p.getX()), snap(p.getY()))));
		}
		editor.restoreTool();
	}
}
