package editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The licence check against the refusing stand-in; needs a display. */
public class LicenseCheckTest {
	/**
	 * Child processes use the JVM that runs the tests.
	 */
	private static final String JAVA = System.getProperty("java.home") + "/bin/java";
	private static Process server;
	private static BufferedReader requests;
	private static int port;
	private static List<String> program;

	@BeforeClass
	public static void startStandIn() throws Exception {
		LicenseIO.appendLog(Files.createTempDirectory("licence").toString());
		port = freePort();
		server = new ProcessBuilder(JAVA, "stubs/LicenseServer.java", "" + port).start();
		requests = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Reads the stub server's first output line, so that `requests` later yields only the
		// request lines.
		requests.readLine();
		// All HTTP goes through a local proxy. Each test sets the port: the stub server's port, or
		// a free port where nothing listens.
		System.setProperty("http.proxyHost", "127.0.0.1");
	}

	@AfterClass
	public static void stopStandIn() {
		server.destroy();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void emptyAnswerAsksAgain() throws Exception {
		FutureTask<LicenseManager> check = check();
		// An empty key must bring the prompt up again. Cancelling it then ends the check with
		// FILE_NOT_FOUND.
		JOptionPane first = answer(null, "");
		answer(first, null);
		assertEquals(LicenseConstants.FILE_NOT_FOUND, check.get(10, TimeUnit.SECONDS).getStatus());
	}

	@Test
	public void refusedKeyPromptsAgainSayingWhy() throws Exception {
		System.setProperty("http.proxyPort", "" + port);
		FutureTask<LicenseManager> check = check();
		JOptionPane again = answer(answer(null, "ABCD-1234"), null);
		// The stub server prints each request it receives as method and URL.
		assertEquals("POST http://license-server.example/licenses/ABCD-1234", requests.readLine());
		assertTrue(again.getMessage().toString().startsWith(LicenseConstants.EXPIRED + "\n"));
		assertEquals(LicenseConstants.EXPIRED, check.get(10, TimeUnit.SECONDS).getStatus());
	}

	@Test
	public void keyWithoutServerEndsInConnectionError() throws Exception {
		System.setProperty("http.proxyPort", "" + freePort());
		FutureTask<LicenseManager> check = check();
		JOptionPane again = answer(answer(null, "ABCD-1234"), null);
		assertTrue(again.getMessage().toString().startsWith(LicenseConstants.CONNECTION_ERROR + "\n"));
		assertEquals(LicenseConstants.FAILED, check.get(10, TimeUnit.SECONDS).getStatus());
	}

	@Test
	public void licenseFileDecodesWhatWasEncoded() throws Exception {
		String text = "license.licensee=Jörg\nlicense.floating=false\n";
		byte[] data = LicenseCodec.decode(LicenseIO.readFile(new StringReader(LicenseCodec.encode(text))));
		assertEquals(text, new String(LicenseIO.toChars(data)));
	}

	@Test
	public void promptAppearsAboutASecondAfterStart() throws Exception {
		// The first output line is the time in ms from the window showing to the prompt; the
		// second is the time from start.
		int afterWindow = Integer.parseInt(program().get(0));
		// Loose bound: on a loaded machine the dialog itself takes seconds to build.
		assertTrue("" + afterWindow, afterWindow >= 0 && afterWindow < 10000);
		assertTrue(program().get(1), Integer.parseInt(program().get(1)) >= 1000);
	}

	@Test
	public void cancelShowsLicenseMessageAsksToSaveAndExits() throws Exception {
		// After the two times come the status, the licence message, "question" and the exit code.
		assertEquals(List.of(LicenseConstants.FILE_NOT_FOUND.toString(), LicenseConstants.LICENSE_MESSAGE, "question", "exit 0"),
				program().subList(2, program().size()));
	}

	/** The program's output when run by main below: it stops at the prompt's Cancel. */
	private static List<String> program() throws Exception {
		// The program is run once and its output kept for every test that reads it. "hangs" is
		// recorded if it is still running after 120 s.
		if (program == null) {
			File dir = Files.createTempDirectory("licence").toFile();
			// Runs main below in a child JVM with the same class path, in a fresh working
			// directory.
			Process p = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), LicenseCheckTest.class.getName(),
					"-enginePath", new File("stubs/bin-Linux").getAbsolutePath() + "/")
					.directory(dir).redirectError(new File(dir, "err.txt")).redirectOutput(new File(dir, "out.txt")).start();
			boolean ended = p.waitFor(120, TimeUnit.SECONDS);
			p.destroyForcibly();
			program = new ArrayList<String>(Files.readAllLines(new File(dir, "out.txt").toPath()));
			program.add(ended ? "exit " + p.exitValue() : "hangs");
		}
		return program;
	}

	/** Starts the program, makes an unsaved change and cancels the key prompt. */
	public static void main(String[] args) throws Exception {
		long start = System.currentTimeMillis();
		Main.main(args);
		SystemInspector inspector = null;
		while (inspector == null || !inspector.isShowing()) {
			Thread.sleep(10);
			for (Frame frame : Frame.getFrames())
				if (frame instanceof SystemInspector)
					inspector = (SystemInspector) frame;
		}
		long opened = System.currentTimeMillis();
		JOptionPane prompt = pane(p -> p.getWantsInput());
		long prompted = System.currentTimeMillis();
		System.out.println((prompted - opened) + "\n" + (prompted - start));
		while (SystemInspector.getEditedDocument(inspector) == null)
			Thread.sleep(10);
		Document document = SystemInspector.getEditedDocument(inspector);
		// An unsaved change makes exiting ask whether to save.
		SwingUtilities.invokeAndWait(() -> document.execute(new SetPropertyCommand(document, "declaration", "int changed;")));
		// Button 1 of the key prompt is the one answer uses to cancel.
		click(prompt, 1);
		JOptionPane message = pane(p -> p.getMessage().toString().contains(LicenseConstants.LICENSE_MESSAGE));
		System.out.println(message.getMessage());
		click(message, 0);
		JOptionPane question = pane(p -> p.getOptions() != null);
		System.out.println("question");
		click(question, 1);
		// Exiting is expected to happen inside the program; reaching this point shows up as "exit
		// 3".
		Thread.sleep(10000);
		System.exit(3);
	}

	private static FutureTask<LicenseManager> check() {
		// The check runs on the event thread while the test thread drives its dialogs.
		FutureTask<LicenseManager> task = new FutureTask<LicenseManager>(LicenseManager::create);
		SwingUtilities.invokeLater(task);
		return task;
	}

	/** Waits for a key prompt other than the previous one and enters the key, or cancels for null. */
	private static JOptionPane answer(JOptionPane previous, String key) throws Exception {
		// Excluding the previous prompt keeps the one just answered from matching while it is
		// still showing.
		JOptionPane prompt = pane(p -> p.getWantsInput() && p != previous);
		assertTrue(prompt.getMessage().toString().endsWith(LicenseConstants.localize("Enter_license_key") + ":\n"));
		if (key != null)
			SwingUtilities.invokeAndWait(() -> find(prompt, JTextField.class).get(0).setText(key));
		click(prompt, key == null ? 1 : 0);
		return prompt;
	}

	private static JOptionPane pane(Predicate<JOptionPane> which) throws InterruptedException {
		// Polls up to 400 × 50 ms = 20 s.
		for (int i = 0; i < 400; i++, Thread.sleep(50))
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing())
					for (JOptionPane pane : find((JDialog) window, JOptionPane.class))
						if (which.test(pane))
							return pane;
		throw new AssertionError("dialog not shown");
	}

	private static void click(JOptionPane pane, int button) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(pane, JButton.class).get(button).doClick());
	}

	/**
	 * Depth first, including c itself.
	 */
	private static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(find(child, type));
		return found;
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
