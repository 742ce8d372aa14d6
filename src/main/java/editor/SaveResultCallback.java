package editor;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

/**
 * Runs after a save to name the system and show any error.
 */
public final class SaveResultCallback implements Runnable {
	private final SystemInspector inspector;
	private final String file;
	private final Document document;
	private final boolean noErrors;
	private final String message;
	private final Document edited;

	public SaveResultCallback(SystemInspector inspector, String file, Document document, boolean noErrors, String message) {
		this.inspector = inspector;
		this.file = file;
		this.document = document;
		this.noErrors = noErrors;
		this.message = message;
		// Taken when the callback is created, so run can tell whether another document was opened
		// in the meantime.
		this.edited = SystemInspector.getEditedDocument(inspector);
	}

	/** Names the edited document after the file only while it is still the one that was saved. */
	public void run() {
		if (SystemInspector.getEditedDocument(inspector) == edited) {
			SystemInspector.setSystemName(inspector, file);
			SystemInspector.setFileVersion(inspector, document.getVersion());
		}
		// The error is shown even when the name was left alone because the edited document
		// changed.
		if (!noErrors)
			Main.infoError.show(message);
	}
}
