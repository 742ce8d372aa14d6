package com.talvitec.model.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.talvitec.model.io2.XMLReader;

import editor.XmlEntityResolver;

/** The document model's rules: prototypes, events, history, copies and the file format. */
public class DocumentTest {
	/**
	 * Every test starts from the same file, read through a fresh PrototypeDocument, so no
	 * prototype change leaks between tests.
	 */
	private static Document load() throws IOException {
		return new PrototypeDocument().load(DocumentTest.class.getResource("/two-process.xml"));
	}

	private static Document read(String xml) throws IOException {
		return XMLReader.read(new PrototypeDocument(), new ByteArrayInputStream(xml.getBytes("UTF-8")), null);
	}

	private static String text(Document d) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		d.save(out);
		return out.toString("UTF-8");
	}

	@Test
	public void prototypeValuesAndListenersReachInstances() throws IOException {
		PrototypeDocument p = new PrototypeDocument();
		// Arguments alternate name and value. A slash path such as "#template/#tree.label" sets
		// the value on the "#template" child, so templates loaded afterwards inherit it.
		p.setProperties(new Object[] { "#name", "<Untitled>", "#template/#tree.label", "name",
				"#template/declaration:#tree.caption", "Declarations" });
		final List<Object> heard = new ArrayList<Object>();
		// The listener is attached to the prototype's property but hears changes made on the
		// document. Each call records the document's value after the change.
		p.getProperty("#name").addListener(new AbstractEventListener() {
			public void propertyChanged(Property property, String name, Object old, Object value) {
				heard.add(property.getParent().getPropertyValue("#name"));
			}
		});
		Document d = p.load(DocumentTest.class.getResource("/two-process.xml"));
		Template t = d.getTemplate("P");
		assertEquals("name", t.getPropertyValue("#tree.label"));
		assertEquals("Declarations", t.getProperty("declaration").getPropertyValue("#tree.caption"));
		// "#name" is inherited until set. Setting it to null removes the local value, so the
		// prototype's "<Untitled>" shows again and is the second value heard.
		assertFalse(d.isPropertyLocal("#name"));
		d.setProperty("#name", "model.xml");
		assertTrue(d.isPropertyLocal("#name"));
		d.setProperty("#name", null);
		assertEquals("[model.xml, <Untitled>]", heard.toString());
	}

	@Test
	public void oneStepPerExecuteAndTheEndsOfHistory() throws Exception {
		Document d = load();
		Edge e = (Edge) d.getNode("id5");
		int v0 = d.getVersion();
		try {
			// A document with no history must refuse to undo rather than do nothing.
			d.undo();
			fail();
		} catch (CannotUndoException expected) {
		}
		// Two commands in one execute form a single step, so the one undo below reverts both.
		d.execute(new SetPropertyCommand(e, "guard", "x > 2"), new SetPropertyCommand(e, "comments", "c"));
		int v1 = d.getVersion();
		d.undo();
		assertEquals("x > 10", e.getPropertyValue("guard"));
		assertFalse(e.isPropertyLocal("comments"));
		d.redo();
		assertEquals("c", e.getPropertyValue("comments"));
		// The version changes on execute and again on redo.
		assertTrue(v0 != v1 && v1 != d.getVersion());
		d.undo();
		// Executing after an undo discards the undone step, so the redo below must fail.
		d.execute(new SetPropertyCommand(e, "guard", null));
		assertEquals("", e.getPropertyValue("guard"));
		try {
			d.redo();
			fail();
		} catch (CannotRedoException expected) {
		}
	}

	@Test
	public void removingALocationRemovesItsEdgesUntilUndone() throws Exception {
		Document d = load();
		Template p = d.getTemplate("P");
		String before = text(d);
		// All edges of P touch id1 in this file, so none may remain. Undo must restore the exact
		// saved text, including order.
		d.execute(new RemoveElementCommand((Location) d.getNode("id1")));
		int edges = 0;
		for (Node n = p.getFirst(); n != null; n = n.getNext())
			edges += n instanceof Edge ? 1 : 0;
		assertEquals(0, edges);
		d.undo();
		assertEquals(before, text(d));
	}

	@Test
	public void copyIsDetachedAndJoinsItsOwnLocations() throws Exception {
		Document d = load();
		final int[] heard = { 0 };
		d.getTemplate("P").addListener(new AbstractEventListener() {
			public void propertyChanged(Property property, String name, Object old, Object value) {
				heard[0]++;
			}
		});
		// The copy gets its own prototype. Edits to it must neither reach the original's listeners
		// nor change the original's values.
		Document copy = (Document) d.clone();
		copy.setPrototype(new PrototypeDocument());
		Edge e = (Edge) copy.getNode("id4");
		e.setProperty("guard", "x > 0");
		assertSame(copy.getNode("id1"), e.getSource());
		assertEquals(0, heard[0]);
		assertEquals("", d.getNode("id4").getPropertyValue("guard"));
	}

	@Test
	public void whatSaveWritesLoadReadsBackEqual() throws IOException {
		Document d = load();
		Node loc = d.getNode("id1");
		// The markup characters, the quotes and the CRLF must all survive a save and a load
		// unchanged.
		loc.setProperty("comments", "a < b & \"c\"\r\nend");
		loc.getProperty("invariant").setProperty("x", 12);
		d.getNode("id5").setProperty("select", "i : int[0,3]");
		String saved = text(d);
		Document back = read(saved);
		// Saving what was loaded must give the same text again.
		assertEquals(saved, text(back));
		assertEquals("a < b & \"c\"\r\nend", back.getNode("id1").getPropertyValue("comments"));
		assertEquals(Boolean.TRUE, back.getNode("id1").getPropertyValue("initial"));
		assertEquals(12, back.getNode("id1").getProperty("invariant").getX());
		assertEquals(-50, back.getNode("id6").getFirst().getY());
		assertSame(back.getNode("id2"), ((Edge) back.getNode("id6")).getSource());
	}

	@Test
	public void missingOrMalformedFilesFailAndNamedDtdsStayLocal() throws IOException {
		// An unclosed element, a wrong root, a location outside a template and an edge to an
		// unknown id must each raise IOException.
		String[] bad = { "<model><template>", "<trace/>", "<model><location/></model>",
				"<model><template><edge source=\"id9\" target=\"id9\"/></template></model>" };
		for (String s : bad)
			try {
				read(s);
				fail(s);
			} catch (IOException expected) {
			}
		try {
			new PrototypeDocument().load(new java.io.File("no/such/model.xml").toURI().toURL());
			fail();
		} catch (IOException expected) {
		}
		// With this resolver the DTD named at an unreachable host must not stop the read.
		XMLReader.setXMLResolver(new XmlEntityResolver());
		String named = "<!DOCTYPE model SYSTEM \"http://unreachable.invalid/model.dtd\"><model><system>s</system></model>";
		assertEquals("s", read(named).getPropertyValue("system"));
	}
}
