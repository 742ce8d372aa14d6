/*
 * Table cell renderer for cells holding TraceRow objects: the default renderer draws the row's
 * value, and the text is dark green when the row is satisfied, otherwise black.
 */
package editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 ** <code>ColoredCellRenderer</code> is a table cell renderer which
 ** colors values in green or black.
 ***/
public final class ColoredCellRenderer extends DefaultTableCellRenderer {
  public final Component getTableCellRendererComponent(JTable table,
						       Object value,
						       boolean isSelected,
						       boolean hasFocus,
						       int rowIndex,
						       int column) {
    // Every cell value must be a TraceRow; any other type throws ClassCastException.
    TraceRow row = (TraceRow)value;
    JComponent result = (JComponent)super.getTableCellRendererComponent(table,
									row.value,
									isSelected,
									hasFocus,
									rowIndex,
									column);
    // The color is set on every call, so a reused renderer component never keeps the previous
    // row's color.
    result.setForeground(row.satisfied?Color.GREEN.darker():Color.BLACK);
    return result;
  }
}
