package editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

/** Copies the selection of the currently focused text component. */
final class CopyAction extends AbstractAction {
	/** The editor which owns this action. */
	private FocusAwareActions editor;

	/**
	 * Creates a new copy action.
	 * @param component the holding view
	 */
	CopyAction(final FocusAwareActions component) {
		super();
		editor = component;
	}

	/** Called on the focused component. */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Any other focus owner, or none, makes the action do nothing.
		if (editor.focusOwner instanceof JTextComponent) {
			((JTextComponent) editor.focusOwner).copy();
		} else
		if (editor.focusOwner instanceof JEditTextArea) {
			((JEditTextArea) editor.focusOwner).copy();
		}
	}
}
