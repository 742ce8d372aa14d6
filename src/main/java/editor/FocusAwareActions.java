/*
 * Builds cut, copy, paste and select-all actions that share this object as their context, keeps
 * the current keyboard focus manager, and registers a listener for changes of its focusOwner
 * property.
 */
package editor;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.Action;

// Actions that follow the current keyboard focus owner; all start disabled.
public final class FocusAwareActions {
	KeyboardFocusManager focusManager;
	Component focusOwner;
	public final Action cutAction;
	public final Action copyAction;
	public final Action pasteAction;
	public final Action selectAllAction;

	public FocusAwareActions() {
		focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		focusOwner = null;
		cutAction = new CutAction(this);
		copyAction = new CopyAction(this);
		pasteAction = new PasteAction(this);
		selectAllAction = new SelectAllAction(this);
		cutAction.setEnabled(false);
		copyAction.setEnabled(false);
		pasteAction.setEnabled(false);
		selectAllAction.setEnabled(false);
		// Only focusOwner changes reach the listener, not other focus manager properties.
		focusManager.addPropertyChangeListener("focusOwner",
				new FocusOwnerListener(this));
	}
}
