/*
 * Flips the monochrome setting of the export options it was given each time it fires, so two
 * firings restore the starting value.
 */
package editor;

import com.talvitec.gui.ExportOptions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Toggles the monochrome flag of the export options.
public final class MonochromeAction extends AbstractAction {
	private ExportOptions options;

	public MonochromeAction(ExportOptions options) {
		this.options = options;
	}

	public final void actionPerformed(ActionEvent e) {
		options.monochrome = !options.monochrome;
	}
}
