package editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

/** Selects all text of the currently focused text component. */
final class SelectAllAction extends AbstractAction {
	/** The editor which owns this action. */
	private FocusAwareActions editor;

	/**
	 * Creates a new selectAll action.
	 * @param component the holding view
	 */
	SelectAllAction(final FocusAwareActions component) {
		super();
		editor = component;
	}

	/** Called on the focused component. */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Swing text components and JEdit areas share no selectAll interface, so each is cast
		// separately; any other focus owner is ignored.
		if (editor.focusOwner instanceof JTextComponent) {
			((JTextComponent) editor.focusOwner).selectAll();
		} else
		if (editor.focusOwner instanceof JEditTextArea) {
			((JEditTextArea) editor.focusOwner).selectAll();
		}
	}
}
