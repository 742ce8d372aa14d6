package editor;

import com.talvitec.gui.simulator.Simulator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Only asks for an update and does not check getValueIsAdjusting, so one drag can send several
 * requests.
 */
public final class ChoiceSelectionListener
    implements ListSelectionListener
{
    private Simulator simulator;

    /**
     * Construct listener with simulator to update.
     *
     * @param simulator Simulator.
     */
    public ChoiceSelectionListener(Simulator simulator)
    {
        this.simulator = simulator;
    }

    /**
     * A selection event was received; request update of the view.
     *
     * @param e Source of event.
     */
    public final void valueChanged(ListSelectionEvent e)
    { 
        // Every selection event, including intermediate ones, only requests an update.
        Simulator.requestViewUpdate(simulator);
    }
}
