/*
 * Every action, whatever its event, passes the panel to ModePanel.floatLeftComponent.
 */
package editor;

import com.talvitec.gui.ModePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ModePanelActionListener implements ActionListener {
	private ModePanel panel;
	
    public ModePanelActionListener(ModePanel p) {
		this.panel = p;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
        ModePanel.floatLeftComponent(this.panel);
    }
}
