package editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/** The window shown while the program starts: the logo, if any, over the version text. */
public final class SplashScreen extends JWindow {
	public SplashScreen(ImageIcon logo, String text) {
		JPanel panel = new JPanel(new BorderLayout());
		// 20 pixels on every side keep the logo and text off the window edge.
		panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		if (logo != null)
			panel.add(new JLabel(logo), BorderLayout.CENTER);
		panel.add(new JLabel(text, JLabel.CENTER), BorderLayout.SOUTH);
		setContentPane(panel);
		// pack sizes the window to the logo and text, so no size is set by hand.
		pack();
	}
}
