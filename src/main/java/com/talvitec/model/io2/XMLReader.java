package com.talvitec.model.io2;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;

/**
 * Reads the model format that XMLWriter writes. The root element "model" is the document; the
 * node elements "template", "location", "edge" and "nail" nest in document order and carry an
 * id="idN" (pre-order, unique in the file), an edge also source and target (location ids). A
 * node's Integer and Boolean properties are attributes (x, y, initial="true"); its String properties
 * are child elements named after them (declaration, system, name, parameter, invariant, comments,
 * select, guard, synchronisation, assignment) with the text as value, and the attributes of such an
 * element are its sub-properties (label position x, y). Properties named "#..." are not stored.
 */
public final class XMLReader {
	private static EntityResolver resolver;

	private XMLReader() {}

	public static void setXMLResolver(EntityResolver entityResolver) { resolver = entityResolver; }

	/** Reads a document with the given prototype; IOException for a malformed or foreign file. */
	public static Document read(PrototypeDocument prototype, InputStream in, String systemId) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without a resolver the external DTD is not loaded; with one, lookups go to it.
			if (resolver == null)
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (resolver != null)
				builder.setEntityResolver(resolver);
			// DefaultHandler ignores errors and warnings and throws only on fatal errors.
			builder.setErrorHandler(new DefaultHandler());
			InputSource source = new InputSource(in);
			source.setSystemId(systemId);
			root = builder.parse(source).getDocumentElement();
		} catch (SAXException | ParserConfigurationException e) {
			throw new IOException(e.getMessage(), e);
		}
		if (!root.getTagName().equals("model"))
			throw new IOException("Not a model file: <" + root.getTagName() + ">");
		Document document = new Document(prototype);
		// With a repeated id, the last location wins.
		Map<String, Location> ids = new HashMap<String, Location>();
		// Edge ends are set once all nodes exist, since an edge may name a location further down.
		// File order is kept.
		Map<Edge, Element> edges = new LinkedHashMap<Edge, Element>();
		try {
			read(document, root, ids, edges);
		} catch (ClassCastException e) {
			throw new IOException("Misplaced element in the model file", e);
		}
		for (Map.Entry<Edge, Element> edge : edges.entrySet()) {
			// A missing attribute reads as "", which names no location.
			Location source = ids.get(edge.getValue().getAttribute("source"));
			if (source == null)
				throw new IOException("Edge without a source location");
			edge.getKey().setSource(source);
			// A missing or unknown target leaves the edge without one.
			edge.getKey().setTarget(ids.get(edge.getValue().getAttribute("target")));
		}
		return document;
	}

	private static void read(Node node, Element element, Map<String, Location> ids, Map<Edge, Element> edges) {
		// Attributes come before children.
		setAttributes(node, element);
		for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			String tag = e.getTagName();
			// A nail starts at (0, 0); its x and y attributes then set the position.
			Node child = null;
			if (tag.equals("template"))
				child = ((Document) node).createTemplate();
			else if (tag.equals("location"))
				ids.put(e.getAttribute("id"), (Location) (child = ((Template) node).createLocation()));
			else if (tag.equals("edge"))
				edges.put((Edge) (child = ((Template) node).createEdge()), e);
			else if (tag.equals("nail"))
				child = ((Edge) node).createNail(0, 0);
			// Any other tag is a String property, and its attributes become properties of that
			// property.
			if (child == null) {
				node.setProperty(tag, e.getTextContent());
				setAttributes(node.getLocalProperty(tag), e);
			} else {
				// Appended, so children keep the file's order.
				node.insert(node.getLast(), child);
				read(child, e, ids, edges);
			}
		}
	}

	private static void setAttributes(com.talvitec.model.core2.Element target, Element element) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr a = (Attr) attributes.item(i);
			String name = a.getName(), value = a.getValue();
			// Ids and edge ends are not properties; read handles them.
			if (name.equals("id") || (target instanceof Edge && (name.equals("source") || name.equals("target"))))
				continue;
			// "true" and "false" become Boolean. At most nine digits become Integer, which cannot
			// overflow. Anything else stays a String, such as "1234567890".
			target.setProperty(name, value.equals("true") || value.equals("false") ? Boolean.valueOf(value)
					: value.matches("-?\\d{1,9}") ? Integer.valueOf(value) : value);
		}
	}
}
