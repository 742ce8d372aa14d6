/*
 * Swing action that saves the current system by calling the static saveSystem helper with the
 * inspector and the fixed flags false and true.
 */
package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SaveSystemAction extends AbstractAction {
    private SystemInspector inspector;

    public SaveSystemAction(SystemInspector inspector) {
        super();
        this.inspector = inspector;
    }

    /**
     ** Handle the event
     ***/
    public final void actionPerformed(ActionEvent event) {
        SystemInspector.saveSystem(inspector, false, true);
    }
}
