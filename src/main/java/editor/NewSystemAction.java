/*
 * Swing action that resets the load file and starts a new system, but only after the
 * unsaved-change check passes and while the verifier is idle.
 */
package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class NewSystemAction extends AbstractAction {
    private SystemInspector inspector;

    public NewSystemAction(SystemInspector inspector) {
        super();
        this.inspector = inspector;
    }

    /**
     ** Handle the event
     ***/
    public final void actionPerformed(ActionEvent event) {
        // If either check fails, the action returns without resetting the load file or replacing
        // the system.
        if (!SystemInspector.checkUnsavedChanges(inspector) || !SystemInspector.getVerifier(inspector).isIdle()) {
            return;
        }
        SystemInspector.getLoadFile(inspector).reset();
        inspector.newSystem();
    }
}
