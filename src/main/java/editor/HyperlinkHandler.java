package editor;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.Desktop;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Opens a clicked link of the about text in the desktop's browser. */
public final class HyperlinkHandler implements HyperlinkListener {
	private final Desktop desktop;

	public HyperlinkHandler(SystemInspector inspector, Desktop desktop, JEditorPane pane) {
		this.desktop = desktop;
	}

	@Override
	public final void hyperlinkUpdate(HyperlinkEvent e) {
		// Only a click opens the link; entering and leaving it are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				desktop.browse(e.getURL().toURI());
			} catch (Exception ex) {
				// Any failure, a null or malformed link included, is shown to the user and not
				// thrown.
				Main.infoError.show(ex.getMessage());
			}
		}
	}
}
