package editor;

import com.talvitec.gui.SystemInspector;

public final class ZoomTo63Action extends ZoomToAction {
	public ZoomTo63Action(SystemInspector inspector) {
		// 0.63 is passed as it stands, not as 0.625.
		super(inspector, 0.63);
	}
}
