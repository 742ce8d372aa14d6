package com.talvitec.model.core2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import com.talvitec.model.io2.XMLReader;

/**
 * The prototype of documents: holds the default properties and, as the properties
 * "#template" (its "#location", "#edge") and "#edge"'s "#nail", the prototypes of templates,
 * locations, edges and nails.
 */
public class PrototypeDocument extends Document {
	public PrototypeDocument() {
		// The prototype document has no prototype of its own.
		super(null);
		Element nail = new Element(null), edge = new Element(null), location = new Element(null),
				template = new Element(null);
		setProperties(new Object[] { "declaration", "", "system", "", "#template", template });
		template.setProperty("#location", location);
		template.setProperty("#edge", edge);
		edge.setProperty("#nail", nail);
		for (String s : new String[] { "name", "parameter", "declaration" })
			template.setProperty(s, "");
		for (String s : new String[] { "name", "invariant", "comments" })
			location.setProperty(s, "");
		for (String s : new String[] { "select", "guard", "synchronisation", "assignment", "comments" })
			edge.setProperty(s, "");
		// Only locations and nails get default coordinates.
		for (Element e : new Element[] { location, nail }) {
			e.setProperty("x", 0);
			e.setProperty("y", 0);
		}
		location.setProperty("initial", Boolean.FALSE);
	}

	/** Reads alternating names and values; "a/b" is property b of child prototype a, "p:q" sub-property q of property p. */
	public void setProperties(Object[] properties) {
		// A trailing name with no value is ignored.
		for (int i = 0; i + 1 < properties.length; i += 2) {
			Element e = this;
			String path = (String) properties[i];
			int slash;
			while ((slash = path.indexOf('/')) >= 0) {
				// Each segment before a slash must name an Element-valued property.
				// "#template/#edge/guard" sets the guard of the edge prototype.
				e = (Element) e.getPropertyValue(path.substring(0, slash));
				path = path.substring(slash + 1);
			}
			int colon = path.indexOf(':');
			if (colon >= 0) {
				String name = path.substring(0, colon);
				// A missing property is first created with "" so that it can hold the
				// sub-property.
				if (e.getLocalProperty(name) == null)
					e.setProperty(name, "");
				e = e.getLocalProperty(name);
				path = path.substring(colon + 1);
			}
			e.setProperty(path, properties[i + 1]);
		}
	}

	/** Loads a document with this prototype. */
	public Document load(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			return XMLReader.read(this, in, url.toString());
		}
	}
}
