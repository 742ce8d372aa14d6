package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Jump to latest element in trace.
 */
public final class FastForwardAction extends AbstractAction
{
    private Simulator simulator;

    /**
     * Construct fast forward action.
     *
     * @param simulator Simulator linked to this action.
     */
    public FastForwardAction(Simulator simulator)
    { super(); this.simulator = simulator; }

    /**
     * Jump to latest element in the generated trace.
     *
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Guards the empty trace, where size - 1 would be -1.
        if (Simulator.getTrace(simulator).getSize() > 0) 
        {
            // select last element in list
            Simulator.selectTraceRowOf(simulator,
                                       Simulator.getTrace(simulator)
                                       .getSize() - 1);
        }
    }
}
