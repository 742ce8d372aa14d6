/*
 * Moves one end of an existing edge during a drag. The constructor records which end was grabbed
 * and whether the edge had nails at that moment. Each dragEnd call snaps the point when the editor
 * is editable and shows a preview. It then either reattaches the end to a location under the point
 * or turns the end into a nail, or moves that nail. All of this goes through one command created
 * on the first dragEnd, so commitEnd relies on at least one dragEnd call before it.
 */
package editor;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.SetEndPointCommand;
import com.talvitec.model.core2.SetSourceCommand;
import com.talvitec.model.core2.SetTargetCommand;

import java.awt.geom.Point2D;

/** Drag an edge end point. */
final class EdgeEndpointDragger extends DragOperation {
	
	private int nodeIndex;
	/**
	 * End type read from the canvas: 9 takes the source end and 10 the target end.
	 */
	private int endKind;
	/**
	 * Read once when the drag starts, so a nail added later in the same drag does not change the
	 * coincidence rule below.
	 */
	private boolean hadNails;
	private Edge edge;
	private EdgeTool owner;
	private SetEndPointCommand endPointCommand;

	EdgeEndpointDragger(EdgeTool owner, int nodeIndex) {
		super(owner);
		this.owner = owner;
		this.nodeIndex = nodeIndex;
		this.endKind = owner.editor.canvas.typeOf(nodeIndex);
		this.edge = (Edge) owner.editor.canvas.elementAt(this.nodeIndex);
		this.hadNails = this.edge.getFirst() != null;
	}

	@Override
	final void dragEnd(Point2D p) {
		if (this.endPointCommand == null) {
			Document doc = this.owner.editor.template.getDocument();
			Edge draggedEdge = (Edge) this.owner.editor.canvas.elementAt(this.nodeIndex);
			if (this.endKind == 9) {
				this.endPointCommand = new SetSourceCommand(doc, draggedEdge);
			} else {
				this.endPointCommand = new SetTargetCommand(doc, draggedEdge);
			}
		}
		double x0 = p.getX();
		double y0 = p.getY();
		if (this.owner.editor.isEditable()) {
			x0 = this.owner.editor.snapToGrid(x0);
			y0 = this.owner.editor.snapToGrid(y0);
		}
		this.owner.editor.canvas.setPreview(x0, y0, 0.0D, 0.0D);
		int index;
		if ((index = this.owner.editor.canvas.findIndexAt(x0, y0, 0)) >= 0) {
			Location location = (Location) this.owner.editor.canvas.elementAt(index);
			// For an edge without nails, a drop onto the opposite end's location is ignored,
			// so source and target cannot coincide.
			if ((this.endKind == 9 && this.edge.getTarget() == location || this.endKind == 10 && this.edge.getSource() == location)
				&& !this.hadNails) {
				return;
			}
			this.endPointCommand.setEndPoint(location);
			// The end's canvas index is looked up again after reattaching, because the end now
			// belongs to the new location.
			this.nodeIndex = this.owner.editor.canvas.indexOf(this.edge, this.endKind);
			this.owner.editor.canvas.select(this.nodeIndex);
		} else {
			// An end still attached to a location is first converted into a nail and selected.
			// Once the dragged item is a nail (type 8), later calls only move it.
			if (this.owner.editor.canvas.typeOf(this.nodeIndex) != 8) {
				Nail nail = this.endPointCommand.convertToNail((int) x0, (int) y0);
				this.nodeIndex = this.owner.editor.canvas.indexOf(nail, 8);
				this.owner.editor.canvas.select(this.nodeIndex);
			} else {
				this.endPointCommand.moveNailTo((int) x0, (int) y0);
			}
		}
	}

	@Override
	final void commitEnd() { 
		this.endPointCommand.commit(); 
	}

}
