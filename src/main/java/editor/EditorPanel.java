package editor;

import javax.swing.JPanel;

/**
 * A panel shown in one of the inspector's tabs; it tells through the "canZoom" and
 * "canZoomToFit" properties which zoom actions apply to it.
 */
public abstract class EditorPanel extends JPanel {
	public boolean canZoom, canZoomToFit;

	public void activate() {
	}

	public void setZoomable(boolean zoomable) {
		boolean old = canZoom;
		// Both flags are always set together here.
		canZoom = canZoomToFit = zoomable;
		// Both events carry canZoom's old value, and firePropertyChange sends nothing when a value
		// is unchanged.
		firePropertyChange("canZoom", old, zoomable);
		firePropertyChange("canZoomToFit", old, zoomable);
	}

	public void setZoom(double zoom) {
		// Zooming only rescales the process panels.
		scaleProcessPanels(zoom);
	}

	public void zoomIn() {
	}

	public void zoomOut() {
	}

	public void zoomToFit() {
	}

	public void updateProcessPanels() {
	}

	public void resetProcessPanels() {
	}

	public void scaleProcessPanels(double scale) {
	}

	public void enableViewActions() {
	}

	public void disableViewActions() {
	}
}
