package editor;

import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Trace rows: a state shows the location of each process, a transition its edges, indented.
 */
public final class TraceListRenderer extends JLabel implements ListCellRenderer {
	public TraceListRenderer(Simulator simulator) {
		// A nonblank start text gives the label a row height before the first value arrives.
		super(" ");
		// Opaque so the selection background is painted.
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		if (value instanceof SystemState) {
			StringBuilder text = new StringBuilder("(");
			for (SystemLocation location : ((SystemState) value).getLocationVector()) {
				String name = location.getName();
				// A length above 1 means a name already follows "("; an empty name shows as a
				// dash, so two processes give "(a, -)".
				text.append(text.length() > 1 ? ", " : "").append(name.isEmpty() ? "-" : name);
			}
			setText(text.append(')').toString());
		} else
			setText("    " + value);
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setFont(list.getFont());
		return this;
	}
}
