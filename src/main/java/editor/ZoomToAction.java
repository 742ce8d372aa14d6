package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Sets the zoom of the current panel to a fixed factor. */
abstract class ZoomToAction extends AbstractAction {
	private final SystemInspector inspector;
	private final double zoom;

	ZoomToAction(SystemInspector inspector, double zoom) {
		this.inspector = inspector;
		this.zoom = zoom;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// The factor is absolute: repeating the action sets the same zoom again, unlike zoom in
		// and out.
		SystemInspector.getCurrentEditor(inspector).setZoom(zoom);
	}
}
