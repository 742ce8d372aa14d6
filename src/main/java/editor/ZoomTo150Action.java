package editor;

import com.talvitec.gui.SystemInspector;

public final class ZoomTo150Action extends ZoomToAction {
	public ZoomTo150Action(SystemInspector inspector) {
		// 1.5 is half again the normal size.
		super(inspector, 1.5);
	}
}
