package editor;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** Shows messages of one kind (warning, error, internal error) in a dialog with a fixed title. */
public final class InternalErrorLog {
	private final JFrame parent;
	private final String title;

	public InternalErrorLog(JFrame parent, String title) {
		this.parent = parent;
		this.title = title;
	}

	public final void show(String message) {
		// Modal; always shown as an error, whatever the title says.
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	/** Logs the message on standard error and shows it. */
	public final void report(String message) {
		// Logged before the modal dialog, so the line is written even if the dialog stays open.
		System.err.println(title + ": " + message);
		show(message);
	}
}
