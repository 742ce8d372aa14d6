package editor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

/** Puts the engine's errors into the "errors" properties of the edited document's elements and labels. */
public final class SyntaxErrorCallback implements Runnable {
	private final SystemInspector inspector;
	private final Vector errors;

	public SyntaxErrorCallback(SystemInspector inspector, Vector errors) {
		this.inspector = inspector;
		this.errors = errors;
	}

	public void run() {
		mark(inspector, errors);
	}

	/** Replaces the errors shown in the edited document by these. */
	static void mark(SystemInspector inspector, Vector errors) {
		Document document = SystemInspector.getEditedDocument(inspector);
		// Clearing reaches the document, its children and their children, with the properties of
		// each.
		clear(document);
		for (Node t = document.getFirst(); t != null; t = t.getNext()) {
			clear(t);
			for (Node n = t.getFirst(); n != null; n = n.getNext())
				clear(n);
		}
		// LinkedHashMap keeps the targets in the order of their first error, and they are set in
		// that order.
		Map<Element, Vector> marks = new LinkedHashMap<Element, Vector>();
		for (Object o : errors) {
			ModelError e = (ModelError) o;
			// An error without an id, or with an id not found in the document, is shown on the
			// document itself.
			Element target = e.id == null || document.getNode(e.id) == null ? document : document.getNode(e.id);
			// A property name not local to the target falls back to the target.
			Property label = e.property == null ? null : target.getLocalProperty(e.property);
			marks.computeIfAbsent(label == null ? target : label, k -> new Vector()).add(e);
		}
		for (Map.Entry<Element, Vector> m : marks.entrySet())
			m.getKey().setProperty("errors", m.getValue());
	}

	private static void clear(Element element) {
		if (element.getLocalProperty("errors") != null)
			element.setProperty("errors", null);
		for (Property p : element.getLocalProperties())
			if (p.getLocalProperty("errors") != null)
				p.setProperty("errors", null);
	}

	/**
	 * Shows the bundle's heading, then one message per line, in the vector's order.
	 */
	static void show(Vector errors) {
		StringBuilder b = new StringBuilder(SystemInspector.getResourceBundle().getString("si_syntaxErrorMessage"));
		for (Object e : errors)
			b.append('\n').append(((ModelError) e).getMessage());
		Main.infoError.show(b.toString());
	}
}
