package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/** Sets every show-label box on and tells the editor. */
public final class ShowLabelsAllAction extends AbstractAction {
	private SystemInspector inspector;

	public ShowLabelsAllAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		showLabels(inspector, true);
	}

	static void showLabels(SystemInspector inspector, boolean show) {
		// items and commands are parallel arrays, so their order must match.
		JCheckBoxMenuItem[] items = { inspector.showGuardItem, inspector.showSelectionItem, inspector.showSyncItem,
				inspector.showUpdateItem, inspector.showInvariantItem };
		String[] commands = { "guard", "select", "sync", "assign", "invariant" };
		for (int i = 0; i < items.length; i++) {
			// A missing menu item is skipped, but the editor is still told.
			if (items[i] != null)
				items[i].setSelected(show);
			SystemInspector.getEditor(inspector).setCommandSelected(commands[i], show);
		}
	}
}
