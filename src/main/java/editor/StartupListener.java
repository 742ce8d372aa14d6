package editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Runs the licence check when the queue's timer fires and tells every queued listener. */
public final class StartupListener implements ActionListener {
	private DeferredTaskQueue queue;

	public StartupListener(DeferredTaskQueue queue) {
		this.queue = queue;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Without a listener nobody could act on the result: wait until one is queued.
		if (DeferredTaskQueue.tasks.isEmpty()) {
			// restart makes the timer fire again after its delay, so this polls until a listener
			// is queued.
			queue.timer.restart();
			return;
		}
		// One manager per firing, shared by every listener.
		LicenseManager manager = LicenseManager.create();
		for (Object listener : DeferredTaskQueue.tasks.toArray())
			((LicenseListener) listener).checkLicense(manager);
	}
}
