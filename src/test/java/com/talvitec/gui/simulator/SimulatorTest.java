package com.talvitec.gui.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talvitec.gui.ModePanel;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.SetPropertyCommand;
import com.talvitec.model.system.SystemState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import editor.ProcessDisplayPanel;
import editor.TestWindow;
import editor.TraceListModel;

/** The Simulator tab on a model of two processes that synchronise on c and update x (run under Xvfb). */
public class SimulatorTest {
	private static SystemInspector si;
	private static Simulator sim;

	@BeforeClass
	public static void open() throws Exception {
		si = TestWindow.open(SimulatorTest.class.getResource("/two-process.xml"));
		sim = si.getSimulator();
		// Tab index 1 is the simulator. The initial state of this model offers two choices, which
		// arrive asynchronously.
		EventQueue.invokeAndWait(() -> SystemInspector.getTabs(si).setSelectedIndex(1));
		until(() -> Simulator.getChoices(sim).getSize() == 2);
	}

	static void until(Callable<Boolean> c) throws Exception {
		// An array lets the lambda pass its result out. The condition runs on the event thread
		// because it reads Swing state. The loop polls up to 200 × 50 ms = 10 s.
		boolean[] ok = new boolean[1];
		for (int i = 0; i < 200 && !ok[0]; i++) {
			Thread.sleep(50);
			EventQueue.invokeAndWait(() -> {
				try {
					ok[0] = c.call();
				} catch (Exception e) {
					// Checked exceptions are wrapped so they can leave the Runnable and fail the
					// wait.
					throw new RuntimeException(e);
				}
			});
		}
		assertTrue("timed out", ok[0]);
	}

	/**
	 * Reads a private field of the simulator by reflection, for lists that have no accessor.
	 */
	static Object field(String name) throws Exception {
		java.lang.reflect.Field f = Simulator.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(sim);
	}

	static List<String> items(String list) throws Exception {
		ListModel m = ((JList) field(list)).getModel();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < m.getSize(); i++)
			l.add(String.valueOf(m.getElementAt(i)));
		return l;
	}

	static List<Component> all(Container c, Class<?> type, List<Component> out) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				out.add(k);
			if (k instanceof Container)
				all((Container) k, type, out);
		}
		return out;
	}

	static void edt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/** Waits until the choices of the selected state are in. */
	static void settled() throws Exception {
		until(() -> {
			int row = Simulator.getTraceSelectedIndex(sim);
			TraceListModel trace = Simulator.getTrace(sim);
			return row >= 0 && Simulator.getChoices(sim).getSize() > 0
					&& Simulator.getCurrentState(sim) == trace.getElementAt(row & ~1);
		});
	}

	static void restart() throws Exception {
		// Restarting with a null system leaves a trace holding only the initial state.
		edt(() -> Simulator.setSystem(sim, null));
		until(() -> Simulator.getTrace(sim).getSize() == 1);
		settled();
	}

	/** Selects the first enabled choice and takes it. */
	static void step() throws Exception {
		int size = Simulator.getTrace(sim).getSize();
		select();
		edt(() -> sim.stepAction.actionPerformed(null));
		// A step appends one transition and one state, so the trace grows by 2.
		until(() -> Simulator.getTrace(sim).getSize() == size + 2);
		settled();
	}

	static void select() throws Exception {
		edt(() -> {
			// Skips choices with a null target, which are disabled.
			for (int i = 0; Simulator.getSelectedChoice(sim) == null || Simulator.getSelectedChoice(sim).getTarget() == null; i++)
				Simulator.getChoiceList(sim).setSelectedIndex(i);
		});
	}

	static int row() throws Exception {
		int[] r = new int[1];
		edt(() -> r[0] = Simulator.getTraceSelectedIndex(sim));
		return r[0];
	}

	/** Waits for the dialog titled by the key of the Simulator's (s_) or else Main's bundle. */
	static JDialog dialog(String key) throws Exception {
		// Keys starting with "s_" come from the Simulator bundle. Any other key is looked up in
		// Main's bundle.
		JDialog d = TestWindow.dialog(ResourceBundle.getBundle(key.startsWith("s_") ? "locale.Simulator" : "locale.Main").getString(key), 5000);
		assertTrue(d != null);
		return d;
	}

	@Test
	public void showsProcessesChoicesAndVariables() throws Exception {
		restart();
		edt(() -> {
			assertEquals(2, all(sim, ProcessDisplayPanel.class, new ArrayList<Component>()).size());
			SystemState s = Simulator.getCurrentState(sim);
			assertEquals("start wait", s.getLocationVector()[0].getName() + " " + s.getLocationVector()[1].getName());
			JList list = Simulator.getChoiceList(sim);
			for (int i = 0; i < 2; i++) {
				boolean enabled = Simulator.getChoices(sim).getTransition(i).getTarget() != null;
				Component r = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
				// Disabled choices render grey. Stepping on one must leave the one-row trace
				// unchanged.
				assertEquals(enabled, r.getForeground() != Color.gray);
				if (!enabled) {
					list.setSelectedIndex(i);
					sim.stepAction.actionPerformed(null);
				}
			}
			assertEquals(1, Simulator.getTrace(sim).getSize());
		});
		assertEquals("[x = 0, P.t >= 0]", items("variables").toString());
	}

	@Test
	public void checkSyntaxKeepsTheSystemAndTheTrace() throws Exception {
		restart();
		step();
		Object held = SystemInspector.getSystemHolder(si).value;
		edt(() -> si.checkSyntaxAction.actionPerformed(null));
		// get() returns once the executor reaches this empty task. The empty event-thread call
		// then lets anything it posted to the event queue run first.
		si.executor.submit(() -> {}).get();
		edt(() -> {});
		assertSame(held, SystemInspector.getSystemHolder(si).value);
		assertEquals(3, Simulator.getTrace(sim).getSize());
	}

	@Test
	public void zoomInAndOutScaleTheProcessPanels() throws Exception {
		ProcessDisplayPanel p = (ProcessDisplayPanel) all(sim, ProcessDisplayPanel.class, new ArrayList<Component>()).get(0);
		double scale = p.getScale();
		edt(() -> si.zoomInAction.actionPerformed(null));
		// Zoom-in multiplies the scale by 1.2. Twenty zoom-outs hit the floor of 0.25, and the
		// scale is restored at the end for later tests.
		assertEquals(1.2 * scale, p.getScale(), 1e-9);
		edt(() -> {
			for (int i = 0; i < 20; i++)
				si.zoomOutAction.actionPerformed(null);
		});
		assertEquals(0.25, p.getScale(), 1e-9);
		assertFalse(si.zoomToFitAction.isEnabled());
		edt(() -> sim.scaleProcessPanels(scale));
	}

	@Test
	public void stepAndDoubleClickGrowTheTraceAndTheViewsFollow() throws Exception {
		restart();
		step();
		assertEquals("[x = 2, P.t >= 0]", items("variables").toString());
		JMSCLog log = (JMSCLog) all(sim, JMSCLog.class, new ArrayList<Component>()).get(0);
		// After a single step, the chart is three event heights plus 50 tall.
		assertEquals(3 * JMSCLog.logEventHeight + 50, log.chart.getPreferredSize().height);
		select();
		JList list = Simulator.getChoiceList(sim);
		// A double click (click count 2) on the list takes the selected choice, growing the trace
		// from 3 to 5 rows.
		edt(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
		until(() -> Simulator.getTrace(sim).getSize() == 5);
		settled();
		assertEquals("start wait", Simulator.getCurrentState(sim).getLocationVector()[0].getName() + " "
				+ Simulator.getCurrentState(sim).getLocationVector()[1].getName());
	}

	@Test
	public void prevNextFirstLastMoveInTheTrace() throws Exception {
		restart();
		step();
		step();
		StringBuilder rows = new StringBuilder().append(row());
		for (Action a : new Action[] { sim.firstAction, sim.nextAction, sim.lastAction, sim.prevAction }) {
			edt(() -> a.actionPerformed(null));
			rows.append(row());
		}
		// Two steps end on row 4. First goes to 0, next to 1, last to 4 and prev to 3, giving
		// "40143".
		assertEquals("40143", rows.toString());
		// On a transition row, that transition is selected among the choices computed anew.
		edt(() -> Simulator.selectTraceRowOf(sim, 1));
		settled();
		// Strings are compared because the recomputed choice is a different object from the one
		// stored in the trace.
		until(() -> String.valueOf(Simulator.getSelectedChoice(sim)).equals(String.valueOf(Simulator.getTrace(sim).getTransition(1))));
	}

	@Test
	public void steppingFromAnEarlierStateAsksBeforeOverwriting() throws Exception {
		restart();
		step();
		step();
		edt(() -> Simulator.selectTraceRowOf(sim, 0));
		settled();
		select();
		for (String answer : new String[] { "No", "Yes" }) {
			EventQueue.invokeLater(() -> sim.stepAction.actionPerformed(null));
			JDialog d = dialog("m_choose");
			TestWindow.click(d, answer);
			// "No" keeps the five-row trace. "Yes" cuts it back to row 0 and steps, leaving 3
			// rows.
			until(() -> !d.isShowing() && Simulator.getTrace(sim).getSize() == (answer.equals("No") ? 5 : 3));
		}
	}

	@Test
	public void randomRunsAndStops() throws Exception {
		restart();
		JSlider slider = (JSlider) field("slider");
		edt(() -> {
			// At value 120, the second press of random stops the run that the first started. At
			// 60, the run goes until nothing is enabled.
			slider.setValue(120);
			sim.randomAction.actionPerformed(null);
			assertTrue(Simulator.getPlaybackTimer(sim) != null);
			sim.randomAction.actionPerformed(null);
			assertTrue(Simulator.getPlaybackTimer(sim) == null);
			slider.setValue(60);
			sim.randomAction.actionPerformed(null);
		});
		// x grows by 2 per synchronisation, and from done with x = 6 nothing is enabled: the run ends.
		until(() -> Simulator.getPlaybackTimer(sim) == null);
		// 11 rows are the initial state plus five steps of two rows each.
		assertEquals(11, Simulator.getTrace(sim).getSize());
	}

	@Test
	public void replayFollowsTheSlidersSpeed() throws Exception {
		restart();
		step();
		step();
		JSlider slider = (JSlider) field("slider");
		edt(() -> {
			slider.setValue(70);
			Simulator.selectTraceRowOf(sim, 0);
			sim.replayAction.actionPerformed(null);
			// Ten slider units halve the delay: 70 gives 128 ms and 60 gives 64 ms. Moving the
			// slider retimes a replay that is already running.
			assertEquals(128, Simulator.getPlaybackTimer(sim).getDelay());
			slider.setValue(60);
			assertEquals(64, Simulator.getPlaybackTimer(sim).getDelay());
		});
		until(() -> Simulator.getPlaybackTimer(sim) == null);
		// Replay from row 0 stops on the last state, row 4.
		assertEquals(4, row());
	}

	private static void untick(Action action, String title, String label) throws Exception {
		EventQueue.invokeLater(() -> action.actionPerformed(null));
		JDialog d = dialog(title);
		for (Component c : all(d, JCheckBox.class, new ArrayList<Component>()))
			if (((JCheckBox) c).getText().equals(label))
				edt(((JCheckBox) c)::doClick);
		TestWindow.click(d, "OK");
		until(() -> !d.isShowing());
	}

	@Test
	public void viewProcessesAndVariablesHideWhatIsUnticked() throws Exception {
		restart();
		untick(sim.viewProcessesAction, "s_visibleProcesses", "Q");
		untick(sim.viewVariablesAction, "s_visibleVariables", "x");
		List<Component> panels = all(sim, ProcessDisplayPanel.class, new ArrayList<Component>());
		assertTrue(panels.get(0).isVisible() && !panels.get(1).isVisible());
		assertEquals("[P.t >= 0]", items("variables").toString());
		// A process also hides through its drawing's popup.
		for (Component c : all((Container) panels.get(0), JComponent.class, new ArrayList<Component>()))
			if (((JComponent) c).getComponentPopupMenu() != null)
				edt(((JMenuItem) ((JComponent) c).getComponentPopupMenu().getComponent(0))::doClick);
		assertFalse(panels.get(0).isVisible());
		// With as many variables as before, a renamed one is shown though the one it replaces was hidden.
		try {
			declare("y, x");
			untick(sim.viewVariablesAction, "s_visibleVariables", "y");
			declare("z, x");
		} finally {
			// The original declaration is restored even on failure, so later tests see the same
			// model.
			declare("x");
		}
	}

	/** Declares the int variables, builds the system anew and waits until the first one is listed. */
	private static void declare(String variables) throws Exception {
		Document d = SystemInspector.getEditedDocument(si);
		edt(() -> d.execute(new SetPropertyCommand(d, "declaration", "int " + variables + "; chan c;")));
		edt(() -> SystemInspector.updateEngineSystem(si));
		// Matches on the first character only, which works because the declared names are single
		// letters.
		until(() -> items("variables").get(0).startsWith(variables.substring(0, 1)));
	}

	@Test
	public void fullDbmToggles() throws Exception {
		edt(() -> {
			boolean full = Simulator.isShowFullDBM(sim);
			sim.viewFullDBMAction.actionPerformed(null);
			assertEquals(!full, Simulator.isShowFullDBM(sim));
			sim.viewFullDBMAction.actionPerformed(null);
			assertEquals(full, Simulator.isShowFullDBM(sim));
		});
	}

	private static void choose(Action action, String title, File file) throws Exception {
		EventQueue.invokeLater(() -> action.actionPerformed(null));
		JFileChooser fc = (JFileChooser) all(dialog(title), JFileChooser.class, new ArrayList<Component>()).get(0);
		edt(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	@Test
	public void savedTraceLoadsBackAndOtherFilesAreReported() throws Exception {
		restart();
		step();
		step();
		List<String> saved = items("traceList");
		File file = File.createTempFile("trace", ".xtr");
		choose(sim.saveTraceAction, "s_saveTraceFile", file);
		until(() -> file.length() > 0);
		restart();
		choose(sim.loadTraceAction, "s_openTraceFile", file);
		until(() -> Simulator.getTrace(sim).getSize() == 5);
		assertEquals(saved, items("traceList"));
		// Not a trace at all, and a trace whose edge belongs to no process of the system.
		String[][] bad = { { "no trace\n", "s_notValidTraceFileError" },
				{ "0 0\n0 1 1\n.\n0\n.\n1 0\n0 1 1\n.\n2\n.\n9 1\n.\n.\n", "trace_mismatch" } };
		for (String[] b : bad) {
			Files.write(file.toPath(), b[0].getBytes());
			choose(sim.loadTraceAction, "s_openTraceFile", file);
			JDialog d = dialog("m_error");
			assertEquals(Simulator.getResourceBundle().getString(b[1]), TestWindow.text(d));
			TestWindow.click(d, "OK");
			until(() -> !d.isShowing());
		}
	}

	@Test
	public void aPanelFloatsOutAndDocksBack() throws Exception {
		ModePanel panel = (ModePanel) all(sim, ModePanel.class, new ArrayList<Component>()).get(0);
		Component control = Simulator.getChoiceList(sim);
		TestWindow.click(panel, ResourceBundle.getBundle("locale.Main").getString("mp_dragOut"));
		// Floating moves the control into a frame of its own. Closing that frame docks the control
		// back into the main window.
		until(() -> SwingUtilities.getWindowAncestor(control) != si);
		Window frame = SwingUtilities.getWindowAncestor(control);
		assertEquals("Simulation Control", ((JFrame) frame).getTitle());
		edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		until(() -> SwingUtilities.getWindowAncestor(control) == si && !frame.isShowing());
		// A panel with nothing on its right side floats and docks as well.
		ModePanel lone = new ModePanel();
		JLabel left = new JLabel();
		edt(() -> {
			lone.setLeftComponent(left);
			ModePanel.floatLeftComponent(lone);
		});
		assertTrue(SwingUtilities.getWindowAncestor(left).isShowing());
		edt(() -> ModePanel.dockLeftComponent(lone));
		assertTrue(SwingUtilities.isDescendingFrom(left, lone));
	}
}
