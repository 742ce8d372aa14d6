package com.talvitec.gui.verifier;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.core2.Document;
import com.talvitec.model.system.Transition;

import editor.EngineTask;
import editor.LoadTraceConfirmTask;
import editor.QueryItem;
import editor.TraceLoadProgressTask;
import editor.VerificationCancelListener;
import editor.VerificationSpinnerListener;
import editor.VerificationTask;

import java.awt.EventQueue;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * One run of the verifier: checks its queries one after another on the inspector's task
 * executor while a dialog shows the progress; its Cancel stops the engine.
 */
public final class Verification implements EngineTask {
	public SystemInspector inspector;
	public Verifier verifier;
	public Simulator simulator;
	private final QueryItem[] items;
	private final Document document;
	private final boolean wantTrace;
	private final JOptionPane pane;
	private final JProgressBar spinner;
	private final JLabel statusLabel;
	private JDialog dialog;
	private Timer timer;
	private int index;
	private Vector<Transition> trace;

	/** @param document the system to build first, or null to use the one last built */
	Verification(Verifier verifier, QueryItem[] items, Document document, boolean wantTrace) {
		this.verifier = verifier;
		this.inspector = verifier.inspector;
		this.simulator = inspector.getSimulator();
		this.items = items;
		this.document = document;
		this.wantTrace = wantTrace;
		statusLabel = new JLabel(getResourceBundle().getString("v_checking"));
		// One step per query; VerificationTask moves the bar.
		spinner = new JProgressBar(0, items.length);
		pane = new JOptionPane(new Object[] { statusLabel, spinner }, JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.DEFAULT_OPTION, null, new Object[] { UIManager.getString("OptionPane.cancelButtonText") });
		// Pressing Cancel sets the pane's value, which isCancelled reads.
		pane.addPropertyChangeListener(new VerificationCancelListener(this));
	}

	final void start() {
		dialog = pane.createDialog(inspector, getResourceBundle().getString("v_progressTitle"));
		// Not modal, so showing it does not block the event thread.
		dialog.setModal(false);
		timer = new Timer(100, new VerificationSpinnerListener(this));
		timer.start();
		// The inspector stays disabled until finish runs.
		inspector.setEnabled(false);
		inspector.executeTask(this);
		dialog.setVisible(true);
	}

	final boolean isCancelled() {
		return pane.getValue() != JOptionPane.UNINITIALIZED_VALUE;
	}

	public final void execute() throws Exception {
		try {
			// A cancel can also make the build fail, so its errors are reported only when not
			// cancelled.
			if (document != null && inspector.buildSystem(document) == null && !isCancelled()) {
				report(null, 4, getResourceBundle().getString("v_systemErrors"));
				return;
			}
			// Cancelling stops before the next query; the running one ends when the engine stops.
			for (int i = 0; i < items.length && !isCancelled(); i++) {
				check(items[i]);
				EventQueue.invokeLater(new VerificationTask(this, i + 1));
			}
		} finally {
			// finish runs on the event thread even when a query throws.
			EventQueue.invokeLater(this::finish);
		}
	}

	private void check(QueryItem item) throws Exception {
		String query = item.text.trim();
		if (query.length() == 0) {
			report(item, 4, getResourceBundle().getString("v_emptyQuery"));
			return;
		}
		Vector<Transition> t = new Vector<Transition>();
		try {
			int result = inspector.getEngine().verify(query, wantTrace, t);
			report(item, result, getResourceBundle().getString(result == Engine.SATISFIED ? "v_propertySatisfied"
					: result == Engine.NOT_SATISFIED ? "v_propertyNotSatisfied" : "v_propertyMaybeSatisfied"));
			if (!t.isEmpty()) {
				// Only the last trace found is kept and offered.
				trace = t;
				EventQueue.invokeLater(new TraceLoadProgressTask(this, items.length));
			}
		} catch (EngineException e) {
			// Status 4 marks a query the engine could not answer.
			report(item, 4, e.getMessage());
		} catch (Exception e) {
			// Other failures after Cancel are expected from the stopped engine and are dropped.
			if (!isCancelled())
				throw e;
		}
	}

	private void report(QueryItem item, int status, String message) {
		// Queued on the event thread, since the items and the status list are Swing state.
		EventQueue.invokeLater(() -> {
			if (item != null) {
				item.setResult(status, message);
				verifier.appendMessage(item.text.trim());
			}
			verifier.appendMessage(message);
		});
	}

	private void finish() {
		timer.stop();
		dialog.dispose();
		verifier.verification = null;
		inspector.setEnabled(true);
		verifier.repaint();
		// Queued again, so the trace is offered after the dialog is gone and the inspector is
		// enabled.
		if (trace != null && !isCancelled())
			EventQueue.invokeLater(new LoadTraceConfirmTask(this, trace, 0));
	}

	public static ResourceBundle getResourceBundle() {
		return Verifier.getResources();
	}

	public static String getLoadWarningMessage() {
		return getResourceBundle().getString("v_loadWarning");
	}

	public static JProgressBar getSpinner(Verification verification) {
		return verification.spinner;
	}

	public static int getIndex(Verification verification) {
		return verification.index;
	}

	public static void setIndex(Verification verification, int index) {
		verification.index = index;
	}

	public static JLabel getStatusLabel(Verification verification) {
		return verification.statusLabel;
	}
}
