package editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

public final class SaveTask implements EngineTask {
	private final SystemInspector inspector;
	private final String path;
	private final Document document;

	public SaveTask(SystemInspector inspector, String path, Document document) {
		this.inspector = inspector;
		this.path = path;
		this.document = document;
	}

	/**
	 * The path and document are fixed when the task is created, not read when it runs.
	 */
	public void execute() {
		SystemInspector.saveDocument(inspector, path, document);
	}
}
