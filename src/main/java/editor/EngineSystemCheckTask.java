package editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

/** The syntax check: the engine reconnects by itself when needed, so it is an update. */
public final class EngineSystemCheckTask extends EngineUpdateTask {
	public EngineSystemCheckTask(SystemInspector inspector, Document document) {
		super(inspector, document);
	}
}
