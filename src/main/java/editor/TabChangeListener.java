package editor;

import com.talvitec.gui.SystemInspector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Makes the panel of the selected tab (editor, simulator, verifier) the current one: it gets the
 * zoom listener and its view actions, and the zoom actions follow what it allows. Showing the
 * simulator or the verifier updates the engine's system if the document changed.
 */
public final class TabChangeListener implements ChangeListener {
	private final SystemInspector inspector;

	public TabChangeListener(SystemInspector inspector) {
		this.inspector = inspector;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		int tab = SystemInspector.getTabs(inspector).getSelectedIndex();
		// Any index other than 0 and 1 selects the verifier.
		EditorPanel next = tab == 0 ? SystemInspector.getEditor(inspector)
				: tab == 1 ? SystemInspector.getSimulator(inspector) : SystemInspector.getVerifier(inspector);
		EditorPanel old = SystemInspector.getCurrentEditor(inspector);
		// A repeated event for the same tab must not add the zoom listener a second time.
		if (next == old)
			return;
		ZoomListener zoom = SystemInspector.getZoomListener(inspector);
		// The old panel gives up the zoom listener and view actions before the new one takes them,
		// so only one panel drives them.
		old.removePropertyChangeListener(zoom);
		old.disableViewActions();
		SystemInspector.setCurrentEditor(inspector, next);
		next.addPropertyChangeListener(zoom);
		next.activate();
		next.enableViewActions();
		inspector.setZoomActionsEnabled(next.canZoom);
		inspector.setZoomToFitEnabled(next.canZoomToFit);
		// The editor tab never triggers an update.
		if (tab != 0)
			SystemInspector.updateIfNeeded(inspector);
	}
}
