package editor;

import com.talvitec.gui.Main;

import java.net.URL;

/** Builds the main window on the event dispatch thread. */
public final class ApplicationStarter implements Runnable {
	/**
	 * The URL is handed unchanged to startApplication.
	 */
	private final URL url;

	public ApplicationStarter(URL url) {
		this.url = url;
	}

	@Override
	public final void run() {
		Main.startApplication(url);
	}
}
