package editor;

import static editor.TestWindow.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.SetPropertyCommand;
import com.talvitec.model.core2.Template;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.BeforeClass;
import org.junit.Test;

/** New, open, save, import, undo and convert in the main window (run under Xvfb). */
public class ModelFilesTest {
	private static SystemInspector si;
	private static String startError;
	private static Document startDocument;
	private static File dir;

	@BeforeClass
	public static void openWithBrokenFile() throws Exception {
		dir = Files.createTempDirectory("model").toFile();
		File broken = new File(dir, "broken.xml");
		Files.write(broken.toPath(), "<model><template>".getBytes("UTF-8"));
		// Opening the broken file fails the window's opening with an AssertionError, whose message
		// is kept for the test below.
		try {
			TestWindow.open(broken.toURI().toURL());
		} catch (AssertionError e) {
			startError = e.getMessage();
		}
		TestWindow.click(TestWindow.dialog("Error", 5000), "OK");
		// The inspector is read from a private static field of Main.
		java.lang.reflect.Field f = com.talvitec.gui.Main.class.getDeclaredField("inspector");
		f.setAccessible(true);
		// Polls up to 10 s until a document is shown and no dialog remains open.
		for (int i = 0; i < 100 && (startDocument == null || TestWindow.dialog(null, 0) != null); i++) {
			Thread.sleep(100);
			si = (SystemInspector) f.get(null);
			startDocument = si == null ? null : document();
		}
	}

	private static Document document() throws Exception {
		final Document[] d = new Document[1];
		EventQueue.invokeAndWait(() -> d[0] = SystemInspector.getEditedDocument(si));
		return d[0];
	}

	/** File > New, not saving the changes. */
	private static Document newSystem() throws Exception {
		si.executor.submit(() -> {}).get();
		EventQueue.invokeLater(() -> si.newSystemAction.actionPerformed(null));
		// The save question only appears when there are unsaved changes.
		JDialog ask = TestWindow.dialog("Save System", 1000);
		if (ask != null)
			TestWindow.click(ask, "Don't Save");
		// Waits up to 5 s until no dialog is open and the default "Template" is present.
		for (int i = 0; i < 50 && (TestWindow.dialog(null, 0) != null || document().getTemplate("Template") == null); i++)
			Thread.sleep(100);
		return document();
	}

	private static File copyOfTwoProcess(String name) throws Exception {
		File f = new File(dir, name);
		// Files.copy fails if the target exists, so each name may be used only once per run.
		Files.copy(Paths.get(ModelFilesTest.class.getResource("/two-process.xml").toURI()), f.toPath());
		return f;
	}

	/** Picks the file in the file dialog with the title. */
	private static void choose(String title, File file) throws Exception {
		JFileChooser chooser = find(TestWindow.dialog(title, 5000), JFileChooser.class);
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	private static String text(Document d) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		d.save(out);
		return out.toString("UTF-8");
	}

	@Test
	public void brokenFileAtStartIsReportedAndLeavesANewSystem() {
		assertTrue(startError, startError.contains("Error"));
		assertNotNull(startDocument.getTemplate("Template"));
	}

	@Test
	public void newShowsTheDefaultSystem() throws Exception {
		Template t = newSystem().getTemplate("Template");
		assertEquals(Boolean.TRUE, t.getFirst().getPropertyValue("initial"));
		assertEquals("system Template;", document().getPropertyValue("system"));
		assertTrue(si.getTitle().startsWith("<Untitled>"));
	}

	@Test
	public void openShowsTheModelAndSaveAsWritesWhatReopens() throws Exception {
		File model = copyOfTwoProcess("open.xml");
		newSystem();
		EventQueue.invokeLater(() -> si.openSystemAction.actionPerformed(null));
		choose("Open System", model);
		// The result is ignored; the call only waits up to 500 ms for the open to settle.
		TestWindow.dialog(null, 500);
		Document d = document();
		assertNotNull(d.getTemplate("Q"));
		assertTrue(si.getTitle().contains("open.xml"));
		EventQueue.invokeAndWait(() -> d.execute(new SetPropertyCommand(d.getNode("id5"), "guard", "x > 7")));
		File saved = new File(dir, "saved.xml");
		EventQueue.invokeLater(() -> si.saveSystemAsAction.actionPerformed(null));
		choose("Save System As", saved);
		// Saving runs asynchronously, so this polls up to 5 s for the file.
		for (int i = 0; i < 50 && !saved.isFile(); i++)
			Thread.sleep(100);
		Document back = new PrototypeDocument().load(saved.toURI().toURL());
		assertEquals(text(d), text(back));
		assertEquals("x > 7", back.getNode("id5").getPropertyValue("guard"));
		EventQueue.invokeAndWait(() -> {
			d.execute(new SetPropertyCommand(d.getNode("id5"), "guard", "x > 8"));
			// Save writes to the file chosen by Save As without asking again.
			si.saveSystemAction.actionPerformed(null);
		});
		assertTrue(si.getTitle().contains("saved.xml"));
		assertEquals("x > 8", new PrototypeDocument().load(saved.toURI().toURL()).getNode("id5").getPropertyValue("guard"));
	}

	@Test
	public void newSystemAfterSavingTheChangesStaysUntitled() throws Exception {
		Document d = newSystem();
		EventQueue.invokeAndWait(() -> d.execute(new SetPropertyCommand(d, "declaration", "int a;")));
		File ns = new File(dir, "ns.xml");
		EventQueue.invokeLater(() -> si.newSystemAction.actionPerformed(null));
		TestWindow.click(TestWindow.dialog("Save System", 5000), "Save");
		choose("Save System As", ns);
		// Polls until the new system has replaced the saved document.
		for (int i = 0; i < 50 && document() == d; i++)
			Thread.sleep(100);
		// Processes pending events before the title is read.
		EventQueue.invokeAndWait(() -> {});
		assertTrue(ns.isFile());
		assertTrue(si.getTitle().startsWith("<Untitled>"));
		// After New, "#name" is inherited from the prototype again rather than set.
		assertFalse(document().isPropertyLocal("#name"));
	}

	@Test
	public void importCopiesTheChosenTemplates() throws Exception {
		newSystem();
		EventQueue.invokeLater(() -> si.importTemplateAction.actionPerformed(null));
		choose("Choose Templates", copyOfTwoProcess("import.xml"));
		JDialog chooser = TestWindow.dialog("Choose Templates", 5000);
		for (JCheckBox box = null; box == null; box = find(chooser, JCheckBox.class))
			Thread.sleep(50);
		TestWindow.click(chooser, "Q");
		TestWindow.click(chooser, "OK");
		for (int i = 0; i < 50 && document().getTemplate("Q") == null; i++)
			Thread.sleep(100);
		Template q = document().getTemplate("Q");
		assertNull(document().getTemplate("P"));
		// Imported edges must join the imported locations.
		assertSame(q.getFirst(), ((Edge) q.getLast()).getSource());
		// The imported template takes the document's "#template" as its prototype.
		assertSame(document().getPropertyValue("#template"), q.getPrototype());
	}

	@Test
	public void undoAndRedoAnEditAndConvertSyntax() throws Exception {
		Document d = newSystem();
		Template t = d.getTemplate("Template");
		Location l = (Location) t.getFirst();
		Edge e = t.createEdge();
		EventQueue.invokeAndWait(() -> {
			// The edge is added directly, not through execute, so undo only reverts the three
			// property changes, as one step.
			t.insert(l, e);
			e.setSource(l);
			e.setTarget(l);
			d.execute(new SetPropertyCommand(e, "guard", "x > 1, f(a, b)"), new SetPropertyCommand(e, "assignment", "x := 0"),
					new SetPropertyCommand(l, "invariant", "x < 2,y < 3"));
			si.undoAction.actionPerformed(null);
		});
		assertEquals("", e.getPropertyValue("guard"));
		EventQueue.invokeAndWait(() -> si.redoAction.actionPerformed(null));
		assertEquals("x := 0", e.getPropertyValue("assignment"));
		EventQueue.invokeLater(() -> si.convertAction.actionPerformed(null));
		TestWindow.click(TestWindow.dialog("Please choose", 5000), "Yes");
		for (int i = 0; i < 50 && e.getPropertyValue("assignment").equals("x := 0"); i++)
			Thread.sleep(100);
		// ":=" becomes "=", and top-level commas become "&&" while commas inside call arguments
		// stay.
		assertEquals("x = 0", e.getPropertyValue("assignment"));
		assertEquals("x > 1 && f(a, b)", e.getPropertyValue("guard"));
		assertEquals("x < 2 && y < 3", l.getPropertyValue("invariant"));
		// The conversion is one undoable step that restores the comma form.
		EventQueue.invokeAndWait(() -> si.undoAction.actionPerformed(null));
		assertEquals("x < 2,y < 3", l.getPropertyValue("invariant"));
	}
}
