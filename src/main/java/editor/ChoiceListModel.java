package editor;

import com.talvitec.model.system.Transition;

import java.util.Vector;

import javax.swing.AbstractListModel;

/** The transitions leaving the simulator's current state. */
public final class ChoiceListModel extends AbstractListModel {
	/**
	 * The vector is shared, not copied, and this model fires no change events when it changes.
	 */
	private Vector<Transition> transitions;

	public ChoiceListModel(Vector<Transition> transitions) {
		this.transitions = transitions;
	}

	@Override
	public final int getSize() {
		return transitions.size();
	}

	@Override
	public final Object getElementAt(int index) {
		return transitions.get(index);
	}

	public final Transition getTransition(int index) {
		return transitions.get(index);
	}

	/**
	 * The engine computes the transitions anew for every state, so a transition of the trace is
	 * found by its edges (Transition.equals) rather than by identity.
	 * @return its index, or -1
	 */
	public final int indexOf(Transition transition) {
		// Returns the first index whose edges match.
		return transitions.indexOf(transition);
	}
}
