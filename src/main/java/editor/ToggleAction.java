package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Stops a running playback, otherwise takes a step. */
public final class ToggleAction extends AbstractAction {
	private Simulator simulator;

	public ToggleAction(Simulator simulator) {
		this.simulator = simulator;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (Simulator.getPlaybackTimer(simulator) != null)
			Simulator.stopPlaybackOf(simulator);
		else if (simulator.stepAction.isEnabled())
			simulator.stepAction.actionPerformed(e);
	}
}
