package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the main window exits the program, after the checks of exitApplication. */
public final class WindowCloseListener extends WindowAdapter {
	private final SystemInspector inspector;

	public WindowCloseListener(SystemInspector inspector) {
		this.inspector = inspector;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		// Whether the program really ends is decided by exitApplication.
		SystemInspector.exitApplication(inspector);
	}
}
