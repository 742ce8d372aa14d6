package editor;

import com.talvitec.model.core2.Document;

/** Fills the element tables of a canvas from a document. */
public interface Renderer {
	/**
	 * Called again for each new document, as ProcessDisplayPanel.setTemplate does with each
	 * highlighter.
	 */
	void attach(GraphCanvas canvas, int state, Document document);

	void refresh(Document document);
}
