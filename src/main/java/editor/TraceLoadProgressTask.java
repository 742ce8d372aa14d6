/*
 * Runnable that sets the verification spinner's maximum to the value given at construction and
 * puts the loading-trace text from the resource bundle into the status label.
 */
package editor;

import com.talvitec.gui.verifier.Verification;

/**
 * Updates the progress maximum and the status text when loading traces.
 */
public final class TraceLoadProgressTask implements Runnable {
    /**
     * Upper bound applied to the spinner each time the task runs.
     */
    private int max;
    private Verification verification;

    public TraceLoadProgressTask(Verification verification, int max) {
        this.verification = verification;
        this.max = max;
    }

    public final void run() {
        Verification.getSpinner(verification).setMaximum(max);
        Verification.getStatusLabel(verification).
        setText(Verification.getResourceBundle().getString("v_loadingTrace"));
    }
}
