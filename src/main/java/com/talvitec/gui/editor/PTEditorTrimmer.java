package com.talvitec.gui.editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;

import editor.DocumentHolder;
import editor.DrawingPanel;
import editor.EditorPanel;
import editor.GridOnAction;
import editor.GridStepAction;
import editor.ModelView;
import editor.PropertyField;
import editor.ResetAction;
import editor.SaveTemplateToPostScriptAction;
import editor.SelectLocationToolAction;
import editor.SelectNailToolAction;
import editor.SelectSelectToolAction;
import editor.SelectTransitionToolAction;
import editor.ShowLabelsAction;
import editor.SnapAction;
import editor.SnapifyAction;
import editor.TrimmerControl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.syntax.jedit.TextAreaDefaults;

/**
 * The editor tab: the project tree of the edited document, the drawing of the selected template
 * with its name and parameters, and a text editor for the selected declarations.
 */
public final class PTEditorTrimmer extends EditorPanel implements Observer, TreeSelectionListener {
	private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Editor");
	private final DocumentHolder holder;
	private final DrawingPanel drawingPanel = new DrawingPanel();
	public final ModelView textEditor = new ModelView(TextAreaDefaults.getDefaults());
	public final PropertyField processField = new PropertyField("name");
	public final PropertyField parameterField = new PropertyField("parameter");
	public final TrimmerControl control = new TrimmerControl(drawingPanel);
	public final AbstractAction gridOnAction = new GridOnAction(this);
	public final AbstractAction snapAction = new SnapAction(this);
	public final AbstractAction coarserAction = new GridStepAction(this, true);
	public final AbstractAction tighterAction = new GridStepAction(this, false);
	public final AbstractAction snapifyAction = new SnapifyAction(this);
	public final AbstractAction selectToolAction = new SelectSelectToolAction(this);
	public final AbstractAction transitionToolAction = new SelectTransitionToolAction(this);
	public final AbstractAction locationToolAction = new SelectLocationToolAction(this);
	public final AbstractAction nailToolAction = new SelectNailToolAction(this);
	public final AbstractAction saveTemplateToPostScriptAction;
	public final AbstractAction showLabelsAction = new ShowLabelsAction(this);
	private final DefaultTreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
	private final JTree tree = new JTree(treeModel);
	/**
	 * Per tree node, the element it shows and the property name, which is null for the element
	 * itself. Insertion order follows tree order, which rebuildTree relies on to find the first
	 * template.
	 */
	private final Map<Object, Element> owners = new LinkedHashMap<Object, Element>();
	private final Map<Object, String> names = new LinkedHashMap<Object, String>();
	private final CardLayout cards = new CardLayout();
	private final JPanel views = new JPanel(cards);
	private Document document;
	private Template template;
	/**
	 * Rebuilds the tree when a top-level node is added or removed or any template is renamed.
	 * Refreshes the name and parameter fields when the shown template changes.
	 */
	private final EventListener documentListener = new AbstractEventListener() {
		@Override
		public void afterInsertion(Node parent, Node child) {
			if (parent instanceof Document)
				rebuildTree();
		}

		@Override
		public void afterRemoval(Node parent, Node child) {
			// A removal changes the tree just as an insertion does.
			afterInsertion(parent, child);
		}

		@Override
		public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
			if (property.getParent() == template) {
				processField.refresh();
				parameterField.refresh();
			}
			if ("name".equals(name) && property.getParent() instanceof Template)
				rebuildTree();
		}
	};

	public PTEditorTrimmer(SystemInspector inspector, DocumentHolder holder) {
		setLayout(new BorderLayout());
		this.holder = holder;
		saveTemplateToPostScriptAction = new SaveTemplateToPostScriptAction(inspector, drawingPanel);
		JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fields.add(new JLabel(bundle.getString("ptec_process")));
		fields.add(processField);
		fields.add(new JLabel(bundle.getString("ptec_parameters")));
		fields.add(parameterField);
		JPanel templateView = new JPanel(new BorderLayout());
		templateView.add(fields, BorderLayout.NORTH);
		templateView.add(drawingPanel, BorderLayout.CENTER);
		views.add(new JPanel(), "none");
		views.add(templateView, "template");
		views.add(textEditor, "text");
		tree.addTreeSelectionListener(this);
		// Escape resets the drawing while focus is anywhere inside the drawing panel.
		drawingPanel.registerKeyboardAction(new ResetAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), views), BorderLayout.CENTER);
		holder.addObserver(this);
		setZoomable(true);
	}

	/** The template selected in the tree, or null. */
	public Template getTemplate() {
		return template;
	}

	/**
	 * The old document's listener is removed first, so its edits no longer rebuild this tree.
	 */
	public void update(Observable o, Object old) {
		if (document != null)
			document.removeListener(documentListener);
		// The text editor lets go of the old document before the new one is shown.
		textEditor.setElement(null, null, null);
		document = (Document) holder.value;
		drawingPanel.setDocument(document);
		if (document != null)
			document.addListener(documentListener);
		rebuildTree();
	}

	private DefaultMutableTreeNode node(Element owner, String name) {
		Element e = name == null ? owner : owner.getProperty(name);
		// The label is the value of the property that the element's "#tree.label" property names.
		// When there is no such value, the property name is shown instead.
		Object label = e == null ? null : e.getPropertyValue(String.valueOf(e.getPropertyValue("#tree.label")));
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(label != null ? label : name);
		owners.put(node, owner);
		names.put(node, name);
		return node;
	}

	/** Builds the project tree again and selects the same element, or else the first template. */
	void rebuildTree() {
		// The selection is taken before the maps are cleared, since the old nodes are thrown away.
		TreePath path = tree.getSelectionPath();
		Element selected = path == null ? null : owners.get(path.getLastPathComponent());
		String selectedName = path == null ? null : names.get(path.getLastPathComponent());
		owners.clear();
		names.clear();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		DefaultMutableTreeNode select = null;
		if (document != null) {
			root = node(document, null);
			root.add(node(document, "declaration"));
			for (Node n = document.getFirst(); n != null; n = n.getNext()) {
				DefaultMutableTreeNode t = node(n, null);
				t.add(node(n, "declaration"));
				root.add(t);
			}
			root.add(node(document, "system"));
			// The node with the old owner and name wins even after a first template was found.
			// Without one, the first template node in tree order is chosen.
			for (Object node : owners.keySet())
				if (select == null && names.get(node) == null && owners.get(node) instanceof Template
						|| owners.get(node) == selected && selected != null && names.get(node) == selectedName)
					select = (DefaultMutableTreeNode) node;
		}
		treeModel.setRoot(root);
		// getRowCount grows as rows expand, so nested rows get expanded too.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		// Setting the selection calls valueChanged, which picks the view.
		if (select != null)
			tree.setSelectionPath(new TreePath(select.getPath()));
		else
			showTemplate(null);
	}

	private void showTemplate(Template t) {
		template = t;
		processField.setElement(t);
		parameterField.setElement(t);
		// The drawing is reset only when a different template is shown.
		if (drawingPanel.getTemplate() != t)
			drawingPanel.setTemplate(t);
	}

	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = tree.getSelectionPath();
		Object node = path == null ? null : path.getLastPathComponent();
		Element owner = owners.get(node);
		String name = names.get(node);
		// A template node shows the drawing. A declaration or system node shows the text editor,
		// and a template's declaration keeps that template as getTemplate.
		if (owner instanceof Template && name == null) {
			textEditor.setElement(null, null, null);
			showTemplate((Template) owner);
			cards.show(views, "template");
		} else if (name != null) {
			textEditor.setElement(document, owner, name);
			showTemplate(owner instanceof Template ? (Template) owner : null);
			cards.show(views, "text");
		} else {
			showTemplate(null);
			cards.show(views, "none");
		}
	}

	public void selectTool(String name, boolean flag) {
		drawingPanel.setTool(name, flag);
	}

	public void setCommandSelected(String command, boolean selected) {
		drawingPanel.setLabelsShown(command, selected);
	}

	@Override
	public void setZoom(double zoom) {
		drawingPanel.setZoom(zoom);
	}

	@Override
	public void zoomIn() {
		drawingPanel.zoomIn();
	}

	@Override
	public void zoomOut() {
		drawingPanel.zoomOut();
	}

	@Override
	public void zoomToFit() {
		drawingPanel.zoomToFit();
	}
}
