package editor;

import com.talvitec.gui.ExportOptions;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Template;
import com.talvitec.model.io2.PSToEdit;
import com.talvitec.model.io2.PSWriter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.AbstractAction;

/** Exports the edited template as EPS or, through pstoedit, another format. */
public final class SaveTemplateToPostScriptAction extends AbstractAction {
	private SystemInspector inspector;
	private DrawingPanel drawingPanel;
	private FileChooser fileChooser;

	public SaveTemplateToPostScriptAction(SystemInspector inspector, DrawingPanel drawingPanel) {
		this.inspector = inspector;
		this.drawingPanel = drawingPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Template template = drawingPanel.getTemplate();
		if (template == null)
			return;
		PSToEdit psToEdit = new PSToEdit();
		ExportOptions options = new ExportOptions(inspector);
		String format = options.chooseFormat("Export Template", psToEdit);
		if (format == null)
			return;
		// Created on first use and kept for later exports.
		if (fileChooser == null)
			fileChooser = new FileChooser(inspector);
		String suffix = psToEdit.getSuffix(format);
		fileChooser.setFilter(suffix, psToEdit.getDescription(format), true);
		if (!fileChooser.showSaveDialog("Export Template", suffix))
			return;
		File output = new File(fileChooser.getPath());
		File eps = output;
		try {
			// Other formats go to a temporary EPS first, which pstoedit then converts into the
			// chosen file.
			if (!format.equals(PSToEdit.EPS))
				eps = File.createTempFile("template", ".eps");
			try (OutputStream out = new FileOutputStream(eps)) {
				PSWriter writer = new PSWriter(out, String.valueOf(template.getDocument().getPropertyValue("#name")),
						!options.monochrome, Main.getVersionInfo());
				// Direct EPS takes the scale in the writer. For converted output it goes to
				// convert instead, so it is applied once.
				if (eps == output)
					writer.setScale(options.scale);
				template.accept(writer);
			}
			if (eps != output)
				psToEdit.convert(eps, format, options.scale, output);
		} catch (Exception ex) {
			Main.infoError.show("Error exporting the template: " + ex.getMessage());
		} finally {
			// The temporary file is removed whether conversion worked or not. If creating it
			// failed, eps is still the output and nothing is deleted.
			if (eps != output)
				eps.delete();
		}
	}
}
