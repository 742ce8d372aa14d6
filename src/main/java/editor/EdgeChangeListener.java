package editor;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;

/** Reports a change of an edge's ends as a change of the edge. */
public final class EdgeChangeListener extends AbstractEventListener {
	private NailBinderBase owner;

	public EdgeChangeListener(NailBinderBase owner) {
		this.owner = owner;
	}

	@Override
	public void edgeSourceChanged(Edge edge, Location oldSource, Location newSource) {
		// The old and new ends are not passed on; the owner only learns that the edge changed.
		owner.elementChanged(edge);
	}

	@Override
	public void edgeTargetChanged(Edge edge, Location oldTarget, Location newTarget) {
		owner.elementChanged(edge);
	}
}
