package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class LoadTraceAction extends AbstractAction
{
    private Simulator simulator;

    /**
     * Construct load trace action.
     *
     * @param simulator Simulator linked to this action.
     */
    public LoadTraceAction(Simulator simulator)
    {
        super();	
        this.simulator = simulator;
    }

    /**
     * @param e Unused.
     */
    public final void actionPerformed(ActionEvent e)
    {
        // This action loads a trace file into the simulator. The event is not read.
        Simulator.loadTraceFile(simulator);
    }
    
}
