package editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

/** Keeps the window title on the system name "#name". */
public final class NameListener extends AbstractEventListener {
	private final SystemInspector inspector;

	public NameListener(SystemInspector inspector) {
		this.inspector = inspector;
	}

	@Override
	public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
		// Rebuilt from the parent's current name, whichever of its properties changed.
		inspector.setTitle(property.getParent().getPropertyValue("#name") + " - TALVITEC");
	}
}
