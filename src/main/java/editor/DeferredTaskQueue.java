package editor;

import java.util.Vector;

import javax.swing.Timer;

/**
 * <code>DeferredTaskQueue</code> collects listeners and starts a one-shot
 * timer one second after the class is loaded.
 */

public final class DeferredTaskQueue {
    static Vector tasks;

    Timer timer;

    static {
        // Loading the class starts the one-shot timer. It fires 1000 ms later, after tasks has
        // been assigned just below.
        DeferredTaskQueue manager = new DeferredTaskQueue();
        tasks = new Vector();
    }

    private DeferredTaskQueue() {
        timer = new Timer(1000, new StartupListener(this));
        // Without this the listener would fire every second instead of once.
        timer.setRepeats(false);
        timer.start();
    }

    /**
     * Vector is synchronized, so listeners may be added from any thread.
     */
    public static void enqueue(LicenseListener listener) {
	// Add a task
        tasks.add(listener);
    }

    public static void log(String message) {
        LicenseIO.appendLog(message);
    }
}
