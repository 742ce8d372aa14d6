package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Each tick of the random timer takes a random enabled transition. */
public final class RandomTimerListener implements ActionListener {
	private Simulator simulator;

	public RandomTimerListener(Simulator simulator) {
		this.simulator = simulator;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The step is requested before the update is triggered, so the refresh covers the new
		// state.
		Simulator.requestRandomStep(simulator, true);
		Simulator.triggerUpdate(simulator);
	}
}
