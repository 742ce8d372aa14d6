package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Start or stop replay.
 */
public final class ReplayAction extends AbstractAction
{
    private Simulator simulator;

    /**
     * Construct replay action.
     *
     * @param simulator Simulator linked to this action.
     */
    public ReplayAction(Simulator simulator)
    { super(); this.simulator = simulator; }

    /**
     * Start or stop replay.
     *
     * @param e Unused.
     */
    public final void actionPerformed(ActionEvent e)
    {
        // A null playback timer means nothing is playing, so the action starts replay; otherwise it
        // stops playback.
        if (Simulator.getPlaybackTimer(simulator) == null)
            Simulator.startReplay(simulator);
        else 
            Simulator.stopPlaybackOf(simulator);
    }
}
