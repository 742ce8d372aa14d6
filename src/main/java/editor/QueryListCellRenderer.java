package editor;

import com.talvitec.gui.verifier.Verifier;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/** <code>QueryListCellRenderer</code> is the verifier query list
    visual representation of a query. It combines a
    <code>SingleLineLabel</code> with an <code>ImageIcon</code>. */
public final class QueryListCellRenderer extends JPanel implements ListCellRenderer {

    private JLabel iconLabel;

    private ImageIcon okIcon;

    private ImageIcon errorIcon;

    private ImageIcon unknownIcon;

    private SingleLineLabel textLabel;

    private Verifier verifier;

    /**
     ** Construct a new <code>QueryListCellRenderer</code>
     ***/
    public QueryListCellRenderer(Verifier verifier) {
	super(new GridBagLayout());
	this.verifier = verifier;
	
	setBorder(new EmptyBorder(0,4,0,0));

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridheight = GridBagConstraints.REMAINDER;

        // Set icon used when query status is unknown (default)
	URL imgURL = ClassLoader.getSystemResource("com/talvitec/resource/images/queryUnknown.gif");
	// A missing image resource leaves a null icon, so no icon is drawn for that status.
	unknownIcon = (imgURL == null) ? null : new ImageIcon(imgURL);
        // Set icon used when query status is okay
	imgURL = ClassLoader.getSystemResource("com/talvitec/resource/images/queryOkay.gif");
	okIcon = (imgURL == null) ? null : new ImageIcon(imgURL);
        // Set icon used when query status is not okay
	imgURL = ClassLoader.getSystemResource("com/talvitec/resource/images/queryNotOkay.gif");
	errorIcon = (imgURL == null) ? null : new ImageIcon(imgURL);

	// The label reports a preferred width of 0. The fill and weight below give it all the spare
	// row width, while the icon stays 20×20 at the right.
	textLabel = new SingleLineLabel(verifier);

	iconLabel = new JLabel();
	iconLabel.setIcon(unknownIcon);
	iconLabel.setPreferredSize(new Dimension(20,20));
 
	// Add gridbag components
	gbc.weightx = 1;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.CENTER;
	add(textLabel, gbc);
	gbc.weightx = 0;
	add(iconLabel, gbc);
    }

    /* This method finds the image and text corresponding to the
       value and returns this panel, set up to display the text and image. */
    public final Component getListCellRendererComponent(JList list, Object value,
							int index, boolean isSelected,
							boolean cellHasFocus) {
        
	// This one panel is reused for every row, so each call must reset the text, icon and colors.
	setBackground(list.getBackground());

	// Results mode shows the full query text; otherwise only the short text is shown.
	if (Verifier.isShowingResults(verifier)) {
	    textLabel.setText(((QueryItem)value).getFullText());
	} else {
	    textLabel.setText(((QueryItem)value).getShortText());
	}

	QueryItem item = (QueryItem)value;

	// Codes 1 and 2 map to the ok and error icons, and 3 and 4 to the unknown icon. Any other code
	// keeps whatever icon the previously rendered row set.
	switch (item.status) {
	case 1: // okay
	    iconLabel.setIcon(okIcon);
	    break;
	case 2: // not okay
	    iconLabel.setIcon(errorIcon);
	    break;
	case 3:
	    iconLabel.setIcon(unknownIcon);
            break;
	case 4:
	    iconLabel.setIcon(unknownIcon);
	    break;
	}
	
	if (isSelected) {
	    textLabel.setBackground(list.getSelectionBackground());
	    textLabel.setForeground(list.getSelectionForeground());
	    setForeground(list.getSelectionForeground());
            setBackground(list.getSelectionBackground());
	} else {
	    textLabel.setBackground(list.getBackground());
	    textLabel.setForeground(list.getForeground());
	    setForeground(list.getForeground());
            setBackground(list.getBackground());
	}

	// Text lengths differ from row to row, so the layout is recomputed before painting.
	revalidate();

	return this;
    }
}
