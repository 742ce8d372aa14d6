package com.talvitec.gui.verifier;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

import editor.EditorPanel;
import editor.FileChooser;
import editor.QueryItem;
import editor.QueryListCellRenderer;
import editor.VerifierListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The verifier tab: a list of queries with their comments, checked by the engine, with the
 * engine's answers in a status list, and the query files (.q) they are kept in.
 */
public final class Verifier extends EditorPanel implements ListSelectionListener, DocumentListener {
	private static ResourceBundle locale = ResourceBundle.getBundle("locale.Verifier");

	/**
	 * A null key gives the action no text; these are used from menus.
	 */
	public AbstractAction newQueriesAction = new QueryAction(null, this::newQueries);
	public AbstractAction openQueriesAction = new QueryAction(null, this::openQueries);
	public AbstractAction saveQueriesAction = new QueryAction(null, this::saveQueries);
	public AbstractAction saveQueriesAsAction = new QueryAction(null, this::saveQueriesAs);
	AbstractAction checkAction = new QueryAction("v_check", this::check);
	AbstractAction insertAction = new QueryAction("v_insert", this::insertQuery);
	private AbstractAction removeAction = new QueryAction("v_remove", this::removeQueries);

	final SystemInspector inspector;
	final DefaultListModel queries = new DefaultListModel();
	final JList queryList = new JList(queries);
	final DefaultListModel messages = new DefaultListModel();
	private final JList statusList = new JList(messages);
	final JTextArea queryArea = new JTextArea(), commentArea = new JTextArea();
	final JCheckBoxMenuItem traceItem = new JCheckBoxMenuItem(locale.getString("v_diagnosticTrace"));
	private final JCheckBoxMenuItem resultsItem = new JCheckBoxMenuItem(locale.getString("v_showResults"));
	private FileChooser chooser;
	private File queryFile;
	/**
	 * updating keeps the document listener from writing back while valueChanged fills the text
	 * areas.
	 */
	private boolean changed, updating;
	/**
	 * Non-null while a run is going; isIdle depends on it.
	 */
	Verification verification;

	public Verifier(SystemInspector inspector) {
		super();
		this.inspector = inspector;
		setLayout(new BorderLayout());
		queryList.setCellRenderer(new QueryListCellRenderer(this));
		queryList.addListSelectionListener(this);
		statusList.setCellRenderer(new VerifierListCellRenderer(this));
		queryArea.getDocument().addDocumentListener(this);
		commentArea.getDocument().addDocumentListener(this);
		resultsItem.addActionListener(e -> queryList.repaint());

		JPanel buttons = new JPanel(new GridLayout(3, 1));
		buttons.add(new JButton(checkAction));
		buttons.add(new JButton(insertAction));
		buttons.add(new JButton(removeAction));
		JPanel overview = titled(new JScrollPane(queryList), "v_overview");
		overview.add(titled(buttons, null), BorderLayout.EAST);
		JPanel lower = new JPanel(new GridLayout(3, 1));
		lower.add(titled(new JScrollPane(queryArea), "v_query"));
		lower.add(titled(new JScrollPane(commentArea), "v_comment"));
		lower.add(titled(new JScrollPane(statusList), "v_status"));
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, overview, lower), BorderLayout.CENTER);
		valueChanged(null);
	}

	private static JPanel titled(Component c, String key) {
		JPanel panel = new JPanel(new BorderLayout());
		if (key != null)
			panel.setBorder(new TitledBorder(locale.getString(key)));
		// Without a title, the component is placed at NORTH so it keeps its preferred height.
		panel.add(c, key == null ? BorderLayout.NORTH : BorderLayout.CENTER);
		return panel;
	}

	private static final class QueryAction extends AbstractAction {
		private final Runnable job;

		QueryAction(String key, Runnable job) {
			super(key == null ? null : locale.getString(key));
			this.job = job;
		}

		public void actionPerformed(ActionEvent e) {
			job.run();
		}
	}

	private void newQueries() {
		if (isIdle() && confirmClose())
			clearQueries();
	}

	private void openQueries() {
		if (isIdle() && confirmClose() && chooser().showOpenDialog(locale.getString("v_openQueries"))) {
			File old = queryFile;
			try {
				loadQueries(new File(chooser.getPath()).toURI().toURL());
			} catch (Exception e) {
				// loadQueries sets queryFile before reading, so a failed open restores the old
				// one.
				queryFile = old;
				Main.infoError.show(e.toString());
			}
		}
	}

	private void insertQuery() {
		QueryItem item = new QueryItem();
		// Inserts after the last selected query. With nothing selected the index is -1 + 1 = 0, so
		// the query goes at the end.
		int at = queryList.getMaxSelectionIndex() + 1;
		queries.add(at == 0 ? queries.size() : at, item);
		queryList.setSelectedValue(item, true);
		changed = true;
		queryArea.requestFocusInWindow();
	}

	private void removeQueries() {
		// Runs from the end so a removal does not shift the indices not yet visited.
		for (int i = queryList.getMaxSelectionIndex(); i >= queryList.getMinSelectionIndex() && i >= 0; i--)
			if (queryList.isSelectedIndex(i))
				queries.remove(i);
		changed = true;
	}

	private FileChooser chooser() {
		if (chooser == null) {
			chooser = new FileChooser(inspector);
			chooser.addFilter("q", locale.getString("v_queryFiles"), true);
		}
		return chooser;
	}

	private void check() {
		QueryItem[] items = (QueryItem[]) queryList.getSelectedValuesList().toArray(new QueryItem[0]);
		if (items.length == 0 || !isIdle())
			return;
		Document document = null;
		// The system is rebuilt only when there is none or the inspector asks for it. A null
		// document makes the run use the system last built.
		if (inspector.getTalvitecSystem() == null || inspector.shouldUpdateSystem())
			document = inspector.getDocumentCopy();
		verification = new Verification(this, items, document, traceItem.isSelected());
		verification.start();
	}

	public final void valueChanged(ListSelectionEvent e) {
		QueryItem item = selectedItem();
		updating = true;
		queryArea.setText(item == null ? "" : item.text);
		commentArea.setText(item == null ? "" : item.comment);
		updating = false;
		// Editable only when exactly one query is selected.
		queryArea.setEditable(item != null);
		commentArea.setEditable(item != null);
		removeAction.setEnabled(!queryList.isSelectionEmpty());
		// Also needs the panel enabled; setEnabled calls this again so the action follows.
		checkAction.setEnabled(!queryList.isSelectionEmpty() && isEnabled());
	}

	private QueryItem selectedItem() {
		return queryList.getSelectedIndices().length == 1 ? (QueryItem) queryList.getSelectedValue() : null;
	}

	public final void insertUpdate(DocumentEvent e) {
		QueryItem item = selectedItem();
		if (updating || item == null)
			return;
		if (e.getDocument() == commentArea.getDocument()) {
			item.comment = commentArea.getText();
		} else {
			item.text = queryArea.getText();
			// Changing the query text clears its old result to status 4 with no message.
			item.setResult(4, null);
		}
		changed = true;
		queryList.repaint();
	}

	public final void removeUpdate(DocumentEvent e) {
		insertUpdate(e);
	}

	/**
	 * Attribute changes in plain text areas do not change the text.
	 */
	public final void changedUpdate(DocumentEvent e) {
	}

	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		valueChanged(null);
	}

	public final void setOptionsMenu(JMenu menu) {
		if (menu != null) {
			menu.add(traceItem);
			menu.add(resultsItem);
		}
	}

	public final void appendMessage(String message) {
		// Each line becomes a row and empty lines are dropped. "a\n\nb" gives 2 rows.
		for (String line : message.split("\n"))
			if (line.length() > 0)
				messages.addElement(line);
		statusList.ensureIndexIsVisible(messages.size() - 1);
	}

	public final boolean isIdle() {
		return verification == null;
	}

	public final void clearQueries() {
		queries.clear();
		queryFile = null;
		changed = false;
	}

	/** Reads the queries of a query file; on failure the old queries stay, but later saves go to the new file. */
	public final void loadQueries(URL url) throws IOException, URISyntaxException {
		// Non-file URLs give no file, so the next save asks for one.
		queryFile = "file".equals(url.getProtocol()) ? Paths.get(url.toURI()).toFile() : null;
		DefaultListModel read = new DefaultListModel();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
			QueryItem item = null;
			for (String line; (line = in.readLine()) != null;) {
				if (line.equals("/*")) {
					StringBuilder comment = new StringBuilder();
					for (String c; !"*/".equals(c = in.readLine());) {
						if (c == null)
							throw new IOException(java.text.MessageFormat.format(locale.getString("v_badQueryFile"), url));
						comment.append(comment.length() > 0 ? "\n" : "").append(c);
					}
					item = new QueryItem();
					item.comment = comment.toString();
					read.addElement(item);
				} else if (line.length() == 0) {
					item = null;
				} else {
					if (item == null)
						read.addElement(item = new QueryItem());
					item.text += (item.text.length() > 0 ? "\n" : "") + line;
				}
			}
		}
		// Replaced only after the whole file has been read.
		queries.clear();
		for (int i = 0; i < read.size(); i++)
			queries.addElement(read.get(i));
		changed = false;
	}

	/** Saves the queries to their file (asks for one if needed); no queries make no new file. */
	public final boolean saveQueries() {
		if (queryFile == null)
			return saveQueriesAs();
		// No queries create no file, but an existing file is overwritten with an empty one.
		if (queries.isEmpty() && !queryFile.exists())
			return true;
		try (PrintWriter out = new PrintWriter(queryFile, "UTF-8")) {
			for (int i = 0; i < queries.size(); i++) {
				QueryItem item = (QueryItem) queries.get(i);
				if (item.comment.length() > 0)
					out.print("/*\n" + item.comment + "\n*/\n");
				// The blank line after each query is what loadQueries splits on.
				out.print(item.text + "\n\n");
			}
			// PrintWriter does not throw on write errors, so they are checked here.
			if (out.checkError())
				throw new IOException(queryFile.getPath());
			changed = false;
			return true;
		} catch (IOException e) {
			Main.infoError.show(e.toString());
			return false;
		}
	}

	/** Asks for a file and saves the queries there; with no queries, does nothing. */
	public final boolean saveQueriesAs() {
		if (queries.isEmpty())
			return true;
		chooser().setSelectedFile(queryFile == null ? null : queryFile.getPath());
		if (!chooser.showSaveDialog(locale.getString("v_saveQueries"), "q"))
			return false;
		queryFile = new File(chooser.getPath());
		return saveQueries();
	}

	/** Offers to save changed queries. @return false if the user cancels */
	public final boolean confirmClose() {
		if (!changed)
			return true;
		ResourceBundle si = SystemInspector.getResourceBundle();
		Object[] options = { si.getString("si_saveOptions_save"), si.getString("si_saveOptions_dontSave"),
				si.getString("si_saveOptions_cancel") };
		switch (JOptionPane.showOptionDialog(this, locale.getString("v_unsavedQueries"), locale.getString("v_saveQueries"),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, null)) {
		case JOptionPane.YES_OPTION:
			return saveQueries();
		case JOptionPane.NO_OPTION:
			return true;
		// Cancel and closing the dialog both count as cancel.
		default:
			return false;
		}
	}

	public static ResourceBundle getResources() {
		return locale;
	}

	public static boolean isShowingResults(Verifier verifier) {
		return verifier.resultsItem.isSelected();
	}
}
