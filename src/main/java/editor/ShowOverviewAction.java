/*
 * Swing action that opens the inspector's help viewer on the topic whose ID is top.
 */
package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Handle the Help menu and the about overview action.
 */
public final class ShowOverviewAction
    extends AbstractAction
{
    private SystemInspector inspector; 

    public ShowOverviewAction(SystemInspector inspector)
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
        // The topic is set before the viewer is shown, so it opens on that topic and not on
        // whichever one was current before.
        SystemInspector.getHelpBroker(inspector).setCurrentID("top");
        SystemInspector.getHelpBroker(inspector).setDisplayed(true);
    }
}
