package editor;

import com.talvitec.gui.ExportOptions;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the export window counts as cancel, through the same cancelDialog call.
 */
public final class ExportWindowListener extends WindowAdapter {
	private ExportOptions options;

	public ExportWindowListener(ExportOptions options) {
		this.options = options;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		ExportOptions.cancelDialog(options);
	}
}
