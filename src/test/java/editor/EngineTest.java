package editor;

import static editor.TestWindow.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Template;
import com.talvitec.model.system.TalvitecSystem;

/** Syntax checks and system builds through the inspector, against the engine stand-in of stubs/. */
public class EngineTest {
	private static SystemInspector si;

	@BeforeClass
	public static void open() throws Exception {
		si = TestWindow.open(null);
	}

	/**
	 * Runs the call on the event thread and blocks until it returns. An exception from the call
	 * comes back from get, wrapped.
	 */
	private static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> f = new FutureTask<T>(c);
		EventQueue.invokeLater(f);
		return f.get();
	}

	/** Runs Check Syntax and waits for its result. */
	private static void check() throws Exception {
		onEdt(() -> {
			si.checkSyntaxAction.actionPerformed(null);
			return null;
		});
		// Waiting on an empty task submitted after the check lets the check's work finish first.
		// The following empty event-thread call then drains results already posted to the event
		// queue.
		si.executor.submit(() -> {}).get();
		onEdt(() -> null);
	}

	/** Waits for the error dialog, closes it and returns its text. */
	private static String error() throws Exception {
		JDialog d = TestWindow.dialog("Error", 30000);
		assertNotNull("no error shown", d);
		String text = TestWindow.text(d);
		TestWindow.click(d, "OK");
		return text;
	}

	/**
	 * Arguments come in pairs of text and replacement; an odd count throws. Every occurrence is
	 * replaced, and the file is written as UTF-8.
	 */
	private static File model(String... replacements) throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("src/test/resources/two-process.xml")), StandardCharsets.UTF_8);
		for (int i = 0; i < replacements.length; i += 2)
			xml = xml.replace(replacements[i], replacements[i + 1]);
		File f = File.createTempFile("engine", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static void load(File f) throws Exception {
		onEdt(() -> {
			si.loadSystem(f.toURI().toURL());
			return null;
		});
	}

	private static Vector errors(Element e) throws Exception {
		return onEdt(() -> (Vector) e.getPropertyValue("errors"));
	}

	@Test
	public void checkSyntaxOfDefaultSystemReportsNoError() throws Exception {
		onEdt(() -> {
			si.newSystem();
			return null;
		});
		check();
		assertNull(TestWindow.dialog(null, 500));
	}

	@Test
	public void labelErrorsAreReportedOnTheirEdgesAndMarkedInDeclarations() throws Exception {
		// The replacements put an undeclared y into a guard, a malformed assignment on the edge
		// before id5, and an unknown type foo into the declaration.
		load(model("x &gt; 10", "y &gt; 10", "x = x + 1</assignment></edge>\n    <edge id=\"id5\"",
				"x = = 1</assignment></edge>\n    <edge id=\"id5\"", "int x; chan c;", "int x; chan c;\nfoo z;"));
		String text = error();
		assertTrue(text, text.contains("undeclared name 'y'") && text.contains("assignment:") && text.contains("'foo'"));
		Document d = onEdt(() -> SystemInspector.getEditedDocument(si));
		DrawingPanel panel = find(SystemInspector.getEditor(si), DrawingPanel.class);
		String edgeTip = onEdt(() -> {
			panel.setTemplate((Template) d.getNode("id0"));
			// The guard label's position is turned into screen coordinates, so the tooltip lookup
			// lands on that label.
			int g = 4 * panel.canvas.indexOf(d.getNode("id5").getProperty("guard"), 5);
			double[] v = panel.canvas.table.values;
			Point2D q = panel.canvas.getTransform().transform(new Point2D.Double(v[g] + 2, v[g + 1] + 2), null);
			return panel.canvas.getToolTipText(new MouseEvent(panel.canvas, MouseEvent.MOUSE_MOVED, 0, 0, (int) q.getX(),
					(int) q.getY(), 0, false));
		});
		assertTrue(edgeTip, edgeTip.startsWith("<html>guard: undeclared name"));
		assertEquals(1, errors(d.getNode("id4").getProperty("assignment")).size());
		// id6's guard was not changed, so it must carry no errors at all.
		assertNull(errors(d.getNode("id6").getProperty("guard")));

		ModelView view = SystemInspector.getEditor(si).textEditor;
		onEdt(() -> {
			view.setElement(d, d, "declaration");
			return null;
		});
		check();
		error();
		// One and a half line heights is the middle of the second line, where "foo z;" sits after
		// the inserted newline.
		int y = onEdt(() -> view.getPainter().getFontMetrics().getHeight() * 3 / 2);
		String tip = onEdt(() -> view.errorHighlighter.getToolTipText(new MouseEvent(view, 0, 0, 0, 5, y, 0, false)));
		assertTrue(tip, tip.contains("unknown type 'foo'"));
		onEdt(() -> {
			view.setText("int x; chan c;");
			// With the timer stopped, the tooltip can only disappear because of the text change
			// itself.
			view.timer.stop();
			return null;
		});
		assertNull(onEdt(() -> view.errorHighlighter.getToolTipText(new MouseEvent(view, 0, 0, 0, 5, y, 0, false))));
	}

	@Test
	public void aPassingCheckClearsTheErrorsOfTheLastOne() throws Exception {
		// Putting foo before "chan c" makes the declaration fail, which leaves c undeclared on
		// id4's synchronisation.
		load(model("int x; chan c;", "foo z; int x; chan c;"));
		assertTrue(error().contains("undeclared channel 'c'"));
		Document d = onEdt(() -> SystemInspector.getEditedDocument(si));
		assertNotNull(errors(d.getNode("id4").getProperty("synchronisation")));
		onEdt(() -> {
			d.setProperty("declaration", "int x; chan c;");
			return null;
		});
		check();
		assertNull(errors(d.getNode("id4").getProperty("synchronisation")));
		assertNull(errors(d.getProperty("declaration")));
	}

	@Test
	public void savingAsXtaWithAnErrorSavesAndReports() throws Exception {
		load(model("x &gt; 10", "y &gt; 10"));
		error();
		File f = File.createTempFile("engine", ".xta");
		// The file is deleted so that only the save task creates it.
		f.delete();
		f.deleteOnExit();
		si.executeTask(new SaveTask(si, f.getPath(), onEdt(si::getDocumentCopy)));
		assertEquals("The system was saved, but it has errors.", error());
		assertTrue(si.getTitle().contains(f.getName()));
		assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("y &gt; 10"));
	}

	@Test
	public void lostServerIsReportedAndTheNextCheckReconnects() throws Exception {
		load(model());
		check();
		// Killing the server processes makes the next check find the connection lost. The check
		// after that must reconnect without showing any dialog.
		ProcessHandle.current().descendants().filter(p -> p.info().commandLine().orElse("").contains("EngineServer"))
				.forEach(ProcessHandle::destroyForcibly);
		Thread.sleep(500);
		check();
		assertTrue(error().startsWith("The connection to the engine was lost"));
		check();
		assertNull(TestWindow.dialog(null, 500));
	}

	@Test
	public void startedWithServerOnAndAPortTheCheckUsesTheStandInThere() throws Exception {
		int port;
		// The port is released again before the server binds it. The loop below then waits up to
		// 300 × 100 ms = 30 s for it to accept.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Process server = new ProcessBuilder("java", "stubs/EngineServer.java", String.valueOf(port)).inheritIO().start();
		try {
			for (int i = 0; i < 300; i++, Thread.sleep(100))
				try (Socket s = new Socket("127.0.0.1", port)) {
					break;
				} catch (java.io.IOException e) {
				}
			// parseArguments is private and sets static fields of Main, so the finally block below
			// resets them for later tests in the same JVM.
			Method parse = Main.class.getDeclaredMethod("parseArguments", String[].class);
			parse.setAccessible(true);
			URL url = (URL) parse.invoke(null, (Object) new String[] { "-server", "on", "-serverHost", "127.0.0.1",
					"-serverPort", String.valueOf(port), model("int x;", "int x = 4;").getPath() });
			SystemInspector remote = TestWindow.open(url);
			remote.executor.submit(() -> {}).get();
			assertNull(TestWindow.dialog(null, 500));
			TalvitecSystem s = remote.getEngine().getSystem(onEdt(remote::getDocumentCopy), new Vector());
			// The replacement "int x = 4;" makes 4 the first variable's initial value.
			assertEquals(4, remote.getEngine().getInitialState(s).getVariables()[0]);
			server.destroy();
			server.waitFor();
			Vector errors = new Vector();
			// With the server gone, getSystem must return null and add exactly one error.
			assertNull(remote.getEngine().getSystem(onEdt(remote::getDocumentCopy), errors));
			assertEquals(1, errors.size());
			assertTrue(error().startsWith("The connection to the engine was lost"));
			onEdt(() -> {
				remote.dispose();
				return null;
			});
		} finally {
			Main.serverOnly = false;
			Main.serverPort = 2350;
			Main.serverHost = "localhost";
			server.destroy();
		}
	}
}
