package editor;

import com.talvitec.gui.ExportOptions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ExportOkAction extends AbstractAction {
	private ExportOptions options;

	public ExportOkAction(ExportOptions options) {
		this.options = options;
	}

    @Override
    public final void actionPerformed(ActionEvent e) {
    	ExportOptions target = this.options;
    	ExportOptions source = this.options;
        // Format and scale are read from the controls before dispose; the scale field's value must
        // be a Number.
        target.format = (String) source.typeComboBox.getSelectedItem();
        target = this.options;
        source = this.options;
        target.scale = ((Number) source.scaleField.getValue()).doubleValue();
        this.options.dispose();
    }
}
