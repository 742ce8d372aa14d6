package editor;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/** A text field for one property of an element; Enter, leaving it or updateElement commits it. */
public final class PropertyField extends JTextField implements ActionListener, FocusListener {
	private final String name;
	private Element element;

	public PropertyField(String name) {
		super(20);
		this.name = name;
		addActionListener(this);
		addFocusListener(this);
	}

	public void setElement(Element element) {
		// Pending text is committed to the old element before switching, so an edit is not lost
		// when the selection moves.
		updateElement();
		this.element = element;
		// Disabled while there is no element, so nothing can be typed that has nowhere to go.
		setEnabled(element != null);
		refresh();
	}

	/** Shows the property's value. */
	public void refresh() {
		Object value = element == null ? null : element.getPropertyValue(name);
		setText(value == null ? "" : value.toString());
	}

	public void updateElement() {
		// Only changed text becomes a command. An element without a document is never written.
		if (element != null && element.getDocument() != null && !getText().equals(element.getPropertyValue(name)))
			element.getDocument().execute(new SetPropertyCommand(element, name, getText()));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		updateElement();
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		updateElement();
	}
}
