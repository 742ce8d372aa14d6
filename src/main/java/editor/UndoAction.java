/*
 * Swing action that undoes a change in the inspector's edited document.
 */
package editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.CannotUndoException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The Undo action.
 */
public final class UndoAction
    extends AbstractAction
{
    private SystemInspector inspector;

    public UndoAction(SystemInspector inspector)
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
            // A CannotUndoException is swallowed, so an undo that cannot run ends silently with no
            // message.
            SystemInspector.getEditedDocument(inspector).undo();
        } catch (CannotUndoException e) {
        }
    }
}
