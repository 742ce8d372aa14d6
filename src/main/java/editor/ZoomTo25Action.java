package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ZoomTo25Action extends AbstractAction {
	private final SystemInspector inspector;

	public ZoomTo25Action(SystemInspector inspector) {
		this.inspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		SystemInspector.getCurrentEditor(inspector).setZoom(0.25);
	}
}
