package editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** This class renders trace rows in dark green when highlighted, otherwise in black. */
public final class ColoredCellRenderer2 extends DefaultTableCellRenderer {
	/** @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int) */
	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		// Cell values must be TraceRow. The foreground is set on every call because the renderer
		// component is reused across cells.
		TraceRow tr = ((TraceRow) value);
		JComponent label = (JComponent) super.getTableCellRendererComponent(table, tr.text, isSelected, hasFocus, row, column);
		label.setForeground(tr.highlighted ? Color.GREEN.darker() : Color.BLACK);
		return label;
	}
}
