/*
 * Runnable that, when run, reports the given throwable's string to the application's internal
 * error log.
 */
package editor;

import com.talvitec.gui.Main;

/**
 * Report error to internal error log.
 */
final class InternalErrorReporter implements Runnable
{
   private Throwable error;

   InternalErrorReporter(ErrorOwner owner, Throwable e) { error = e; }

   public final void run()
   {
      Main.internalError.report("Caught unexpected " + error);
   }
}
