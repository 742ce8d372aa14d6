package editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

/** Builds the system from a copy of the edited document; SystemBuildCallback shows the result. */
public class EngineUpdateTask implements EngineTask {
	private final SystemInspector inspector;
	private final Document document;

	public EngineUpdateTask(SystemInspector inspector, Document document) {
		this.inspector = inspector;
		this.document = document;
	}

	public void execute() {
		// The document is the one given at construction, even if the editor has changed since.
		inspector.buildSystem(document);
	}
}
