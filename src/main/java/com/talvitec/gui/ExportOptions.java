package com.talvitec.gui;

import com.talvitec.model.io2.PSToEdit;

import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import editor.MonochromeAction;
import editor.ExportOkAction;
import editor.ExportWindowListener;
import editor.ExportCancelAction;
import editor.ExportSelectedAction;
import editor.XmlInserter;

/**
 * Dialog that asks for an export format. chooseFormat shows it and returns the chosen format, or
 * null when cancelled.
 */
public class ExportOptions extends JDialog {

  private String xmlUrl = "xml/ExportOptions.xml";  

  private JButton okButton;
  public JComboBox typeComboBox;
  public JFormattedTextField scaleField;
  public JTextArea descriptionTextArea;
  public PSToEdit exporter;
  private JCheckBox monochromeCheckBox;
  
  public String format;
  public double scale;
  public boolean monochrome;  
 
 
  public AbstractAction toggleMonochromeAction = new MonochromeAction(this);
  public AbstractAction okAction = new ExportOkAction(this);
  public AbstractAction cancelAction = new ExportCancelAction(this);
  public AbstractAction selectedAction = new ExportSelectedAction(this);
  
   public ExportOptions(JFrame frame) {
    super(frame);    
    monochrome = false;

    XmlInserter inserter = new XmlInserter(this);
    inserter.insert(this.xmlUrl, this);

    try {
      // Parses the scale field's initial text into its value; a ParseException is rethrown
      // unchecked rather than declared.
      scaleField.commitEdit();
    } catch (ParseException e) {
      throw sneakyThrow(e);
    }

    // Escape anywhere in the dialog runs cancelAction, the same as the cancel button.
    getLayeredPane().getInputMap(JLayeredPane.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    getLayeredPane().getActionMap().put("cancel", cancelAction);

    addWindowListener(new ExportWindowListener(this));

    // Closing the window is handled only by ExportWindowListener.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
  }

  
  public static void cancelDialog(ExportOptions exportOptions) {            
            // A null format tells the chooseFormat caller that the dialog was cancelled.
            exportOptions.format = null;
            exportOptions.dispose();
  }
  public final String chooseFormat(String title, PSToEdit pstoedit) {

    getRootPane().setDefaultButton(okButton);
    exporter = pstoedit;   
    // The TreeSet sorts the formats and drops duplicates, so the list is alphabetical.
    for (String formatName : new TreeSet<String>(exporter.getFormats())) {
       typeComboBox.addItem(formatName);
    }
    typeComboBox.setSelectedItem("eps");
    setTitle(title);
    setVisible(true);
    // format is read only after setVisible returns.
    return format;
    
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
 
}
