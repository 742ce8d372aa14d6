package editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.SystemState;

import java.awt.EventQueue;
import java.util.Vector;

/**
 * Asks the engine for the transitions leaving the simulator's current state on the task executor,
 * and hands them to the simulator on the event thread unless the state has changed meanwhile.
 */
public final class SimulatorUpdater {
	private Simulator simulator;

	public SimulatorUpdater(Simulator simulator) {
		this.simulator = simulator;
	}

	public final void update() {
		// Read before the task runs, so the answer can be matched to the state it was asked for.
		SystemState state = Simulator.getCurrentState(simulator);
		SystemInspector inspector = Simulator.getInspector(simulator);
		inspector.executeTask(() -> {
			Vector choices = SystemInspector.getEngine(inspector).getTransitions(state);
			EventQueue.invokeLater(() -> {
				// The identity check drops choices for a state the simulator left while the engine
				// was working.
				if (Simulator.getCurrentState(simulator) == state) {
					Simulator.setChoicesOf(simulator, choices);
					Simulator.markUpdated(simulator, true);
					Simulator.triggerUpdate(simulator);
				}
			});
		});
	}
}
