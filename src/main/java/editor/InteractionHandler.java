package editor;

/**
 * Decides whether an action is allowed; allows every action by default.
 */
public abstract class InteractionHandler {

	/**
	 * By default every action name is allowed, including null; subclasses restrict it.
	 */
	public boolean isAllowed(String action) {
		return true;
	}
	
}
