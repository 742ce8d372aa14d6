package editor;

import com.talvitec.gui.SystemInspector;

public final class ZoomTo25Action extends ZoomToAction {
	public ZoomTo25Action(SystemInspector inspector) {
		// 0.25 is a quarter of the normal size.
		super(inspector, 0.25);
	}
}
