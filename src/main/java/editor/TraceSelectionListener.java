package editor;

import com.talvitec.gui.simulator.Simulator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class TraceSelectionListener
    implements ListSelectionListener
{
    private Simulator simulator;

    /**
     * Construct listener with simulator to update.
     *
     * @param simulator Simulator.
     */
    public TraceSelectionListener(Simulator simulator)
    {
        this.simulator = simulator;
    }

    /**
     * A selection event was received; request an update of the choices.
     *
     * @param e Source of event.
     */
    public final void valueChanged(ListSelectionEvent e)
    { 
        // Each selection change only requests a choice update.
        Simulator.requestChoiceUpdate(simulator);
    }
}
