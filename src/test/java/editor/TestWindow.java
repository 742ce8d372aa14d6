package editor;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * For tests: builds the main window as Main.startApplication does, with the engine stand-in of
 * stubs/ and without the licence prompt (its timer is stopped; needs the JVM option
 * --add-opens java.desktop/javax.swing=ALL-UNNAMED).
 */
public final class TestWindow {
	private TestWindow() {
	}

	/**
	 * Opens the window with the model at url (null: a new system) and waits until it is built.
	 * Dialogs left open by earlier tests are closed first.
	 */
	public static SystemInspector open(URL url) throws Exception {
		stopLicenceTimer();
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog)
					w.dispose();
		});
		Main.enginePath = new File("stubs/bin-Linux").getAbsolutePath() + "/";
		Main.engineName = "server";
		final boolean[] done = new boolean[1];
		EventQueue.invokeLater(() -> {
			Main.startApplication(url);
			done[0] = true;
		});
		for (int i = 0; i < 300 && !done[0]; i++) {
			JDialog d = dialog(null, 0);
			if (d != null)
				throw new AssertionError("dialog while starting: " + d.getTitle() + ": " + text(d));
			Thread.sleep(100);
		}
		Field f = Main.class.getDeclaredField("inspector");
		f.setAccessible(true);
		return (SystemInspector) f.get(null);
	}

	/** Stops the licence check's timer, which DeferredTaskQueue starts when it loads. */
	public static void stopLicenceTimer() throws Exception {
		Class.forName("editor.DeferredTaskQueue");
		Class<?> queue = Class.forName("javax.swing.TimerQueue");
		Method shared = queue.getDeclaredMethod("sharedInstance");
		Field timers = queue.getDeclaredField("queue");
		Method timer = Class.forName("javax.swing.TimerQueue$DelayedTimer").getDeclaredMethod("getTimer");
		shared.setAccessible(true);
		timers.setAccessible(true);
		timer.setAccessible(true);
		for (Object delayed : ((Collection<?>) timers.get(shared.invoke(null))).toArray()) {
			Timer t = (Timer) timer.invoke(delayed);
			for (ActionListener l : t.getActionListeners())
				if (l instanceof StartupListener)
					t.stop();
		}
	}

	/** Waits up to the time given for a showing dialog whose title is title (any if null). */
	public static JDialog dialog(String title, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis;; Thread.sleep(50)) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && (title == null || title.equals(((JDialog) w).getTitle())))
					return (JDialog) w;
			if (System.currentTimeMillis() >= end)
				return null;
		}
	}

	/** The texts of the option pane in the container. */
	public static String text(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JOptionPane)
				return String.valueOf(((JOptionPane) k).getMessage());
			if (k instanceof Container && !text((Container) k).isEmpty())
				return text((Container) k);
		}
		return "";
	}

	/** Clicks the button labelled text in the container, on the event dispatch thread. */
	public static void click(Container c, String text) throws Exception {
		AbstractButton b = find(c, text);
		if (b == null)
			throw new AssertionError("no button " + text);
		EventQueue.invokeLater(b::doClick);
	}

	/** The component, or the first inside it, of the type. */
	public static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T f = find(k, type);
				if (f != null)
					return f;
			}
		return null;
	}

	private static AbstractButton find(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			AbstractButton b = k instanceof Container ? find((Container) k, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}
}
