/*
 * Runnable that, when run, sets the verification's index to the value captured at construction.
 */
package editor;

import com.talvitec.gui.verifier.Verification;

public final class VerificationTask implements Runnable {
    private int index;
    private Verification verification;

    public VerificationTask(Verification verification, int index) {
        this.verification = verification;
        this.index = index;
    }

    public final void run() {
        Verification.setIndex(verification, index);
    }
}
