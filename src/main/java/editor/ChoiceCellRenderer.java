/*
 * Paints each row of the simulator's choice list as a text field showing the value's string, with
 * border, colors, font and enabled state taken from the list. The row index is also used to look
 * up the matching transition in the simulator's choices, so the list and those choices must stay
 * in step.
 */
package editor;

import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.Transition;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public final class ChoiceCellRenderer extends JTextField
    implements ListCellRenderer
{
    private final Border focusBorder = LineBorder.createGrayLineBorder();
    private final Border plainBorder = new EmptyBorder(1, 1, 1, 1);
    private Simulator simulator;

    public ChoiceCellRenderer(Simulator s) 
    {
        simulator = s;
    }
   public final Component getListCellRendererComponent(JList list, Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    {
        String label = value.toString();
        setBorder(cellHasFocus ? focusBorder : plainBorder);
        setText(label);
        // Unselected entries without a target state are grayed out
        setForeground(isSelected ? list.getSelectionForeground() :  ((Simulator.getChoices(simulator).getTransition(index)).getTarget() == null ? Color.gray :  list.getForeground()));
        setBackground(isSelected ? list.getSelectionBackground() :  list.getBackground());
        setEnabled(list.isEnabled());    
        setFont(list.getFont());
        // One instance is returned for every row, so each call must set all of these properties
        // again.
        return this;
    }
}
