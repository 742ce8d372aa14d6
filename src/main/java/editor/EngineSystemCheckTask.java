package editor;

import java.awt.EventQueue;
import java.util.Vector;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

/** The syntax check: builds the system to mark and show its errors, and leaves the held system alone. */
public final class EngineSystemCheckTask implements EngineTask {
	private final SystemInspector inspector;
	private final Document document;

	public EngineSystemCheckTask(SystemInspector inspector, Document document) {
		this.inspector = inspector;
		this.document = document;
	}

	public void execute() {
		Vector errors = new Vector();
		// Only whether a system was built is kept; the system itself is dropped.
		boolean built = SystemInspector.getEngine(inspector).getSystem(document, errors) != null;
		EventQueue.invokeLater(() -> {
			// Errors are always marked, but the list is shown only when the build failed.
			SyntaxErrorCallback.mark(inspector, errors);
			if (!built)
				SyntaxErrorCallback.show(errors);
		});
	}
}
