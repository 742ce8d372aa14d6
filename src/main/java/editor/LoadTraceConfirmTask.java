/*
 * Runnable that re-enables the verification's inspector, asks a yes/no question using the load
 * warning message and a title from the resource bundle, and on yes passes the stored traces and
 * start index to the simulator's loadTrace.
 */
package editor;

import com.talvitec.gui.verifier.Verification;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Asks the user to confirm loading the traces into the simulator.
 */
public final class LoadTraceConfirmTask implements Runnable {
    /**
     * Reference kept from the constructor and passed to loadTrace as given.
     */
    private Vector traces;
    /**
     * Passed as the second argument of loadTrace.
     */
    private int index;
    private Verification verification;

    public LoadTraceConfirmTask(Verification verification,
                                Vector traces,
                                int index) {
        this.verification = verification;
        this.traces = traces;
        this.index = index;
    }

    public final void run() {
        // Make sure the inspector is enabled.
        verification.inspector.setEnabled(true);
        // Answering no or closing the dialog leaves the simulator untouched.
        if (JOptionPane.showConfirmDialog(verification.inspector,
                                          Verification.getLoadWarningMessage(),
                                          Verification.getResourceBundle().
                                          getString("v_loadWarningTitle"),
                                          JOptionPane.YES_NO_OPTION)
            == JOptionPane.YES_OPTION
            ) {
            // Confirmed.  Load the traces.
            verification.simulator.loadTrace(traces, index);
        }
    }
}
