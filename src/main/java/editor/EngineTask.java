package editor;

/** A job run on the inspector's task executor. */
public interface EngineTask {
	/**
	 * Any exception is left to whatever runs the task.
	 */
	void execute() throws Exception;
}
