package editor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/** A modal dialog with one check box per label. */
public final class TemplateChooserDialog extends JDialog {
	private boolean accepted;

	private TemplateChooserDialog(Frame owner, String title) {
		// true makes the dialog modal, so setVisible below blocks until the dialog is disposed.
		super(owner, title, true);
	}

	/**
	 * Shows the labels checked as selection tells. On OK the choice is written back into
	 * selection and true is returned; otherwise selection stays as it was.
	 */
	public static boolean choose(Frame owner, String title, String[] labels, boolean[] selection) {
		final TemplateChooserDialog dialog = new TemplateChooserDialog(owner, title);
		JPanel boxes = new JPanel(new GridLayout(0, 1));
		// selection needs at least labels.length entries; any beyond that are left alone.
		JCheckBox[] box = new JCheckBox[labels.length];
		for (int i = 0; i < labels.length; i++)
			boxes.add(box[i] = new JCheckBox(labels[i], selection[i]));
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		// Only OK sets accepted; Cancel or closing the window leaves it false.
		ok.addActionListener(e -> dialog.accepted = true);
		ok.addActionListener(new DialogDisposeListener(dialog));
		cancel.addActionListener(new DialogDisposeListener(dialog));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// The scroll pane keeps a long list of labels usable.
		content.add(new JScrollPane(boxes), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		dialog.setContentPane(content);
		// Enter presses OK.
		dialog.getRootPane().setDefaultButton(ok);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		if (dialog.accepted)
			for (int i = 0; i < labels.length; i++)
				selection[i] = box[i].isSelected();
		return dialog.accepted;
	}
}
