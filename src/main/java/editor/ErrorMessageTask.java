package editor;

import com.talvitec.gui.Main;

/**
 * The runnable which is scheduled to execute on the AWT event queue if any
 * exceptions occurred while running the taskRunner.
 */
final class ErrorMessageTask implements Runnable {
  private Throwable error;
  private TaskRunner owner;

  ErrorMessageTask(TaskRunner owner, Throwable error) {
    this.owner = owner;
    this.error = error;
  }

  public final void run() {
    // The message may be null for exceptions created without one.
    Main.infoError.show(error.getMessage());
  }
}
