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

	/**
	 * Asks the user to confirm the message; by default it counts as confirmed.
	 */
	public boolean confirm(String message) {
		return true;
	}
}
