package editor;

import com.talvitec.gui.SystemInspector;

public final class ZoomTo100Action extends ZoomToAction {
	public ZoomTo100Action(SystemInspector inspector) {
		// 1.0 is the normal size.
		super(inspector, 1.0);
	}
}
