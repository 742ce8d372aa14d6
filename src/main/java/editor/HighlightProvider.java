package editor;

import com.talvitec.model.core2.Element;

/** A column that can tell under which type it draws an element. */
public interface HighlightProvider {
	/**
	 * The type under which the element is drawn for the given mode.
	 */
	int highlightFor(Element element, int mode);
}
