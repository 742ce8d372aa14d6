package editor;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;

/** Asks for a model file and lets the user import some of its templates. */
public final class ImportTemplateAction extends AbstractAction {
	private final SystemInspector inspector;

	public ImportTemplateAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void actionPerformed(ActionEvent event) {
		FileChooser chooser = SystemInspector.getImportFile(inspector);
		// Only an approved file that exists is loaded.
		if (chooser.confirmOpen(SystemInspector.getResourceBundle().getString("si_chooseTemplates"))) {
			try {
				// The file is loaded into a newly created document of its own, and its templates
				// are offered from there.
				inspector.importTemplates(inspector.createPrototypeDocument().load(new File(chooser.getPath()).toURI().toURL()));
			} catch (IOException e) {
				// Only I/O errors are caught here; others go on to the caller.
				Main.infoError.show(e.getMessage());
			}
		}
	}
}
