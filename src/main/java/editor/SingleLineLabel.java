package editor;

import com.talvitec.gui.verifier.Verifier;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

/** <code>SingleLineLabel</code> is a wrapper class for JLabel to
    enforce single-line labels with no wrapping. A wrapped line may
    occur if the fixed cell size is smaller than the preferred
    label size. */
public final class SingleLineLabel extends JLabel {

    /** Constructs a new <code>SingleLineLabel</code> using a
	monospaced font. */
    public SingleLineLabel(Verifier verifier) {
	super();
	setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
    }

    /**
     * Newlines become spaces, so multi-line query text stays on one row.
     */
    public final void setText(String text) {
	// Skip all new-line characters.
	super.setText(text.replace('\n',' '));
    }

    public final Dimension getPreferredSize() {
	// A zero preferred width keeps long text from widening the list; the text is clipped to the
	// cell instead. The height of 20 matches the icon.
	return new Dimension(0,20);
    }

}
