package editor;

import com.talvitec.model.core2.Document;

import java.awt.event.MouseEvent;

/** The canvas of a DrawingPanel: its columns draw the template's elements. */
public final class ModelCanvas extends GraphCanvas {
	private final DrawingPanel panel;
	private final Column[] columns;

	public ModelCanvas(DrawingPanel panel, Column[] columns) {
		this.panel = panel;
		this.columns = columns;
	}

	@Override
	Column columnFor(int type) {
		// Types outside the column array have no column, so their entries are neither drawn nor
		// hit.
		return type >= 0 && type < columns.length ? columns[type] : null;
	}

	@Override
	public void setDocument(Document document) {
		super.setDocument(document);
		// Column i is attached with i, the same index columnFor uses to find it.
		for (int i = 0; document != null && i < columns.length; i++)
			columns[i].attach(this, i, document);
	}

	@Override
	void fill() {
		// Without a document the table stays empty.
		for (int i = 0; document != null && i < columns.length; i++)
			columns[i].refresh(document);
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		return panel.getToolTipText(e);
	}
}
