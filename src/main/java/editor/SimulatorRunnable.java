/*
 * Runs the simulator's scheduled updates first and only then clears its updating flag, passing
 * false.
 */
package editor;

import com.talvitec.gui.simulator.Simulator;

public final class SimulatorRunnable implements Runnable {
	private Simulator simulator;

	public SimulatorRunnable(Simulator simulator) {
		this.simulator = simulator;
	}

	@Override
	public final void run() {
		Simulator.runScheduledUpdates(this.simulator);
		Simulator.clearUpdating(this.simulator, false);
	}
}
