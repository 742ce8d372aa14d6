/*
 * Swing action that opens the about dialog by passing the SystemInspector given at construction to
 * the static showAboutDialog helper.
 */
package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class AboutAction extends AbstractAction {
    private SystemInspector inspector;

    public AboutAction(SystemInspector inspector) {
        super();
        this.inspector = inspector;
    }

    /**
     ** Handle the event
     ***/
    public final void actionPerformed(ActionEvent event) {
        SystemInspector.showAboutDialog(inspector);
    }
}
