package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Selects the next row of the trace. */
public final class NextAction extends AbstractAction {
	private Simulator simulator;

	public NextAction(Simulator simulator) {
		this.simulator = simulator;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Simulator.selectTraceRowOf(simulator, Simulator.getTraceSelectedIndex(simulator) + 1);
	}
}
