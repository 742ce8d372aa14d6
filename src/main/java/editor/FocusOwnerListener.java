package editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

/**
 * Follows the keyboard focus: a text component that gains it becomes the target of the focus
 * aware actions, which are enabled as it allows. While no component has the focus (a menu is
 * open, the window is inactive), the last owner stays the target.
 */
final class FocusOwnerListener implements PropertyChangeListener {
	private final FocusAwareActions actions;

	FocusOwnerListener(FocusAwareActions actions) {
		this.actions = actions;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		Object owner = e.getNewValue();
		// While nothing has the focus, the last target and the enablement stay as they are.
		if (owner == null)
			return;
		boolean text = owner instanceof JTextComponent || owner instanceof JEditTextArea;
		// The JEditTextArea cast runs only when text is true and owner is no JTextComponent.
		boolean editable = owner instanceof JTextComponent ? ((JTextComponent) owner).isEditable()
				: text && ((JEditTextArea) owner).isEditable();
		// A non-text owner clears the target and disables all four actions.
		actions.focusOwner = text ? (java.awt.Component) owner : null;
		actions.cutAction.setEnabled(editable);
		actions.copyAction.setEnabled(text);
		actions.pasteAction.setEnabled(editable);
		actions.selectAllAction.setEnabled(text);
	}
}
