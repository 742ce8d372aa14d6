package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches between all clock constraints and only the sufficient ones. */
public final class ViewFullDBMAction extends AbstractAction {
	private Simulator simulator;

	public ViewFullDBMAction(Simulator simulator) {
		this.simulator = simulator;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Simulator.setShowFullDBM(simulator, !Simulator.isShowFullDBM(simulator));
		// The variables are redrawn at once, so the switch shows without a new step.
		Simulator.refreshVariables(simulator);
	}
}
