package editor;

import com.talvitec.gui.ExportOptions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the description of the format chosen in the export dialog. */
public final class ExportSelectedAction extends AbstractAction {
	private ExportOptions options;

	public ExportSelectedAction(ExportOptions options) {
		this.options = options;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Items must be format names as Strings, or the cast fails; no selection or exporter
		// leaves the text.
		Object format = options.typeComboBox.getSelectedItem();
		if (format != null && options.exporter != null)
			options.descriptionTextArea.setText(options.exporter.getDescription((String) format));
	}
}
