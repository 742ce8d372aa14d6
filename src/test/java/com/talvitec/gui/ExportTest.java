package com.talvitec.gui;

import static editor.TestWindow.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import editor.ProcessDisplayPanel;
import editor.TestWindow;

/** Template export as EPS and, through pstoedit, other formats. */
public class ExportTest {
	/**
	 * The path must be absolute because main() starts the program with the temporary folder as its
	 * working directory, where a relative path would not resolve.
	 */
	private static final String MODEL = new File("src/test/resources/two-process.xml").getAbsolutePath();
	private static final ResourceBundle MAIN = ResourceBundle.getBundle("locale.Main");

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static SystemInspector window;
	private String errors;
	private String description;

	@Test
	public void exportToEpsWritesDrawingGhostscriptRenders() throws Exception {
		// Exit code 0, and the EPS is written into the working directory under the template's name
		// plus ".eps".
		assertEquals(0, main("-exportToEPS", "P", MODEL));
		File eps = new File(dir.getRoot(), "P.eps");
		assertTrue(hasColour(render(eps)));
		String text = ghostscript(eps, "txtwrite");
		for (String label : new String[] { "start", "done", "stuck", "t <= 3", "c!", "x = x + 1", "x > 10", "x < 5" })
			assertTrue(label + " in " + text, text.contains(label));
	}

	@Test
	public void exportWithoutTemplateOrModelFails() throws Exception {
		assertEquals(1, main("-exportToEPS", "R", MODEL));
		assertTrue(errors.contains(MessageFormat.format(MAIN.getString("m_templateNotFoundError"), "R")));
		assertEquals(1, main("-exportToEPS", "P"));
		assertTrue(errors.contains(MAIN.getString("m_provideSpecError")));
		// A failed export leaves no output file behind.
		assertFalse(new File(dir.getRoot(), "R.eps").exists());
	}

	@Test
	public void psColorsOffDrawsWithoutColour() throws Exception {
		assertEquals(0, main("-psColors", "off", "-exportToEPS", "Q", MODEL));
		File eps = new File(dir.getRoot(), "Q.eps");
		assertFalse(hasColour(render(eps)));
		assertTrue(ghostscript(eps, "txtwrite").contains("wait"));
	}

	@Test
	public void editorExportsTemplateAsEpsAndAsPstoeditFormat() throws Exception {
		File eps = exportTemplate("eps"), fig = exportTemplate("fig");
		assertTrue(ghostscript(eps, "txtwrite").contains("x = x + 1"));
		assertTrue(Files.readString(fig.toPath()).startsWith("#FIG"));
		assertTrue(description, description.contains("xfig"));
	}

	@Test
	public void simulatorSavesProcessAsEps() throws Exception {
		SystemInspector si = window();
		EventQueue.invokeAndWait(() -> SystemInspector.getTabs(si).setSelectedIndex(1));
		ProcessDisplayPanel process = await(() -> find(si.getSimulator(), ProcessDisplayPanel.class));
		EventQueue.invokeLater(() -> process.actionPerformed(new ActionEvent(process, 0, "save")));
		assertTrue(ghostscript(save(new File(dir.getRoot(), "process.eps")), "txtwrite").contains("start"));
	}

	/** Exports the editor's template (P) through the export dialog; keeps the format's description. */
	private File exportTemplate(String format) throws Exception {
		SystemInspector si = window();
		EventQueue.invokeLater(() -> si.saveTemplateToPostScriptAction.actionPerformed(null));
		ExportOptions options = await(() -> showing(ExportOptions.class));
		EventQueue.invokeAndWait(() -> {
			options.typeComboBox.setSelectedItem(format);
			description = options.descriptionTextArea.getText();
		});
		TestWindow.click(options, "OK");
		return save(new File(dir.getRoot(), "P." + format));
	}

	/** Answers the file dialog with the file and waits until it is written. */
	private static File save(File file) throws Exception {
		JFileChooser chooser = await(() -> showing(JFileChooser.class));
		EventQueue.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		await(() -> file.length() > 0 ? file : null);
		// A length above zero only shows that writing has begun, so this pause gives the writer
		// time to finish before the file is read.
		Thread.sleep(200);
		return file;
	}

	/**
	 * One window serves every test in the class and is opened on first use; the lock keeps two
	 * callers from opening it twice.
	 */
	private static synchronized SystemInspector window() throws Exception {
		if (window == null)
			window = TestWindow.open(new File(MODEL).toURI().toURL());
		return window;
	}

	private static <T> T await(Callable<T> found) throws Exception {
		// Polls up to 200 times, 50 ms apart (about 10 s). The probe is called again for the
		// return value, so it must keep answering non-null once it has.
		for (int i = 0; i < 200; i++, Thread.sleep(50))
			if (found.call() != null)
				return found.call();
		throw new AssertionError("timed out");
	}

	/**
	 * Only showing windows count, so a dialog that is already closed is never returned.
	 */
	private static <T> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && find(w, type) != null)
				return find(w, type);
		return null;
	}

	/** Runs the program in the temporary folder; returns its exit code. */
	private int main(String... args) throws Exception {
		// Four fixed slots (java binary, -cp, class path, main class) come before the program's
		// own arguments.
		String[] command = new String[args.length + 4];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = Main.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		Process p = new ProcessBuilder(command).directory(dir.getRoot()).start();
		// Reading stderr to its end returns only once the child closes it, so by then the messages
		// that the failure tests check are complete.
		errors = new String(p.getErrorStream().readAllBytes());
		return p.waitFor();
	}

	static String ghostscript(File eps, String device) throws Exception {
		// -dEPSCrop sizes the page to the EPS bounding box, and -sOutputFile=- sends the device
		// output to stdout.
		Process gs = new ProcessBuilder("gs", "-q", "-dSAFER", "-dBATCH", "-dNOPAUSE", "-dEPSCrop", "-sDEVICE=" + device,
				"-sOutputFile=-", eps.getPath()).start();
		// ISO-8859-1 maps each byte to exactly one char, so render() can turn the text back into
		// the original PNG bytes.
		String out = new String(gs.getInputStream().readAllBytes(), "ISO-8859-1");
		assertEquals(0, gs.waitFor());
		return out;
	}

	static BufferedImage render(File eps) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(ghostscript(eps, "png16m").getBytes("ISO-8859-1")));
	}

	static boolean hasColour(BufferedImage image) {
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++) {
				int rgb = image.getRGB(x, y), r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
				// A pixel counts as coloured when its channels differ by more than 32. (200,40,40)
				// spreads 160 and counts; an antialiased grey like (120,128,125) spreads 8 and
				// does not.
				if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 32)
					return true;
			}
		return false;
	}
}
