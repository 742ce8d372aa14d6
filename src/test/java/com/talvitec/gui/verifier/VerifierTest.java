package com.talvitec.gui.verifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.Simulator;

import editor.QueryItem;
import editor.TestWindow;
import editor.VerifierListCellRenderer;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.UIManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The verifier tab on the two-process model, against the engine stand-in. */
public class VerifierTest {
	private static final ResourceBundle V = Verifier.getResources();
	private static SystemInspector si;
	private static Verifier v;
	private static URL model;

	@BeforeClass
	public static void open() throws Exception {
		// Works on a copy so that saving queries never touches the test resource.
		File file = new File(Files.createTempDirectory("verifier").toFile(), "two.xml");
		Files.copy(VerifierTest.class.getResourceAsStream("/two-process.xml"), file.toPath());
		model = file.toURI().toURL();
		si = TestWindow.open(model);
		v = si.getVerifier();
	}

	@Before
	public void clear() throws Exception {
		edt(() -> {
			v.queries.clear();
			v.traceItem.setSelected(false);
			// The lambdas return null only so that they fit edt's Callable form.
			return null;
		});
	}

	private static <T> T edt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		EventQueue.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return (T) r[0];
	}

	private static QueryItem add(String text) throws Exception {
		return edt(() -> {
			v.insertAction.actionPerformed(null);
			v.queryArea.setText(text);
			return (QueryItem) v.queryList.getSelectedValue();
		});
	}

	/** Checks every query in the list, as the Check button does for a selection. */
	private static void checkAll() throws Exception {
		edt(() -> {
			v.queryList.setSelectionInterval(0, v.queries.size() - 1);
			v.checkAction.actionPerformed(null);
			return null;
		});
		waitIdle();
	}

	private static void waitIdle() throws Exception {
		// Waits up to 400 × 50 ms = 20 s for the verifier to go idle. The final empty call flushes
		// events it has posted.
		for (int i = 0; i < 400 && !edt(v::isIdle); i++)
			Thread.sleep(50);
		edt(() -> null);
	}

	private static void reopen() throws Exception {
		edt(() -> {
			si.loadSystem(model);
			return null;
		});
	}

	private static String lastMessage() throws Exception {
		return edt(() -> (String) v.messages.lastElement());
	}

	private static Color colour(String message) throws Exception {
		return edt(() -> new VerifierListCellRenderer(v).getListCellRendererComponent(new JList(), message, 0, false, false)
				.getForeground());
	}

	@Test
	public void reachabilityIsSatisfiedInGreen() throws Exception {
		QueryItem q = add("E<> P.done");
		checkAll();
		assertEquals(1, q.getStatus());
		assertEquals(V.getString("v_propertySatisfied"), lastMessage());
		assertEquals(Color.green.darker(), colour(lastMessage()));
		edt(() -> {
			v.queryArea.setText("E<> Q.wait");
			return null;
		});
		// Editing the text of a checked query resets its status to 4.
		assertEquals(4, q.getStatus());
	}

	@Test
	public void failedInvariantOffersTraceIntoSimulator() throws Exception {
		QueryItem q = add("A[] x < 3");
		edt(() -> {
			v.traceItem.setSelected(true);
			return null;
		});
		checkAll();
		JDialog d = TestWindow.dialog(V.getString("v_loadWarningTitle"), 10000);
		assertNotNull(d);
		// Answering yes loads the counterexample into the simulator.
		TestWindow.click(d, UIManager.getString("OptionPane.yesButtonText"));
		Thread.sleep(500);
		assertEquals(2, q.getStatus());
		assertEquals(Color.red, colour(V.getString("v_propertyNotSatisfied")));
		// four states (x == 0, P.done with x == 2, P.start, x == 4) and the three steps between
		assertEquals(7, (int) edt(() -> Simulator.getTrace(si.getSimulator()).getSize()));
	}

	@Test
	public void otherFormsAnswerMaybe() throws Exception {
		QueryItem q = add("A<> true");
		checkAll();
		assertEquals(3, q.getStatus());
		assertEquals(V.getString("v_propertyMaybeSatisfied"), lastMessage());
	}

	@Test
	public void cancelStopsTheCheckAndTheNextOneStillWorks() throws Exception {
		CountDownLatch busy = new CountDownLatch(1);
		// A task blocked on the latch occupies the executor, so the check queues behind it and its
		// progress dialog stays up long enough to be cancelled.
		si.executeTask(busy::await);
		QueryItem q = add("E<> P.done");
		checkAll();
		JDialog d = TestWindow.dialog(V.getString("v_progressTitle"), 5000);
		TestWindow.click(d, UIManager.getString("OptionPane.cancelButtonText"));
		Thread.sleep(300);
		// Releasing the blocker lets the cancelled check finish. It must end with status 4 and the
		// killing message, and a later check must still succeed.
		busy.countDown();
		waitIdle();
		assertEquals(4, q.getStatus());
		assertEquals(V.getString("v_killing"), lastMessage());
		checkAll();
		assertEquals(1, q.getStatus());
	}

	@Test
	public void emptyAndMalformedQueriesAreReported() throws Exception {
		QueryItem empty = add(" ");
		QueryItem bad = add("A[] x <");
		checkAll();
		assertEquals(4, empty.getStatus());
		assertEquals(4, bad.getStatus());
		assertTrue(edt(() -> v.messages.contains(V.getString("v_emptyQuery"))));
		// A malformed query is echoed as the second-to-last message.
		assertEquals("A[] x <", edt(() -> v.messages.get(v.messages.size() - 2)));
	}

	@Test
	public void savedQueriesComeBackWithTheModel() throws Exception {
		reopen();
		add("E<> P.done");
		edt(() -> {
			// The blank line and trailing newline in the comment must survive the save and reload,
			// as must the line break inside the second query.
			v.commentArea.setText("reach\n\ndone\n");
			return null;
		});
		add("A[] x < 3\n  || x > 0");
		assertTrue(edt(v::saveQueries));
		edt(() -> {
			v.queries.clear();
			return null;
		});
		reopen();
		assertEquals(2, (int) edt(v.queries::size));
		QueryItem first = (QueryItem) v.queries.get(0), second = (QueryItem) v.queries.get(1);
		assertEquals("E<> P.done", first.text);
		assertEquals("reach\n\ndone\n", first.comment);
		assertEquals("A[] x < 3\n  || x > 0", second.text);
		// A query saved without a comment comes back with an empty comment, not null.
		assertEquals("", second.comment);
	}

	@Test
	public void newAsksToSaveChangesThenClears() throws Exception {
		add("E<> P.done");
		// Cancel keeps the one query. Don't-save clears the list without writing.
		for (String answer : new String[] { "si_saveOptions_cancel", "si_saveOptions_dontSave" }) {
			EventQueue.invokeLater(() -> v.newQueriesAction.actionPerformed(null));
			JDialog d = TestWindow.dialog(V.getString("v_saveQueries"), 5000);
			assertNotNull(d);
			TestWindow.click(d, SystemInspector.getResourceBundle().getString(answer));
			Thread.sleep(300);
			assertEquals(answer.endsWith("cancel") ? 1 : 0, (int) edt(v.queries::size));
		}
	}

	@Test
	public void brokenQueryFileLeavesTheQueriesAndTheirFile() throws Exception {
		File file = File.createTempFile("broken", ".q"), kept = File.createTempFile("kept", ".q");
		Files.write(file.toPath(), "/*\nno end\nE<> P.done\n".getBytes());
		add("A<> true");
		// An unterminated comment and a missing file both throw IOException and leave the loaded
		// queries in place.
		for (File f : new File[] { file, new File(file.getPath() + ".missing") })
			try {
				v.loadQueries(f.toURI().toURL());
				fail();
			} catch (IOException expected) {
			}
		assertEquals(1, (int) edt(v.queries::size));
		Files.write(kept.toPath(), "E<> P.done\n".getBytes());
		v.loadQueries(kept.toURI().toURL());
		EventQueue.invokeLater(() -> v.openQueriesAction.actionPerformed(null));
		JFileChooser chooser = TestWindow.find(TestWindow.dialog(V.getString("v_openQueries"), 5000), JFileChooser.class);
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		// The failed open through the dialog is reported. The query file stays the last one that
		// loaded, so the save below goes to kept and leaves the broken file untouched.
		TestWindow.click(TestWindow.dialog("Error", 5000), "OK");
		assertTrue(edt(v::saveQueries));
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("no end"));
		assertEquals("E<> P.done\n\n", new String(Files.readAllBytes(kept.toPath())));
	}
}
