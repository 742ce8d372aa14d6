package editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Tells the view to commit its text when an action is performed. */
final class ViewActionListener implements ActionListener {
	/** The view to commit the text of. */
	private ModelView view;

	/**
	 * Creates a new listener for the given view.
	 * @param modelView the view to commit
	 */
	ViewActionListener(final ModelView modelView) {
		view = modelView;
	}

	/** Commits the widget to the underlying model when action performed. */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Every action event commits the text, whatever its command or source.
		view.commitText();
	}
}
