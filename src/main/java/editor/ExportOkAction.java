/*
 * Copies the chosen format and scale from the dialog's controls into the export options, then
 * closes the dialog. The scale field's value must be a Number.
 */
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
        this.options.format = (String) this.options.typeComboBox.getSelectedItem();
        this.options.scale = ((Number) this.options.scaleField.getValue()).doubleValue();
        this.options.dispose();
    }
}
