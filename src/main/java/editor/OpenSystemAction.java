/*
 * Swing action that prompts for a system file and loads it into the inspector as a file URL,
 * guarded by the unsaved-change and idle-verifier checks. When the simulator is the current editor
 * after loading, a SystemOpenedTask is queued on the event thread.
 */
package editor;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;

public final class OpenSystemAction extends AbstractAction {
    final SystemInspector inspector;

    public OpenSystemAction(SystemInspector inspector) {
        this.inspector = inspector;
    }

    /**
     ** Handle the event
     ***/
    public final void actionPerformed(ActionEvent event) {
        try {
            if (!SystemInspector.checkUnsavedChanges(inspector) || !SystemInspector.getVerifier(inspector).isIdle()) {
                return;
            }
            // The stored file is cleared before the prompt, and its path is read only after
            // confirmOpen returns true.
            SystemInspector.getLoadFile(inspector).setFile(null);
            if (SystemInspector.getLoadFile(inspector).confirmOpen(SystemInspector.getResourceBundle().getString("si_openSystem"))) {
                inspector.loadSystem(new URL("file:" + SystemInspector.getLoadFile(inspector).getPath()));
                // Compared by identity: the task is queued only when the current editor is the
                // simulator object itself.
                if (SystemInspector.getCurrentEditor(inspector) == SystemInspector.getSimulator(inspector)) {
                    EventQueue.invokeLater(new SystemOpenedTask(this));
                }
            }
        } catch (MalformedURLException e) {
            // A malformed file URL is rethrown unchecked rather than reported.
            throw new RuntimeException(e);
        } catch (IOException e) {
            // On an I/O failure the inspector falls back to a new system, then shows the exception
            // message.
            inspector.newSystem();
            Main.infoError.show(e.getMessage());
        }
    }
}
