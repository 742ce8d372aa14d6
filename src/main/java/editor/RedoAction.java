/*
 * Swing action that redoes a change in the inspector's edited document.
 */
package editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.CannotRedoException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The Redo action.
 */
public final class RedoAction
    extends AbstractAction
{
    private SystemInspector inspector;

    public RedoAction(SystemInspector inspector)
    {
        super();
        this.inspector =
            inspector;
    }

    /**
     ** Handle the event
     ***/
    public final void actionPerformed(ActionEvent event)
    {
        try {
            // A CannotRedoException is swallowed, so a redo that cannot run ends silently with no
            // message.
            SystemInspector.getEditedDocument(inspector).redo();
        } catch (CannotRedoException e) {
        }
    }
}
