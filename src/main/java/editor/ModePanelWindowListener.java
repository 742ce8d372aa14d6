/*
 * Closing the window passes the panel to ModePanel.dockLeftComponent; other window events do
 * nothing.
 */
package editor;

import com.talvitec.gui.ModePanel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class ModePanelWindowListener extends WindowAdapter {
	private ModePanel panel;
	
    public ModePanelWindowListener(ModePanel p) {
        this.panel = p;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        ModePanel.dockLeftComponent(this.panel);
    }
}
