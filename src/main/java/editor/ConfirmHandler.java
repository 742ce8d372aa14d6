package editor;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** <code>ConfirmHandler</code> is a handler for confirming
    messages upon user interaction, i.e. ask a yes/no question in a
    dialog. */
public final class ConfirmHandler extends InteractionHandler {

  /**
   * The title of all message and error windows.
   */
  private String title;

  /**
   * The parent frame on which messages are to be displayed.
   */
  private JFrame frame;

  /**
   ** Construct a new <code>ConfirmHandler</code> with a specific
   ** <code>title</code> to be used in the popup dialog box.
   ***/
  public ConfirmHandler(JFrame frame, String title) {
    this.title=title;
    this.frame=frame;
  }

  /**
   ** Shows a confirmation dialog. Returns <code>true</code> if the
   ** answer is yes.
   ***/
  @Override
  public final boolean confirm(String message) {
    // The base handler receives the message before the dialog is shown.
    super.confirm(message);
    // Only an explicit Yes counts. No, or closing the dialog (CLOSED_OPTION), returns false.
    if (JOptionPane.showConfirmDialog(frame,message,title,JOptionPane.YES_NO_OPTION)
        ==JOptionPane.YES_OPTION) {
      return true;
    } else {
      return false;
    }
  }
}
