package editor;

import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.TalvitecSystem;

import java.util.Observable;
import java.util.Observer;

/**
 * Update simulator when system changes.
 */
public final class SimulatorUpdateObserver
    implements Observer
{
    private Simulator simulator;

    /**
     * Construct a simulator updater for the given simulator.
     *
     * @param simulator Simulator to update.
     */
    public SimulatorUpdateObserver(Simulator simulator)
    { this.simulator = simulator; }

    /**
     * The system has changed.
     *
     * @param observable Observed system.
     * @param system New system.
     */
    public final void update(Observable observable, Object system)
    { Simulator.setSystem(simulator, (TalvitecSystem) system); }
}
