package editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

/** Cuts the selection of the currently focused text component. */
final class CutAction extends AbstractAction {
	/** The editor which owns this action. */
	private FocusAwareActions editor;

	/**
	 * Creates a new cut action.
	 * @param component the holding view
	 */
	CutAction(final FocusAwareActions component) {
		super();
		editor = component;
	}

	/** Called to cut the selection from the focused component. */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// focusOwner is read when the action fires. JEditTextArea gets its own branch since it is
		// not a JTextComponent; any other owner is left unchanged.
		if (editor.focusOwner instanceof JTextComponent) {
			((JTextComponent) editor.focusOwner).cut();
		} else
		if (editor.focusOwner instanceof JEditTextArea) {
			((JEditTextArea) editor.focusOwner).cut();
		}
	}
}
