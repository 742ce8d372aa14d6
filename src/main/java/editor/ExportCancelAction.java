package editor;

import com.talvitec.gui.ExportOptions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancels the export dialog; closing its window does the same.
 */
public final class ExportCancelAction extends AbstractAction {
	private ExportOptions options;

	public ExportCancelAction(ExportOptions options) {
		this.options = options;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ExportOptions.cancelDialog(options);
	}
}
