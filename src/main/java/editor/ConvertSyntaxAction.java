/*
 * Swing action that, once the user accepts a warning, runs a ConvertSyntaxVisitor over the edited
 * document and then rechecks the engine system.
 */
package editor;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.ConvertSyntaxVisitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ConvertSyntaxAction
    extends AbstractAction
{
    private SystemInspector inspector; 

    public ConvertSyntaxAction(SystemInspector inspector)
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
            if (Main.choiceError.confirm(Main.getString("convertAction.Warning"))) {
                SystemInspector.getEditedDocument(inspector).accept(new ConvertSyntaxVisitor());
                // Runs only after the visitor has returned, so the check follows the conversion.
                SystemInspector.checkEngineSystem(inspector);
            }
        } catch (Exception e) {
            // Any exception from the prompt, the conversion or the check is shown to the user
            // instead of reaching the event dispatcher.
            Main.infoError.show(e.toString());
        }
    }
}
