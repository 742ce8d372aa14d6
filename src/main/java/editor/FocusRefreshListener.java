package editor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Commits the view's text when it loses the focus. */
public final class FocusRefreshListener extends FocusAdapter {
	private ModelView view;

	public FocusRefreshListener(ModelView view) {
		this.view = view;
	}

	@Override
	public void focusLost(FocusEvent e) {
		view.commitText();
	}
}
