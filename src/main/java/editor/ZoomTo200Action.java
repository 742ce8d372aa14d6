package editor;

import com.talvitec.gui.SystemInspector;

public final class ZoomTo200Action extends ZoomToAction {
	public ZoomTo200Action(SystemInspector inspector) {
		// 2.0 doubles the normal size.
		super(inspector, 2.0);
	}
}
