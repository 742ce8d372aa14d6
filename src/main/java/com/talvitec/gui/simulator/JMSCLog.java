package com.talvitec.gui.simulator;

import com.talvitec.model.system.TalvitecSystem;

import java.awt.Font;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import editor.DocumentHolder;
import editor.JMSCHeader;
import editor.MscPanel;
import editor.TraceListModel;

/**
 * Message sequence chart of the simulator's trace, following the trace and its selection.
 */
public class JMSCLog extends JScrollPane implements Observer, ListDataListener,
		ListSelectionListener {
	/**
	 * Layout settings shared by every instance.
	 */
	public static String headerFontName = "SansSerif";
	public static int headerFontStyle = Font.BOLD;
	public static int headerFontSize = 12;
	public static int headerHeight = 18;
	public static String logMessageFontName = "SansSerif";
	public static int logMessageFontStyle = Font.PLAIN;
	public static int logMessageFontSize = 11;
	public static String logStateFontName = "SansSerif";
	public static int logStateFontStyle = Font.PLAIN;
	public static int logStateFontSize = 11;
	public static int logTopMargin = 5;
	public static int logLeftMargin = 10;
	public static int logEventHorizontalSpacing = 20;
	public static int logEventHeight = 24;
	public static int logEventMargin = 2;
	public static int logRoundCorner = 8;
	public static int logArrowWidth = 4;
	public static int logArrowLength = 8;

	private DocumentHolder system;
	public MscPanel chart;
	public TraceListModel trace;
	public ListSelectionModel selection;

	public JMSCLog(DocumentHolder system, TraceListModel trace, ListSelectionModel selection) {
		this.system = system;
		this.trace = trace;
		this.selection = selection;
		// Builds the chart before the listeners are added, so the first event finds one.
		update(null, null);
		system.addObserver(this);
		trace.addListDataListener(this);
		selection.addListSelectionListener(this);
	}

	public final TalvitecSystem getSystem() {
		return (TalvitecSystem) system.value;
	}

	/** Rows from the trace's last index on (a loaded trace's loop part) are drawn red. */
	public final boolean isMarked(int row) {
		// Row 0 is never marked. With a last index of 5, rows 5 and on are red.
		return row > 0 && row >= trace.getLastIndex();
	}

	public static void close() {
	}

	/** A new system needs a new layout. */
	public final void update(Observable holder, Object oldSystem) {
		// A fresh panel and header for each system, since the old layout no longer fits.
		chart = new MscPanel(this);
		setViewportView(chart);
		setColumnHeaderView(new JMSCHeader(this));
	}

	public final void intervalAdded(ListDataEvent e) {
		contentsChanged(e);
	}

	public final void intervalRemoved(ListDataEvent e) {
		contentsChanged(e);
	}

	public final void contentsChanged(ListDataEvent e) {
		chart.revalidate();
		chart.repaint();
		getColumnHeader().repaint();
	}

	public final void valueChanged(ListSelectionEvent e) {
		// Gives -1 when nothing is selected.
		chart.setSelectedIndex(selection.getMinSelectionIndex());
		chart.scrollToSelection();
	}
}
