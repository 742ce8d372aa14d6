package editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A simple action listener that disposes the dialog.
 */
final class DialogDisposeListener implements ActionListener {
	private TemplateChooserDialog dialog;
	
	DialogDisposeListener(TemplateChooserDialog d) {
		this.dialog = d;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Any action disposes the dialog; the event is ignored.
		this.dialog.dispose();
	}
}
