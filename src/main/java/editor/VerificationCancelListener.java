/*
 * Property listener for an option pane that, once the pane reports an answer, cancels the
 * inspector's engine and appends the killing message to the verifier output.
 */
package editor;

import com.talvitec.gui.verifier.Verification;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

public final class VerificationCancelListener implements PropertyChangeListener {
    private Verification verification;

    public VerificationCancelListener(Verification verification) {
        this.verification = verification;
    }

    public final void propertyChange(PropertyChangeEvent event) {
        // Only value and input-value changes react; other pane properties are ignored, and each
        // matching event cancels again and appends another line.
        if (event.getPropertyName().equals(JOptionPane.VALUE_PROPERTY) || event.getPropertyName().equals(JOptionPane.INPUT_VALUE_PROPERTY)) {
            verification.inspector.getEngine().cancel();
            verification.verifier.appendMessage(Verification.getResourceBundle().getString("v_killing") + '\n');
        }
    }
}
