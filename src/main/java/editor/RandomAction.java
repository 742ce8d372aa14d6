package editor;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Start random simulation or stop playback.
 */
public final class RandomAction extends AbstractAction
{
    /**
     * One action serves as both start and stop. Which one it does depends only on the simulator's
     * playback timer.
     */
    private Simulator simulator;

    /**
     * Construct random action.
     *
     * @param simulator Simulator linked to this action.
     */
    public RandomAction(Simulator simulator)
    { super(); this.simulator = simulator; }

    /**
     * Start random simulation or stop playback.
     *
     * @param e Unused.
     */
    public final void actionPerformed(ActionEvent e)
    {
        // A null playback timer means nothing is playing, so the action starts a random run;
        // otherwise it stops playback.
        if (Simulator.getPlaybackTimer(simulator) == null)
            Simulator.startRandom(simulator);
        else
            Simulator.stopPlaybackOf(simulator);
    }
}
