package editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Commits the view's text when the mouse leaves it. */
public final class MouseRefreshListener extends MouseAdapter {
	private ModelView view;

	public MouseRefreshListener(ModelView view) {
		this.view = view;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Commits on every exit, with or without edits.
		view.commitText();
	}
}
