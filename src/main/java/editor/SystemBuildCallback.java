package editor;

import java.util.Vector;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.system.TalvitecSystem;

/** Hands a built system to the simulator and verifier, or shows why it could not be built. */
public final class SystemBuildCallback implements Runnable {
	private final SystemInspector inspector;
	private final Vector errors;
	private final TalvitecSystem system;
	private final Document document;

	public SystemBuildCallback(SystemInspector inspector, Vector errors, TalvitecSystem system, Document document) {
		this.inspector = inspector;
		this.errors = errors;
		this.system = system;
		this.document = document;
	}

	public void run() {
		// Errors are marked even on success, so marks left from an earlier build are cleared.
		SyntaxErrorCallback.mark(inspector, errors);
		if (system != null) {
			SystemInspector.getSystemHolder(inspector).set(system);
			// The version comes from the document passed in with the system.
			SystemInspector.setEngineVersion(inspector, document.getVersion());
		} else
			SyntaxErrorCallback.show(errors);
	}
}
