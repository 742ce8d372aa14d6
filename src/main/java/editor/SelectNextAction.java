package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;

/** Moves the selection in the list of transitions down. */
public final class SelectNextAction extends AbstractAction {
	private Simulator simulator;

	public SelectNextAction(Simulator simulator) {
		this.simulator = simulator;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		JList list = Simulator.getChoiceList(simulator);
		// With no selection the index is -1, so this selects the first row. The size check stops
		// at the last row.
		int index = list.getSelectedIndex() + 1;
		if (index >= 0 && index < Simulator.getChoices(simulator).getSize()) {
			list.setSelectedIndex(index);
			list.ensureIndexIsVisible(index);
		}
	}
}
