package com.talvitec.model.io2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.IdentityHashMap;
import java.util.Map;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;

/** Writes a document in the format that XMLReader describes and reads. */
public final class XMLWriter {
	private final Writer out;
	private final Map<Node, String> ids = new IdentityHashMap<Node, String>();

	private XMLWriter(Writer out) { this.out = out; }

	public static void write(Document document, OutputStream stream) throws IOException {
		// UTF-8 to match the declaration. The stream is flushed, not closed.
		Writer w = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
		XMLWriter writer = new XMLWriter(w);
		// Numbering comes first, so an edge can name locations written after it.
		writer.number(document);
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		writer.write(document, "");
		w.flush();
	}

	private void number(Node node) {
		for (Node n = node.getFirst(); n != null; n = n.getNext())
			if (!(n instanceof Nail)) {
				// Pre-order, counting from id0. Nails and the document get no id.
				ids.put(n, "id" + ids.size());
				number(n);
			}
	}

	private void write(Node node, String indent) throws IOException {
		String tag = node instanceof Document ? "model" : node instanceof Template ? "template"
				: node instanceof Location ? "location" : node instanceof Edge ? "edge" : "nail";
		out.write(indent + "<" + tag);
		if (ids.containsKey(node))
			out.write(" id=\"" + ids.get(node) + "\"");
		if (node instanceof Edge) {
			Edge edge = (Edge) node;
			out.write(" source=\"" + ids.get(edge.getSource()) + "\"");
			if (edge.getTarget() != null)
				out.write(" target=\"" + ids.get(edge.getTarget()) + "\"");
		}
		attributes(node);
		// Self-closing only without child nodes and without stored String properties.
		boolean empty = node.getFirst() == null;
		for (Property p : node.getLocalProperties())
			empty &= !(p.getValue() instanceof String && isStored(p));
		if (empty) {
			out.write("/>\n");
			return;
		}
		out.write(">\n");
		// String properties come before child nodes.
		for (Property p : node.getLocalProperties())
			if (p.getValue() instanceof String && isStored(p)) {
				out.write(indent + "\t<" + p.getName());
				attributes(p);
				out.write(">" + escape((String) p.getValue()) + "</" + p.getName() + ">\n");
			}
		for (Node n = node.getFirst(); n != null; n = n.getNext())
			write(n, indent + "\t");
		out.write(indent + "</" + tag + ">\n");
	}

	private void attributes(Element element) throws IOException {
		// Integer and Boolean values need no escaping in attributes.
		for (Property p : element.getLocalProperties())
			if ((p.getValue() instanceof Integer || p.getValue() instanceof Boolean) && isStored(p))
				out.write(" " + p.getName() + "=\"" + p.getValue() + "\"");
	}

	private static boolean isStored(Property p) {
		return !p.getName().startsWith("#");
	}

	private static String escape(String s) {
		// & goes first, so the entities added after it are not escaped again. A raw \r would be
		// read back as \n, since XML normalises line ends.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
	}
}
