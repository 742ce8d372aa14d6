package editor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener for all changes to a document. Any change clears the error
 * highlights and starts the editor's timer.
 */

final class DocumentChangeListener implements DocumentListener
{
    private ModelView editor;
    
    DocumentChangeListener(ModelView editor) { this.editor = editor; }

    public final void insertUpdate(DocumentEvent e) 
    { 
        // Error positions refer to the old text, so they are dropped on any edit.
        editor.errorHighlighter.setErrors(null);
        // The timer is one-shot, set to 1000 ms in ModelView.
        editor.timer.start();
    }

    public final void removeUpdate(DocumentEvent e) 
    { 
        editor.errorHighlighter.setErrors(null);
        editor.timer.start(); 
    }

    public final void changedUpdate(DocumentEvent e) 
    { 
        editor.errorHighlighter.setErrors(null);
        editor.timer.start(); 
    }
}
