/*
 * Action listener that, on each event, copies the verification's current index into its spinner so
 * the shown value follows that index.
 */
package editor;

import com.talvitec.gui.verifier.Verification;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class VerificationSpinnerListener implements ActionListener {
    private Verification verification;

    public VerificationSpinnerListener(Verification verification) {
        this.verification = verification;
    }

    public final void actionPerformed(ActionEvent event) {
        Verification.getSpinner(verification).setValue(Verification.getIndex(verification));
    }
}
