/*
 * Forwards two property changes to the inspector: "canZoom" enables or disables the zoom actions,
 * and "canZoomToFit" the zoom-to-fit action. The new value must be a Boolean, and all other
 * property names are ignored.
 */
package editor;

import com.talvitec.gui.SystemInspector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Zoom functions listener. */
public final class ZoomListener implements PropertyChangeListener {
	private SystemInspector inspector;

	public ZoomListener(SystemInspector inspector) {
		this.inspector = inspector;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		String n = e.getPropertyName();
		if (n.equals("canZoom"))
			this.inspector.setZoomActionsEnabled(((Boolean) e.getNewValue()).booleanValue());
		else if (n.equals("canZoomToFit"))
			this.inspector.setZoomToFitEnabled(((Boolean) e.getNewValue()).booleanValue());
	}
}
