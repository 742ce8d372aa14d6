package editor;

import com.talvitec.gui.SystemInspector;

public final class ZoomTo50Action extends ZoomToAction {
	public ZoomTo50Action(SystemInspector inspector) {
		// 0.5 is half the normal size.
		super(inspector, 0.5);
	}
}
