package editor;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

/** Refresh the view when models properties are changed. */
final class PropertyRefreshListener extends AbstractEventListener {
	/** The view responding to property change events. */
	private ModelView view;

	/**
	 * Creates a new event listener for the given view.
	 * @param modelView the view to refresh
	 */
	PropertyRefreshListener(final ModelView modelView) {
		view = modelView;
	}

	/** Refreshes the view when a property changes. */
	public final void propertyChanged(final Property property, final String name, final Object oldValue, final Object newValue) {
		// Every property change triggers a full refresh; the property, name and values are not
		// looked at.
		view.refreshFromModel();
	}
}
