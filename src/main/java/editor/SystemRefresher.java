package editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.EventQueue;

/**
 * Refreshes the process panels of a new system, then gets its initial state from the engine on the
 * task executor and starts the trace with it, unless another system or a trace (from the verifier)
 * has come meanwhile.
 */
public final class SystemRefresher implements Runnable {
	private Simulator simulator;
	private TalvitecSystem system;

	public SystemRefresher(Simulator simulator, TalvitecSystem system) {
		this.simulator = simulator;
		this.system = system;
	}

	@Override
	public final void run() {
		// The system may have been replaced before this ran; its panels must then not be
		// refreshed.
		if (Simulator.getSystem(simulator).value != system)
			return;
		simulator.updateProcessPanels();
		SystemInspector inspector = Simulator.getInspector(simulator);
		// The engine call runs on the task executor; its result goes back to the event thread
		// through invokeLater.
		inspector.executeTask(() -> {
			SystemState initial = SystemInspector.getEngine(inspector).getInitialState(system);
			EventQueue.invokeLater(() -> {
				// Checked again because the system or trace can change while the engine works; a
				// nonempty trace is never overwritten.
				if (Simulator.getSystem(simulator).value == system && Simulator.getTrace(simulator).getSize() == 0) {
					Simulator.getTrace(simulator).setInitialState(initial);
					// Row 0 is the initial state just set.
					Simulator.selectTraceRowOf(simulator, 0);
					Simulator.requestChoiceUpdate(simulator);
				}
			});
		});
	}
}
