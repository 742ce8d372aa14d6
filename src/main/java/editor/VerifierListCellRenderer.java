/*
 * Colors verifier result strings in a list. The default rendering runs first; then the background
 * is set to the list's background, and the foreground is chosen by matching the text against
 * localized result messages.
 */
package editor;

import com.talvitec.gui.verifier.Verifier;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Color information in cell renderers.
 */
public final class VerifierListCellRenderer extends DefaultListCellRenderer {
	private Verifier verifier;
    
	public VerifierListCellRenderer(Verifier verifier) {
		super();
		this.verifier = verifier;
	}
	
    @Override
    public final Component getListCellRendererComponent(JList list, Object value, 
    		int index, boolean isSelected, boolean cellHasFocus) {
    	super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    	setBackground(Color.white);
    	// Non-null values must be Strings. The checks run in order, so a later match overrides an
    	// earlier color, and text that matches none keeps the default foreground.
    	if(value != null) {
    		setBackground(list.getBackground());
            if (((String) value).equals(Verifier.getResources().getString("v_propertyNotSatisfied")) 
            	|| ((String) value).equals(Verifier.getResources().getString("v_killing"))) {
                  setForeground(Color.red); 
            }
            if(((String) value).equals(Verifier.getResources().getString("v_propertySatisfied"))) 
                setForeground(Color.green.darker());
            if (((String) value).equals(Verifier.getResources().getString("v_propertyMaybeSatisfied"))) 
            	setForeground(Color.yellow.darker());
            // Texts that begin with "Established" turn gray.
            if (((String) value).startsWith("Established")) 
            	setForeground(new Color(130, 130, 130));
    	}
    	return this;
    }
}
