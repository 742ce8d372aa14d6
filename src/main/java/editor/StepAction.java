package editor;

import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.Transition;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Takes the selected enabled transition. The event may be null. */
public final class StepAction extends AbstractAction {
	private Simulator simulator;

	public StepAction(Simulator simulator) {
		this.simulator = simulator;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Transition transition = Simulator.getSelectedChoice(simulator);
		// No selection, or a transition without a target, leaves the trace as it is; e is never
		// read.
		if (transition != null && transition.getTarget() != null)
			Simulator.applyTransitionOf(simulator, transition);
	}
}
