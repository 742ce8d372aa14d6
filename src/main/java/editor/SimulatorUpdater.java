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
public final class SimulatorUpdater implements EngineTask, Runnable {
	private Simulator simulator;
	private SystemState state;
	private Vector choices;

	public SimulatorUpdater(Simulator simulator) {
		this.simulator = simulator;
	}

	public final void update() {
		SimulatorUpdater task = new SimulatorUpdater(simulator);
		task.state = Simulator.getCurrentState(simulator);
		Simulator.getInspector(simulator).executeTask(task);
	}

	@Override
	public final void execute() throws Exception {
		choices = SystemInspector.getEngine(Simulator.getInspector(simulator)).getTransitions(state);
		EventQueue.invokeLater(this);
	}

	@Override
	public final void run() {
		if (Simulator.getCurrentState(simulator) == state) {
			Simulator.setChoicesOf(simulator, choices);
			Simulator.markUpdated(simulator, true);
			Simulator.triggerUpdate(simulator);
		}
	}
}
