package editor;

import com.talvitec.gui.SystemInspector;

/** After opening a system while the simulator shows, loads it there. */
public final class SystemOpenedTask implements Runnable {
	/**
	 * Only the owner's inspector is used; the task keeps nothing else.
	 */
	private final OpenSystemAction owner;

	public SystemOpenedTask(OpenSystemAction owner) {
		this.owner = owner;
	}

	public void run() {
		SystemInspector.updateIfNeeded(owner.inspector);
	}
}
