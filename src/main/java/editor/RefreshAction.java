package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class RefreshAction extends AbstractAction {
    private SystemInspector inspector;

    public RefreshAction(SystemInspector inspector) {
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
