package editor;

import com.talvitec.gui.Main;

import java.awt.EventQueue;

/** Reports exceptions no one caught to the internal error log, or to standard error before it exists. */
public final class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler, ErrorOwner {
	@Override
	public final void uncaughtException(Thread thread, Throwable e) {
		// Before the error log exists the trace goes to standard error. After that, the report is
		// queued to the event thread, since the handler runs on the failing thread.
		if (Main.internalError == null)
			e.printStackTrace();
		else
			EventQueue.invokeLater(new InternalErrorReporter(this, e));
	}
}
