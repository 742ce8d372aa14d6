package editor;

import java.util.Observable;

/**
 * Holds the edited document or the built system; observers get the old value when it changes.
 */
public final class DocumentHolder extends Observable {
	public Object value;

	public final void set(Object value) {
		Object old = this.value;
		this.value = value;
		// Without setChanged, notifyObservers does nothing. Observers are told even when the value
		// is the same.
		setChanged();
		notifyObservers(old);
	}
}
