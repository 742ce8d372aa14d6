package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Selects the previous row of the trace. */
public final class PrevAction extends AbstractAction {
	private Simulator simulator;

	public PrevAction(Simulator simulator) {
		this.simulator = simulator;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// No range check is made here. On the first row the index passed is -1.
		Simulator.selectTraceRowOf(simulator, Simulator.getTraceSelectedIndex(simulator) - 1);
	}
}
