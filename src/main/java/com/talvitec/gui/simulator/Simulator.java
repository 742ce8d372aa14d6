/*
 * Runs the simulation window: it builds the interface from an XML description, keeps a trace whose
 * even rows are system states and whose odd rows are transitions, lists the transitions available
 * from the selected state as choices, and shows each process panel's active location and any edges
 * of the chosen transition. Callers never repaint directly; they set one or more do* flags and
 * call scheduleUpdate, which posts at most one SimulatorRunnable, and runScheduledUpdates then
 * handles the flags in a fixed order. Choices are computed by SimulatorUpdater, and the updated
 * flag stays false until markUpdated is called, so choice selection and random steps wait for it.
 * Replay and random playback run on a Swing Timer whose listeners request steps. The public static
 * accessors let the editor package's actions and listeners reach this controller's private state.
 */
package com.talvitec.gui.simulator;

import com.talvitec.engine.ProtocolException;
import com.talvitec.gui.Main;
import com.talvitec.gui.ModePanel;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Template;
import com.talvitec.model.io2.PSWriter;
import com.talvitec.model.system.Polyhedron;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.Transition;
import com.talvitec.model.system.Translator;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import editor.ChoiceCellRenderer;
import editor.ChoiceListModel;
import editor.ChoiceSelectionListener;
import editor.DocumentHolder;
import editor.EditorPanel;
import editor.FastForwardAction;
import editor.FileChooser;
import editor.LoadTraceAction;
import editor.NextAction;
import editor.PrevAction;
import editor.ProcessDisplayPanel;
import editor.ProcessLayout;
import editor.RandomAction;
import editor.RandomTimerListener;
import editor.ReplayAction;
import editor.ReplayTimerListener;
import editor.RewindAction;
import editor.SaveTraceAction;
import editor.SelectNextAction;
import editor.SelectPrevAction;
import editor.SimulatorRunnable;
import editor.SimulatorUpdateObserver;
import editor.SimulatorUpdater;
import editor.SpeedSliderListener;
import editor.StepAction;
import editor.StepOnDoubleClickListener;
import editor.SystemRefresher;
import editor.TemplateChooserDialog;
import editor.ToggleAction;
import editor.TraceListModel;
import editor.TraceListRenderer;
import editor.TraceSelectionListener;
import editor.ViewFullDBMAction;
import editor.ViewProcessesAction;
import editor.ViewVariablesAction;
import editor.XmlInserter;

/**
 * Controller class for simulation window.
 */
public class Simulator extends EditorPanel implements Constants {
	///////////////////////////////////////////////////////////////////////////
	// Fields
	///////////////////////////////////////////////////////////////////////////

	private static ResourceBundle locale = ResourceBundle.getBundle("locale.Simulator");

	/**
	 * Spacing passed as both the second and the third ProcessLayout argument for the main process
	 * area.
	 */
	private static final int DIST = 5;

	/**
	 * Used as the parent for both file choosers, and as the source of the verifier, which is
	 * switched off while playback runs.
	 */
	private SystemInspector inspector;
	//	TODO: Make intermediate panel to handle visibility of processes
	private ProcessDisplayPanel[] processDisplayPanel = new ProcessDisplayPanel[0];

	private JPanel mainArea;
	private ModePanel innerPanel;
	private JList choiceList;
	private JList variables;
	private JList traceList;
	private JTextField fileName;
	private JToggleButton randomButton, replayButton;
	private JSlider slider;
	/**
	 * Non-null only while replay or random playback runs. The button update keys on this to keep
	 * prev and next disabled during playback.
	 */
	private Timer playbackTimer; // javax.swing.Timer
	private FileChooser traceFile;
	private FileChooser psFile;

	private boolean showFullDBM = false;
	/**
	 * One flag per variable index. It stays null until a system is loaded, and while it is null
	 * updateVariables shows every variable.
	 */
	private boolean[] visible; // XXX TODO: Use a HashSet<String> instead!
	/**
	 * After rebuildView this equals processDisplayPanel.length, and loops over locations and
	 * process names rely on that.
	 */
	private int noOfProcesses;

	private DocumentHolder system;
	/**
	 * currentState is the state of the selected trace row (the preceding state when a transition
	 * row is selected); visibleState is the state whose locations and variables are on screen.
	 * Both are compared by reference to skip work.
	 */
	private SystemState currentState, visibleState;
	private ChoiceListModel choices;
	private SimulatorUpdater updater;
	private TraceListModel trace;

	/**
	 * True only while applyTransition is adding to the trace, and reset in a finally block even if
	 * that throws.
	 */
	private boolean ignore = false;
	/**
	 * Preferred size of the main area after the previous rebuild, used to tell whether the process
	 * layout changed.
	 */
	private Dimension oldDim;

	/**
	 * Public so the editor classes can reach them; the constructor binds most of them to keys.
	 */
	public AbstractAction viewProcessesAction = new ViewProcessesAction(this);
	public AbstractAction viewVariablesAction = new ViewVariablesAction(this);
	public AbstractAction viewFullDBMAction = new ViewFullDBMAction(this);

	public AbstractAction selectPrevAction = new SelectPrevAction(this);
	public AbstractAction selectNextAction = new SelectNextAction(this);
	public AbstractAction stepAction = new StepAction(this);

	public AbstractAction toggleAction = new ToggleAction(this); // Space

	public AbstractAction prevAction = new PrevAction(this);
	public AbstractAction nextAction = new NextAction(this);
	public AbstractAction firstAction = new RewindAction(this);
	public AbstractAction lastAction = new FastForwardAction(this);

	public AbstractAction replayAction = new ReplayAction(this);
	public AbstractAction randomAction = new RandomAction(this);

	public AbstractAction loadTraceAction = new LoadTraceAction(this);
	public AbstractAction saveTraceAction = new SaveTraceAction(this);

	//	Flags what to do when running the updater
	private boolean doUpdateChoices = false;
	/**
	 * Pending work for runScheduledUpdates. Each flag is cleared only when its step actually runs.
	 */
	private boolean doSelectChoice = false;
	private boolean doUpdateView = false;
	private boolean doUpdateButtons = false;
	private boolean doRandomStep = false;
	private boolean doReplayStep = false;

	/**
	 * updating is true while a posted SimulatorRunnable has not been cleared. updated is false
	 * while the choices for currentState are still being computed.
	 */
	private boolean updating = false;
	private boolean updated = true;

	///////////////////////////////////////////////////////////////////////////
	// Initialization etc.
	///////////////////////////////////////////////////////////////////////////

	public Simulator(SystemInspector inspector, DocumentHolder system) {
		this.inspector = inspector;
		this.system = system;

		setZoomable(true);
		canZoomToFit = false;
		// Starts with an empty model so findSelectedTransition and pickRandomChoice work before
		// any state exists.
		choices = new ChoiceListModel(new Vector<Transition>());
		updater = new SimulatorUpdater(this);
		trace = new TraceListModel();

		// Initialize action/input map
		ActionMap am = getActionMap();
		am.put("selectPrev", selectPrevAction);
		am.put("selectNext", selectNextAction);
		am.put("step", stepAction);
		am.put("toggle", toggleAction);
		am.put("prev", prevAction);
		am.put("next", nextAction);
		am.put("first", firstAction);
		am.put("last", lastAction);
		am.put("replay", replayAction);
		am.put("random", randomAction);

		// WHEN_IN_FOCUSED_WINDOW lets these plain letter keys fire wherever focus is inside the
		// window, not only on this panel.
		InputMap im = getInputMap(WHEN_IN_FOCUSED_WINDOW);
		im.put(KeyStroke.getKeyStroke("Z"), "selectPrev");
		im.put(KeyStroke.getKeyStroke("X"), "selectNext");
		im.put(KeyStroke.getKeyStroke("Q"), "prev");
		im.put(KeyStroke.getKeyStroke("A"), "next");
		im.put(KeyStroke.getKeyStroke("P"), "replay");
		im.put(KeyStroke.getKeyStroke("R"), "random");
		im.put(KeyStroke.getKeyStroke("F"), "first");
		im.put(KeyStroke.getKeyStroke("L"), "last");
		im.put(KeyStroke.getKeyStroke("ENTER"), "step");
		im.put(KeyStroke.getKeyStroke("SPACE"), "toggle");

		// Build the user interface from its XML description
		XmlInserter inserter = new XmlInserter(this);
		// The steps below dereference mainArea, slider, traceList and choiceList, which this class
		// never assigns itself, so this insert has to come before them.
		inserter.insert("xml/Simulator.xml", this);

		((JSplitPane) inserter.find("mainSplit"))
				.setRightComponent(new JMSCLog(system, trace, traceList.getSelectionModel()));

		// Configure main area
		JScrollPane scrollPane = (JScrollPane) inserter.find("scrollPane");
		// Asks the viewport to scroll by blitting rather than repainting everything.
		scrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
		// Scrolls 32 pixels per unit step in both directions.
		scrollPane.getVerticalScrollBar().setUnitIncrement(32);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(32);
		((ModePanel) inserter.find("simControl")).setCaption(locale.getString("s_simulationControl"));
		((ModePanel) inserter.find("innerPanel")).setCaption(locale.getString("s_variables"));

		mainArea.setBackground(PROCESS_FILL_COL);
		mainArea.setLayout(new ProcessLayout(0, DIST, DIST));

		// Change labels for slider bar
		Dictionary valueLabels = new Hashtable();
		// Labels only the two ends of the slider. A larger value gives a longer delay (see
		// computeReplayDelay), so 60 is labelled fast and 120 slow.
		valueLabels.put(Integer.valueOf(60), new JLabel(locale.getString("s_slider_fast"),
				JLabel.RIGHT));
		valueLabels.put(Integer.valueOf(120), new JLabel(locale.getString("s_slider_slow"),
				JLabel.LEFT));
		slider.setLabelTable(valueLabels);

		// Configure list renderers and models
		TraceListRenderer renderer = new TraceListRenderer(this);
		traceList.setCellRenderer(renderer);
		// A fixed cell height stops the list from measuring each row to lay it out.
		traceList.setFixedCellHeight(renderer.getPreferredSize().height);
		traceList.setModel(trace);
		choiceList.setCellRenderer(new ChoiceCellRenderer(this));

		// Make file choosers
		psFile = new FileChooser(inspector);
		psFile.addFilter("eps", "Encapsulated PS File", true);

		traceFile = new FileChooser(inspector);
		traceFile.addFilter("xtr", "TALVITEC Trace File", true);

		// Create listeners
		this.system.addObserver(new SimulatorUpdateObserver(this));
		choiceList.addListSelectionListener(new ChoiceSelectionListener(this));
		choiceList.addMouseListener(new StepOnDoubleClickListener(this));
		traceList.addListSelectionListener(new TraceSelectionListener(this));
		slider.addChangeListener(new SpeedSliderListener(this));

		// Runs with no old system, so variable visibility starts as all visible and the actions
		// that depend on a system are set from whether one is loaded.
		rebuildView(null);
	}

	///////////////////////////////////////////////////////////////////////////
	// Various private utility methods
	///////////////////////////////////////////////////////////////////////////

	private TalvitecSystem getTalvitecSystem() {
		return (TalvitecSystem) system.value;
	}

	public final void hideProcess(String name) {
		// A negative index means the name matched no process, and the call does nothing.
		int processNo = getTalvitecSystem().getProcessIndex(name);
		if (processNo >= 0) {
			processDisplayPanel[processNo].setVisible(false);
			mainArea.revalidate();
			mainArea.repaint();
		}
	}

	public final void loadTrace(Vector transitions, int preLength) {
		trace.setTransitions(transitions, preLength);
		// Selects the last row so that choices are computed from the end of the loaded trace.
		selectTraceRow(trace.getMaxIndex());
		scheduleFullUpdate();
	}

	@Override
	public final void updateProcessPanels() {
		for (int i = 0, n = processDisplayPanel.length; i < n; i++) {
			processDisplayPanel[i].refresh();
		}
		mainArea.revalidate();
	}

	@Override
	public final void resetProcessPanels() {
		for (int i = 0, n = processDisplayPanel.length; i < n; i++) {
			processDisplayPanel[i].reset();
		}
		mainArea.revalidate();
	}

	@Override
	public final void scaleProcessPanels(double scale) {
		for (int i = 0, n = processDisplayPanel.length; i < n; i++) {
			processDisplayPanel[i].setScale(scale);
		}
		mainArea.revalidate();
	}

	@Override
	public final void zoomIn() {
		zoomProcessPanels(true);
	}

	@Override
	public final void zoomOut() {
		zoomProcessPanels(false);
	}

	/**
	 * Each panel zooms by its own step; the area is then revalidated once for all of them.
	 */
	private void zoomProcessPanels(boolean in) {
		for (ProcessDisplayPanel panel : processDisplayPanel)
			panel.zoom(in);
		mainArea.revalidate();
	}

	private void setProcessScales(double[] scale) {
		// Does nothing when the number of scales differs from the number of panels, for example
		// after the process count changed.
		if (scale.length == processDisplayPanel.length) {
			for (int i = 0; i < scale.length; i++) {
				processDisplayPanel[i].setScale(scale[i]);
			}
		}
	}

	public final void savePostscript(Template mainTemplate, Translator translator) {
		// If the dialog is cancelled, nothing is written.
		if (psFile.showSaveDialog("Save Postscript", "eps")) {
			try {
				OutputStream out = psFile.openOutputStream();
				try {
					mainTemplate.accept(new PSWriter(out, "", Main.exportColors,
							Main.getVersionInfo(), translator));
				} finally {
					// The stream is closed even when writing fails. Any exception, including one
					// from close, is reported as a message instead of being propagated.
					out.close();
				}
			} catch (Exception ex) {
				Main.infoError.show("Error Saving Templates as Postscript: " + ex.getMessage());
			}
		}
	}

	/** Sets visibility flag for all template panels */
	private void setProcessVisibility(boolean[] visible) {
		if (visible.length == processDisplayPanel.length) {
			for (int i = 0; i < visible.length; i++) {
				processDisplayPanel[i].setVisible(visible[i]);
			}
			mainArea.revalidate();
			mainArea.repaint();
		}
	}

	private void rebuildView(TalvitecSystem oldSystem) {
		// Saves each old panel's scale and visibility before the panels are discarded, so that a
		// system with the same number of processes gets them back.
		double[] oldScale = new double[processDisplayPanel.length];
		for (int i = 0; i < processDisplayPanel.length; i++) {
			oldScale[i] = processDisplayPanel[i].getScale();
		}

		// Reads noOfProcesses before it is reset below, so this matches the old panel array.
		boolean[] oldProcessVisible = new boolean[noOfProcesses];
		for (int i = 0; i < noOfProcesses; i++) {
			oldProcessVisible[i] = processDisplayPanel[i].isVisible();
		}

		boolean[] oldVisible = visible;

		//	Reset everything
		TalvitecSystem newSystem = getTalvitecSystem();
		trace.setInitialState(null);
		traceList.clearSelection();
		mainArea.removeAll();
		noOfProcesses = 0;
		processDisplayPanel = new ProcessDisplayPanel[0];
		visible = null;
		// Because the update is posted to the event queue, it runs only after this rebuild has
		// finished.
		scheduleFullUpdate();

		//	Set enabledness of actions but do not remove from menu/tool bar
		viewVariablesAction.setEnabled(newSystem != null);
		viewFullDBMAction.setEnabled(newSystem != null);
		viewProcessesAction.setEnabled(newSystem != null);

		//	Create new panels and set their templates
		if (newSystem != null) {
			// Collect basic information
			noOfProcesses = newSystem.getNoOfProcesses();
			processDisplayPanel = new ProcessDisplayPanel[noOfProcesses];
			for (int i = 0; i < noOfProcesses; i++) {
				com.talvitec.model.system.Process process = newSystem.getProcess(i);
				processDisplayPanel[i] = new ProcessDisplayPanel(this, process.getName(), process
						.getTranslator());
				mainArea.add(processDisplayPanel[i]);
				processDisplayPanel[i].setTemplate(process.getTemplate());
			}

			// Acquire visible variables
			int noOfVariables = newSystem.getNoOfVariables();
			// Variable visibility is reset to all visible when there is no previous system or the
			// variable count changed. Otherwise a variable whose name changed becomes visible.
			if (oldSystem == null || noOfVariables != oldSystem.getNoOfVariables()) {
				// A new or resized variable list starts fully visible. For example, going from 3
				// to 4 variables gives four true flags.
				visible = new boolean[noOfVariables];
				for (int i = noOfVariables; i-- > 0;)
					visible[i] = true;
			} else {
				// The old array is reused, so hidden flags carry over by index. For example, old
				// variables x,y with y hidden and new variables x,z give z visible and x
				// unchanged.
				visible = oldVisible;
				for (int i = 0; i < noOfVariables; i++) {
					if (!oldSystem.getVariableName(i).equals(newSystem.getVariableName(i))) {
						visible[i] = true;
					}
				}
			}

			// Update all template panels
			EventQueue.invokeLater(new SystemRefresher(this, newSystem));
		}

		// Set ''all-system-dependent'' controls
		loadTraceAction.setEnabled(newSystem != null);
		saveTraceAction.setEnabled(newSystem != null);

		// Set preferred size of template panels
		boolean newPanels = oldDim != null && !oldDim.equals(mainArea.getPreferredSize());
		oldDim = mainArea.getPreferredSize();

		if (newPanels) {
			// A changed layout shrinks every panel to 0.75 and scrolls back to the origin.
			// Otherwise the saved scales and visibility are put back; both helpers skip this if
			// the process count changed.
			scaleProcessPanels(0.75);
			mainArea.scrollRectToVisible(new Rectangle());
		} else {
			if (oldScale != null)
				setProcessScales(oldScale);
			if (oldProcessVisible != null)
				setProcessVisibility(oldProcessVisible);
			mainArea.revalidate();
		}
		repaint();
	}

	private Transition findSelectedTransition() {
		// No selection (-1) or a stale index past the model's end gives null.
		int index = choiceList.getSelectedIndex();
		if (index >= 0 && index < choices.getSize())
			return choices.getTransition(index);
		else
			return null;
	}

	private void setChoices(Vector choices) {
		// A new model replaces the old one, so any earlier reference obtained through getChoices
		// no longer reflects the list.
		this.choices = new ChoiceListModel(choices);
		choiceList.clearSelection();
		choiceList.setModel(this.choices);
	}

	private void updateVariables() {
		Vector<String> vals = new Vector<String>(); //XXX Typesafe elements!

		// Collect values of variables
		if (visibleState != null) {
			int[] variable = visibleState.getVariables();
			// visible is indexed the same way as the state's variable array.
			for (int i = 0; i < variable.length; i++)
			/* The null check guards against uninitialized visible flags */
			if (visible == null || visible[i])
				vals.add(getTalvitecSystem().getVariableName(i) + " = " + variable[i]);

			//			Collect clock constraints
			Polyhedron polyhedron = visibleState.getPolyhedron();
			// The constraint lines are appended after the variable lines. When showFullDBM is set,
			// the full set of clock constraints is listed; otherwise the polyhedron's sufficient
			// subset is listed.
			if (showFullDBM)
				polyhedron.getAllConstraints(vals);
			else
				polyhedron.getSufficientConstraints(vals);
		}

		// The list is replaced on every call, and becomes empty when no state is visible.
		variables.setListData(vals); // Update list ...
	}

	private boolean applyTransition(Transition transition) {
		int index = traceList.getSelectedIndex();
		// Adding after a row that is not the last would replace the rest of the trace, so the user
		// is asked first. For example, in rows 0..6 with row 2 selected, declining returns false
		// and leaves the trace untouched.
		if (index >= 0 && !trace.isLastIndex(index)
				&& !Main.choiceError.confirm(locale.getString("s_overwriteWarning")))
			return false; // User does NOT want to overwrite!
		// A selected transition row extends from its preceding state, for example row 3 becomes
		// state row 2.
		if (TraceListModel.isOddIndex(index))
			index--;
		ignore = true;
		try {
			trace.addTransition(index, transition);
		} finally {
			ignore = false;
		}
		// Moves the selection to the newly appended end, which in turn drives the next choice
		// computation.
		selectTraceRow(trace.getMaxIndex());
		return true;
	}

	private void selectTraceRow(int index) {
		traceList.setSelectedIndex(index);
		traceList.ensureIndexIsVisible(index);
		traceList.revalidate();
	}

	private int computeReplayDelay() {
		// Delay in milliseconds is 2 raised to the slider value divided by 10. For example, 60
		// gives 2^6 = 64 ms, 120 gives 2^12 = 4096 ms, and 65 gives about 90 ms after truncation.
		return (int) Math.pow(2.0, slider.getValue() / 10.0);
	}

	/** Pick a choice among all non-blocked choices. PRE: updater has finished! */
	private int pickRandomChoice() {
		// Collect possible transitions
		Vector<Integer> choiceMap = new Vector<Integer>();
		// Only transitions with a target state are candidates; choices whose target is null are
		// never picked.
		for (int i = 0; i < choices.getSize(); i++) {
			//		Skip choices without a target state
			Transition transition = choices.getTransition(i);
			if (transition.getTarget() != null)
				choiceMap.add(i);
		}

		// Pick a random choice
		if (choiceMap.size() == 0)
			return -1;
		else
			return choiceMap.get((int) (choiceMap.size() * Math.random()));
	}

	@Override
	public final void enableViewActions() {
		viewProcessesAction.setEnabled(true);
		viewVariablesAction.setEnabled(true);
		viewFullDBMAction.setEnabled(true);
	}

	@Override
	public final void disableViewActions() {
		viewProcessesAction.setEnabled(false);
		viewVariablesAction.setEnabled(false);
		viewFullDBMAction.setEnabled(false);
	}

	private void scheduleFullUpdate() {
		// Marks every stage except the random and replay steps.
		doUpdateChoices = true;
		doSelectChoice = true;
		doUpdateView = true;
		doUpdateButtons = true;
		scheduleUpdate();
	}

	private void scheduleUpdate() {
		// Calls made before the posted runnable clears updating just add flags, so a burst of
		// requests costs one pass.
		if (!updating) {
			updating = true;
			EventQueue.invokeLater(new SimulatorRunnable(this));
		}
	}

	private void stopPlayback() {
		// Does nothing when no playback is running.
		if (playbackTimer != null) {
			playbackTimer.stop();
			playbackTimer = null;
			// Step follows the current choice selection, while prev and next are set by the button
			// update scheduled below.
			stepAction.setEnabled(findSelectedTransition() != null);
			inspector.getVerifier().setEnabled(true);
			randomAction.setEnabled(true);
			replayAction.setEnabled(true);
			loadTraceAction.setEnabled(getTalvitecSystem() != null);
			saveTraceAction.setEnabled(getTalvitecSystem() != null);
			replayButton.setSelected(false);
			randomButton.setSelected(false);
			doUpdateButtons = true;
			scheduleUpdate();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Static accessor methods
	///////////////////////////////////////////////////////////////////////////

	public static void chooseVisibleProcesses(Simulator simulator) {
		// Works on fresh copies of the names and visibility flags, and applies them only if the
		// dialog is confirmed.
		String[] processName = new String[simulator.noOfProcesses];
		boolean[] visible = new boolean[simulator.noOfProcesses];
		for (int i = 0; i < simulator.noOfProcesses; i++) {
			processName[i] = simulator.getTalvitecSystem().getProcess(i).getName();
			visible[i] = simulator.processDisplayPanel[i].isVisible();
		}

		if (TemplateChooserDialog.choose(simulator.inspector, locale
				.getString("s_visibleProcesses"), processName, visible))
			simulator.setProcessVisibility(visible);
	}

	public static void chooseVisibleVariables(Simulator simulator) {
		// Does nothing when no system is loaded.
		if (simulator.getTalvitecSystem() != null) {
			String[] variableName = new String[simulator.getTalvitecSystem().getNoOfVariables()];
			for (int i = 0; i < variableName.length; i++)
				variableName[i] = simulator.getTalvitecSystem().getVariableName(i);

			// Passes the live visible array. When the dialog is confirmed, the list is rebuilt
			// from that array.
			if (TemplateChooserDialog.choose((Frame) simulator.getTopLevelAncestor(), locale
					.getString("s_visibleVariables"), variableName, simulator.visible))
				simulator.updateVariables();
		}
	}

	public static boolean setShowFullDBM(Simulator simulator, boolean showFullDBM) {
		// Only stores the flag. The variable list shows the change the next time updateVariables
		// runs.
		return simulator.showFullDBM = showFullDBM;
	}

	public static boolean isShowFullDBM(Simulator simulator) {
		return simulator.showFullDBM;
	}

	public static void refreshVariables(Simulator simulator) {
		simulator.updateVariables();
	}

	public static JList getChoiceList(Simulator simulator) {
		return simulator.choiceList;
	}

	public static ChoiceListModel getChoices(Simulator simulator) {
		return simulator.choices;
	}

	public static Transition getSelectedChoice(Simulator simulator) {
		return simulator.findSelectedTransition();
	}

	public static SystemInspector getInspector(Simulator simulator) {
		return simulator.inspector;
	}

	public static boolean applyTransitionOf(Simulator simulator, Transition transition) {
		return simulator.applyTransition(transition);
	}

	public static int getTraceSelectedIndex(Simulator simulator) {
		return simulator.traceList.getSelectedIndex();
	}

	public static TraceListModel getTrace(Simulator simulator) {
		return simulator.trace;
	}

	public static void selectTraceRowOf(Simulator simulator, int index) {
		simulator.selectTraceRow(index);
	}

	public static Timer getPlaybackTimer(Simulator simulator) {
		return simulator.playbackTimer;
	}

	public static void startReplay(Simulator simulator) {
		// Only starts when nothing is playing. The replay action stays enabled so it can act as
		// pause, and the other trace and verifier controls are disabled.
		if (simulator.playbackTimer == null) {
			simulator.replayAction.setEnabled(true); // To become Pause
			simulator.randomAction.setEnabled(false);
			simulator.loadTraceAction.setEnabled(false);
			simulator.saveTraceAction.setEnabled(false);
			simulator.prevAction.setEnabled(false);
			simulator.nextAction.setEnabled(false);
			simulator.stepAction.setEnabled(false);
			simulator.inspector.getVerifier().setEnabled(false);
			// The delay is taken from the slider once, when the timer is created.
			simulator.playbackTimer = new Timer(simulator.computeReplayDelay(), new ReplayTimerListener(
					simulator));
			simulator.playbackTimer.start();
			simulator.replayButton.setSelected(true);
		}
	}

	public static void stopPlaybackOf(Simulator simulator) {
		simulator.stopPlayback();
	}

	public static void startRandom(Simulator simulator) {
		// Same guard and disabling as startReplay, except that the random action is the one left
		// enabled.
		if (simulator.playbackTimer == null) {
			int delay = simulator.computeReplayDelay();
			simulator.replayAction.setEnabled(false);
			simulator.randomAction.setEnabled(true); // To become Pause
			simulator.loadTraceAction.setEnabled(false);
			simulator.saveTraceAction.setEnabled(false);
			simulator.prevAction.setEnabled(false);
			simulator.nextAction.setEnabled(false);
			simulator.stepAction.setEnabled(false);
			simulator.inspector.getVerifier().setEnabled(false);
			simulator.playbackTimer = new Timer(delay, new RandomTimerListener(simulator));
			simulator.playbackTimer.start();
			simulator.randomButton.setSelected(true);
		}
	}

	public static void loadTraceFile(Simulator simulator) {
		try {
			// If the dialog is cancelled, nothing changes.
			if (simulator.traceFile.showOpenDialog(locale.getString("s_openTraceFile"))) {
				simulator.fileName.setText(simulator.traceFile.getFileName());
				InputStream in = simulator.traceFile.openInputStream();
				// A null stream is turned into the file-not-found message.
				if (in == null)
					throw new FileNotFoundException();
				try {
					simulator.trace.loadTrace(simulator.getTalvitecSystem(), in);
				} finally {
					in.close();
				}
				// Selects the first row after loading, which schedules the update for that state.
				simulator.selectTraceRow(0);
			}
		} catch (FileNotFoundException ex) {
			Main.infoError.show(locale.getString("s_fileNotFoundError") + " "
					+ simulator.traceFile.getFileName());
		} catch (IOException e) {
			Main.infoError.show(e.getMessage());
		} catch (ProtocolException e) {
			Main.infoError.show(locale.getString("s_notValidTraceFileError"));
		} catch (Exception e) {
			// I admit there really should not be any exceptions ...
			// on the other hand having to restart if we got some is even worse.
			simulator.rebuildView(simulator.getTalvitecSystem());
			Main.infoError.show(locale.getString("trace_mismatch"));
		}
	}

	public static void saveTraceFile(Simulator simulator) {
		try {
			// A cancelled dialog returns without touching the file name field.
			if (!simulator.traceFile.showSaveDialog(locale.getString("s_saveTraceFile"), "xtr"))
				return;
			simulator.fileName.setText(simulator.traceFile.getFileName());
			OutputStream out = simulator.traceFile.openOutputStream();
			if (out == null)
				throw new FileNotFoundException(simulator.traceFile.getFileName());
			try {
				simulator.trace.saveTrace(out);
			} finally {
				out.close();
			}
		} catch (FileNotFoundException ex) {
			Main.infoError.show(locale.getString("s_fileNotFoundError") + " " + ex.getMessage());
		} catch (IOException e) {
			Main.infoError.show(e.getMessage());
		}
	}

	public static void setSystem(Simulator simulator, TalvitecSystem system) {
		simulator.rebuildView(system);
	}

	public static void requestViewUpdate(Simulator simulator) {
		simulator.doUpdateView = true;
		simulator.doUpdateButtons = true;
		simulator.scheduleUpdate();
	}

	public static void requestChoiceUpdate(Simulator simulator) {
		simulator.doSelectChoice = true;
		simulator.doUpdateChoices = true;
		simulator.doUpdateButtons = true;
		simulator.doUpdateView = true;
		simulator.scheduleUpdate();
	}

	public static int getReplayDelay(Simulator simulator) {
		return simulator.computeReplayDelay();
	}

	public static void runScheduledUpdates(Simulator simulator) {
		// Perform any pending updates (remember order!).
		if (simulator.doRandomStep && simulator.updated) {
			int index = simulator.pickRandomChoice();
			// Playback stops when no choice has a target or the user refuses to overwrite.
			if (index == -1 || !simulator.applyTransition(simulator.choices.getTransition(index))) {
				simulator.stopPlayback();
			}
			simulator.doRandomStep = false;
		}

		if (simulator.doReplayStep) {
			// From a state row the step moves to its transition (+1). From a transition row it
			// moves to the next transition (+2), except at size-2, where it moves +1 to the final
			// state. For example, with 7 rows: 1→3→5→6, then playback stops.
			if (!simulator.trace.isLastIndex(simulator.traceList.getSelectedIndex())) {
				if (!TraceListModel.isEvenIndex(simulator.traceList.getSelectedIndex())) {
					if (simulator.traceList.getSelectedIndex() != simulator.trace.getSize() - 2)
						simulator.selectTraceRow(simulator.traceList.getSelectedIndex() + 2);
					else
						simulator.selectTraceRow(simulator.traceList.getSelectedIndex() + 1);
				} else {
					simulator.selectTraceRow(simulator.traceList.getSelectedIndex() + 1);
				}
			}
			if (simulator.trace.isLastIndex(simulator.traceList.getSelectedIndex())) {
				simulator.stopPlayback();
			}
			simulator.doReplayStep = false;
		}

		if (simulator.doUpdateChoices) {

			// Compute current state ...
			int index = simulator.traceList.getSelectedIndex();
			SystemState state = null;
			if (index >= 0 && index < simulator.trace.getSize()) {
				if (TraceListModel.isOddIndex(index))
					index--;
				state = (SystemState) simulator.trace.getElementAt(index);
			}

			// Change dirty flag if we are still have a different state ...
			if (simulator.currentState != state) {
				simulator.currentState = state;
				simulator.setChoices(new Vector());

				// Compute all possible choices (unless we need not to)
				if (state != null) {
					// While updated is false, the selection and random-step stages are skipped
					// until markUpdated sets it again.
					simulator.updated = false;
					simulator.updater.update();
				} else
					simulator.updated = true;
			}

			simulator.doUpdateChoices = false;
			// Forces the choice selection to be redone for the new or unchanged state.
			simulator.doSelectChoice = true;
		}

		if (simulator.doSelectChoice && simulator.updated) {

			int index = simulator.traceList.getSelectedIndex();
			// Default selection in case of stupid selections ...
			if (index >= 0 && index < simulator.trace.getSize()) {
				// If at last index then select random choice (only)
				int choiceIndex = -1;
				// On the last row a random enabled choice is preselected. On a transition row,
				// that transition is selected in the list. On any other state row, no choice is
				// selected.
				if (simulator.trace.isLastIndex(index))
					choiceIndex = simulator.pickRandomChoice();

				// If a transition was selected then show that one ...
				else if (!TraceListModel.isEvenIndex(index))
					choiceIndex = simulator.choices.indexOf(simulator.trace.getTransition(index));

				// Finally update the user interface
				if (choiceIndex >= 0 && choiceIndex < simulator.choices.getSize()) {
					simulator.choiceList.setSelectedIndex(choiceIndex);
					simulator.choiceList.ensureIndexIsVisible(choiceIndex);
					simulator.choiceList.revalidate();
				} else
					simulator.choiceList.clearSelection();
			}

			// Selection changes what is shown, so the view and buttons are refreshed in this same
			// pass.
			simulator.doSelectChoice = false;
			simulator.doUpdateView = true;
			simulator.doUpdateButtons = true;
		}

		if (simulator.doUpdateView) {

			// Get selected transition and resulting state
			Transition transition = null;
			SystemState state;
			int index = simulator.choiceList.getSelectedIndex();
			if (index >= 0 && index < simulator.choices.getSize()) {
				transition = simulator.choices.getTransition(index);
			}

			// Prepare view colors
			if (transition != null) {
				// A selected choice previews its source state in blue; otherwise the current state
				// is shown in black.
				state = transition.getSource();
				simulator.variables.setForeground(new Color(49, 101, 255));
			} else {
				state = simulator.currentState;
				simulator.variables.setForeground(Color.BLACK);
			}

			// See if a complete reload is needed
			if (simulator.visibleState != state) {
				simulator.visibleState = state;
				if (simulator.visibleState != null) {
					SystemLocation[] location = state.getLocationVector();
					for (int i = 0; i < simulator.noOfProcesses; i++)
						simulator.processDisplayPanel[i].setActiveLocation(location[i].getLocation());
				} else {
					for (int i = 0, n = simulator.processDisplayPanel.length; i < n; i++)
						simulator.processDisplayPanel[i].setActiveLocation(null);
				}
				simulator.updateVariables(); // Synchronize values
			}

			// Clear for any marked edges ...
			for (int i = 0, n = simulator.processDisplayPanel.length; i < n; i++)
				simulator.processDisplayPanel[i].setEdge(null);

			// Mark any process involved according
			if (transition != null) {
				SystemEdge[] edges = transition.getEdges();
				for (int i = 0, n = edges.length; i < n; i++) {
					SystemEdge se = edges[i];
					// Each edge goes to the panel at the index of its own process.
					simulator.processDisplayPanel[se.getProcess().getIndex()].setEdge(se.getEdge());
				}
			}

			simulator.doUpdateView = false;
		}

		if (simulator.doUpdateButtons) {

			int traceIndex = simulator.traceList.getSelectedIndex();
			int choiceIndex = simulator.choiceList.getSelectedIndex();

			// Update button enabledness
			simulator.prevAction.setEnabled(traceIndex > 0 && simulator.playbackTimer == null);
			// Prev and next are off during playback. Next is also off on the last row, and step
			// needs a selected choice.
			simulator.nextAction.setEnabled(!simulator.trace.isLastIndex(traceIndex) && simulator.playbackTimer == null);
			simulator.stepAction.setEnabled(choiceIndex >= 0 && choiceIndex < simulator.choices.getSize());

			simulator.doUpdateButtons = false;
		}
	}

	public static boolean clearUpdating(Simulator simulator, boolean updating) {
		// Sets updating to false, so the next scheduleUpdate posts a new runnable, and returns
		// false.
		return simulator.updating = false;
	}

	public static boolean requestReplayStep(Simulator simulator, boolean doReplayStep) {
		// Sets the replay flag to true and returns true. The step happens on the next
		// runScheduledUpdates pass.
		return simulator.doReplayStep = true;
	}

	public static void triggerUpdate(Simulator simulator) {
		simulator.scheduleUpdate();
	}

	public static boolean requestRandomStep(Simulator simulator, boolean doRandomStep) {
		// Sets the random flag to true and returns true. The step waits until the choices are
		// marked updated.
		return simulator.doRandomStep = true;
	}

	public static ResourceBundle getResourceBundle() {
		return locale;
	}

	public static SystemState getCurrentState(Simulator simulator) {
		return simulator.currentState;
	}

	public static DocumentHolder getSystem(Simulator simulator) {
		return simulator.system;
	}

	public static boolean markUpdated(Simulator simulator, boolean updated) {
		// Sets updated to true, which lets the pending choice selection and random step run on the
		// next pass.
		return simulator.updated = true;
	}

	public static void setChoicesOf(Simulator simulator, Vector choices) {
		simulator.setChoices(choices);
	}

}
