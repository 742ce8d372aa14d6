package editor;

import java.awt.EventQueue;
import java.io.IOException;
import java.text.MessageFormat;

import com.talvitec.engine.EngineStub;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

/** The inspector's engine: reports a lost connection before reconnecting. */
public final class EngineConnection extends EngineStub {
	public EngineConnection(SystemInspector inspector) {
	}

	protected void connectionLost(IOException e) {
		String message = MessageFormat.format(SystemInspector.getResourceBundle().getString("si_engineConnectionLost"),
				String.valueOf(e.getMessage()));
		// The message is queued to the event thread, whatever thread reports the loss.
		EventQueue.invokeLater(() -> Main.infoError.show(message));
	}
}
