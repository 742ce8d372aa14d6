package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Lets the user choose the variables shown. */
public final class ViewVariablesAction extends AbstractAction {
	/**
	 * Only delegates; the choice is made in Simulator.
	 */
	private Simulator simulator;

	public ViewVariablesAction(Simulator simulator) {
		this.simulator = simulator;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Simulator.chooseVisibleVariables(simulator);
	}
}
