package com.talvitec.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import editor.TestWindow;

/** Runs Main in a JVM of its own, since it ends with System.exit. */
public class MainOptionsTest {
	private String output;

	private int run(String... args) throws Exception {
		// --add-opens lets the child JVM reflect into javax.swing internals.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"--add-opens", "java.desktop/javax.swing=ALL-UNNAMED", "-cp", System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(args));
		File out = File.createTempFile("main", ".txt");
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
		// The wait is bounded at 60 s and the process is killed either way. The check on ended
		// comes after the output is read, so a hang fails with the captured output as its message.
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		p.destroyForcibly();
		output = new String(Files.readAllBytes(out.toPath()));
		out.delete();
		assertTrue(output, ended);
		return p.exitValue();
	}

	@Test
	public void helpPrintsTheUsageAndAnUnknownOptionIsNamedBeforeIt() throws Exception {
		assertEquals(1, run(Main.class.getName(), "-help"));
		assertTrue(output, output.startsWith("Usage: "));
		assertEquals(1, run(Main.class.getName(), "-foo"));
		assertTrue(output, output.startsWith("Unknown option: -foo\nUsage: "));
	}

	@Test
	public void exitQuitsWithoutAskingWhenNothingChanged() throws Exception {
		assertEquals(output, 0, run(ExitRun.class.getName()));
	}

	public static class ExitRun {
		public static void main(String[] args) throws Exception {
			SystemInspector si = TestWindow.open(null);
			EventQueue.invokeAndWait(() -> si.exitAction.actionPerformed(null));
			// This line is reached only if exitAction did not end the JVM. The test expects 0, so
			// exiting must neither ask nor fall through to this code.
			System.exit(3);
		}
	}
}
