/*
 * Text editor bound to one named property of one model element. setElement commits pending text,
 * moves the two listeners from the old element to the new one, and loads the property's value and
 * its error list. Text edits clear the error highlights and start a one-shot timer; commitText
 * writes changed text back through the document as one command batch that also clears the stored
 * errors.
 */
package editor;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;

import java.util.Vector;

import javax.swing.Timer;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaDefaults;

public final class ModelView extends JEditTextArea
{
    Document document;
    Element element;
    String propertyName;
    ErrorHighlighter errorHighlighter = new ErrorHighlighter();

    Timer timer;
    
    EventListener propertyListener = new PropertyRefreshListener(this);
    EventListener changeListener = new ModelChangeListener(this);

    public ModelView(TextAreaDefaults defaults)
    {
        super(defaults);

        // One-shot timer, started whenever the text changes
        // Fires once, 1000 ms after the timer is started by a text change.
        timer = new Timer(1000, new ViewActionListener(this));

        timer.setRepeats(false);
        addFocusListener(new FocusRefreshListener(this));
        addMouseListener(new MouseRefreshListener(this));

        getDocument().addDocumentListener(new DocumentChangeListener(this));

        // Setup error highlighter
        painter.addCustomHighlight(errorHighlighter);
    }

    /**
     * Shows the property of the element, committing the text shown before.
     */
    public final void setElement(Document document, Element element, String propertyName)
    {
        // Committing first saves edits into the old element before the fields are replaced.
        commitText();
        // Listeners are detached using the old property name, so this must run before propertyName
        // is overwritten.
        if (this.element != null) {
            this.element.removeListener(propertyListener);
            this.element.getProperty(this.propertyName).removeListener(changeListener);
        }
        this.document = document;
        this.element = element;
        this.propertyName = propertyName;
        if (element != null) {
            element.addListener(propertyListener);
            element.getProperty(propertyName).addListener(changeListener);
            // Errors are loaded after the text, since replacing the text fires the document
            // listener, which clears the highlights.
            refreshFromModel();
            refreshErrors();
        }
    }

    void refreshFromModel()
    {
        Property property = element.getProperty(propertyName);
        String text = property.getValue().toString();
        if (!text.equals(getText())) {
            setText(text);
            setCaretPosition(0);
        }
    }

    void refreshErrors()
    {
        Property property = element.getProperty(propertyName);
        // The property's "errors" value is cast to a Vector; a null value clears the highlights.
        errorHighlighter.setErrors((Vector)property.getPropertyValue("errors"));
    }

    /**
     * Commits the text to the model.
     */
    public final void commitText()
    {
        if (element != null)
        {
            Property property = element.getProperty(propertyName);
            String text = getText();
            if (!text.equals(property.getValue()))
            {
                // Both changes go in one batch, so the stored errors are cleared together with the
                // new text.
                Command[] cmds = new Command[] {
                    new SetPropertyCommand(property, "errors", null),
                    new SetPropertyCommand(element, propertyName, text)
                };
                document.execute(cmds);
            }
        }
	
    }
}
