package editor;

import com.talvitec.gui.SystemInspector;

public final class ZoomTo75Action extends ZoomToAction {
	public ZoomTo75Action(SystemInspector inspector) {
		// 0.75 is three quarters of the normal size.
		super(inspector, 0.75);
	}
}
