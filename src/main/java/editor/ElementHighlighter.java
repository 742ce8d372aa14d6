/*
 * Keeps one element and applies the highlight its provider returns for the chosen mode; setElement
 * updates the outgoing element, then the incoming one, and does nothing when the same element is
 * set again.
 */
package editor;

import com.talvitec.model.core2.Element;

/** Highlights a single element. */

public final class ElementHighlighter extends ElementEditorBase {
    private Element element;

    public ElementHighlighter(int mode) {
        super(8, -1, -1, -1, -1, -1, -1, -1); 
        highlightMode = mode;
    }
    
    @Override
    public final boolean accepts(Element e) { return e == element; }

    private void updateHighlight() 
    {
        // Null elements and elements without a provider are skipped.
        if (element != null) 
        {
            HighlightProvider p = providerFor(element);
            if (p != null) apply(p.highlightFor(element, highlightMode));
        }
    }

    public final void setElement(Element element) 
    {
        if (this.element != element) 
        {
            updateHighlight();
            this.element = element;
            updateHighlight();
        }
    }
}
