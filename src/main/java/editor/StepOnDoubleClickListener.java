package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Performs the simulator's step action on a double click, if that action
 * is enabled.
 */
public final class StepOnDoubleClickListener
    extends MouseAdapter
{
    private Simulator simulator;

    /**
     * Construct listener with simulator to update.
     *
     * @param simulator Simulator whose step action is performed.
     */
    public StepOnDoubleClickListener(Simulator simulator)
    { super(); this.simulator = simulator; }

    /**
     * On a double click, perform the step action if it is enabled.
     *
     * @param e Event originator.
     */
    public final void mouseClicked(MouseEvent e)
    {
        // Only an exact count of 2 steps. Calling actionPerformed directly ignores the disabled
        // state, hence the check. The step action must accept a null event.
        if (e.getClickCount() == 2 && simulator.stepAction.isEnabled())
            simulator.stepAction.actionPerformed(null);
    }
}
