package editor;

import com.talvitec.gui.SystemInspector;

import java.awt.EventQueue;

/**
 * Runs an engine task on the inspector's executor. A failure of the task is shown as an error
 * message, a bug (runtime exception or error) is reported as an internal error.
 */
public final class TaskRunner implements Runnable, ErrorOwner {
	private final EngineTask task;

	/**
	 * inspector is not kept; reports name this runner as their owner.
	 */
	public TaskRunner(SystemInspector inspector, EngineTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			task.execute();
		} catch (RuntimeException | Error e) {
			EventQueue.invokeLater(new InternalErrorReporter(this, e));
		} catch (Exception e) {
			EventQueue.invokeLater(new ErrorMessageTask(this, e));
		}
	}
}
