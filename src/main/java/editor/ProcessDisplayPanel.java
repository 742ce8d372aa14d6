package editor;

import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;
import com.talvitec.model.system.Translator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A read-only drawing of a process's template in the simulator, with its active location and the
 * edge of the selected transition highlighted. Its popup hides the process or saves it as
 * PostScript.
 */
public final class ProcessDisplayPanel extends JPanel implements ActionListener {
	private Simulator simulator;
	private String name;
	private Translator translator;
	private Template template;
	private DrawingPanel drawing = new DrawingPanel();
	private ElementHighlighter active = new ElementHighlighter(2);
	private ElementHighlighter edge = new ElementHighlighter(4);

	public ProcessDisplayPanel(Simulator simulator, String name, Translator translator) {
		super(new BorderLayout());
		this.simulator = simulator;
		this.name = name;
		this.translator = translator;
		// Read-only because this drawing shows the simulator's state, not a place to edit.
		drawing.setEditable(false);
		add(new JLabel(name), BorderLayout.NORTH);
		add(drawing, BorderLayout.CENTER);

		ResourceBundle locale = Simulator.getResourceBundle();
		JPopupMenu popup = new JPopupMenu();
		JMenuItem hide = popup.add(locale.getString("s_hideProcess"));
		// Only this item gets a command. The other keeps its label text as command, so
		// actionPerformed treats anything but "hide" as save.
		hide.setActionCommand("hide");
		hide.addActionListener(this);
		popup.add(locale.getString("s_saveProcessPostscript")).addActionListener(this);
		// Put on the canvas rather than the panel, so right-clicking the drawing opens it.
		drawing.canvas.setComponentPopupMenu(popup);
	}

	public final void setTemplate(Template template) {
		this.template = template;
		drawing.setDocument(template.getDocument());
		drawing.setTemplate(template);
		// Both highlighters are attached again whenever the template changes, so they follow the
		// new document.
		active.attach(drawing.canvas, 11, template.getDocument());
		edge.attach(drawing.canvas, 12, template.getDocument());
	}

	public final void setActiveLocation(Location location) {
		active.setElement(location);
	}

	public final void setEdge(Edge edge) {
		this.edge.setElement(edge);
	}

	public final void setScale(double scale) {
		drawing.setZoom(scale);
	}

	public final double getScale() {
		return drawing.canvas.getZoom();
	}

	/** Zooms in or out as the editor's canvas does. */
	public final void zoom(boolean in) {
		if (in)
			drawing.zoomIn();
		else
			drawing.zoomOut();
	}

	public final void refresh() {
		revalidate();
		repaint();
	}

	public final void reset() {
		// Only the zoom goes back to 1.0; highlights and template stay as they are.
		setScale(1.0);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// template stays null until setTemplate has run, and is passed to savePostscript as it is.
		if ("hide".equals(e.getActionCommand()))
			simulator.hideProcess(name);
		else
			simulator.savePostscript(template, translator);
	}
}
