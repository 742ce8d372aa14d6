package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Acts on whatever panel is current at the time, as TabChangeListener sets it.
 */
public final class ZoomInAction extends AbstractAction {
	private final SystemInspector inspector;

	public ZoomInAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		SystemInspector.getCurrentEditor(inspector).zoomIn();
	}
}
