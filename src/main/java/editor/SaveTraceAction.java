package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Save the trace to a file.
 */
public final class SaveTraceAction extends AbstractAction
{
    /**
     * Only passed on to saveTraceFile, which chooses and writes the file.
     */
    private Simulator simulator;

    /**
     * Construct save trace action.
     *
     * @param simulator Simulator linked to this action.
     */
    public SaveTraceAction(Simulator simulator)
    {
        super();
        this.simulator = simulator;
    }

    /**
     * Save the trace to a file.
     *
     * @param e Unused.
     */
    public final void actionPerformed(ActionEvent e)
    {
	// This action writes the simulator's trace to a file. It does not start replay.
	Simulator.saveTraceFile(simulator);
    }
}
