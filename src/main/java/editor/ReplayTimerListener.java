package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Each tick of the replay timer moves one step along the trace. */
public final class ReplayTimerListener implements ActionListener {
	private Simulator simulator;

	public ReplayTimerListener(Simulator simulator) {
		this.simulator = simulator;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The step is requested before the update is triggered, so the refresh covers the new
		// state.
		Simulator.requestReplayStep(simulator, true);
		Simulator.triggerUpdate(simulator);
	}
}
