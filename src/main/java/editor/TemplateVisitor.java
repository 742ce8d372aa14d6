package editor;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

/** Reports the edges touching the tracker's current element as changed. */
public final class TemplateVisitor extends AbstractVisitor {
	private PropertyChangeTracker tracker;

	public TemplateVisitor(PropertyChangeTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void visitEdge(Edge edge) {
		// An edge from the element to itself is reported once, as both ends share one test.
		if (edge.getSource() == tracker.currentElement || edge.getTarget() == tracker.currentElement)
			tracker.owner.elementChanged(edge);
	}
}
