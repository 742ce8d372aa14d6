package editor;

import com.talvitec.gui.simulator.Simulator;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Passes the slider's speed to a running playback. */
public final class SpeedSliderListener implements ChangeListener {
	private Simulator simulator;

	public SpeedSliderListener(Simulator simulator) {
		this.simulator = simulator;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		// Without a running playback there is no timer, and the slider change is ignored here.
		Timer timer = Simulator.getPlaybackTimer(simulator);
		if (timer != null)
			timer.setDelay(Simulator.getReplayDelay(simulator));
	}
}
