package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Move back to the start of the generated trace.
 */
public final class RewindAction extends AbstractAction
{
    private Simulator simulator;

    /**
     * Construct rewind action.
     *
     * @param simulator Simulator linked to this action.
     */
    public RewindAction(Simulator simulator)
    { super(); this.simulator = simulator; }

    /**
     * Move back to the start of the generated trace.
     *
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Guards the empty trace, where row 0 does not exist.
        if (Simulator.getTrace(simulator).getSize() > 0)
            // select first element
            Simulator.selectTraceRowOf(simulator, 0);
    }
    
}
