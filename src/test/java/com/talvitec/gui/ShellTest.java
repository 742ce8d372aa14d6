package com.talvitec.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.help.HelpBroker;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.Test;

import editor.TestWindow;

/** The main window as Main.startApplication builds it (run under Xvfb). */
public class ShellTest {
	private static SystemInspector si;

	@BeforeClass
	public static void open() throws Exception {
		// All tests share one window, so each test must leave it as it found it.
		si = TestWindow.open(null);
	}

	@Test
	public void windowHasLabelledMenusToolBarAndThreeTabs() throws Exception {
		assertTrue(si.isShowing());
		List<String> menus = new ArrayList<String>();
		for (Component m : si.getJMenuBar().getComponents()) {
			menus.add(((JMenu) m).getText());
			for (Component item : ((JMenu) m).getMenuComponents())
				if (item instanceof AbstractButton)
					assertFalse(((AbstractButton) item).getText().isEmpty());
		}
		assertEquals("[File, Edit, View, Templates, Tools, Options, Help]", menus.toString());
		// Assumes the toolbar is the first child of the content pane.
		JToolBar bar = (JToolBar) si.getContentPane().getComponent(0);
		for (Component b : bar.getComponents())
			if (b instanceof AbstractButton)
				assertNotNull(((AbstractButton) b).getToolTipText());
		JTabbedPane tabs = SystemInspector.getTabs(si);
		assertEquals(3, tabs.getTabCount());
		assertEquals("Editor Simulator Verifier", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2));
	}

	@Test
	public void helpOpensOnTop() throws Exception {
		EventQueue.invokeAndWait(() -> si.helpAction.actionPerformed(null));
		HelpBroker hb = SystemInspector.getHelpBroker(si);
		assertTrue(hb.isDisplayed());
		assertEquals("top", hb.getCurrentID().id);
		// Hides help again so it does not cover dialogs in later tests.
		EventQueue.invokeAndWait(() -> hb.setDisplayed(false));
	}

	@Test
	public void aboutShowsVersionAndIcon() throws Exception {
		EventQueue.invokeLater(() -> si.aboutAction.actionPerformed(null));
		// The action is queued with invokeLater because a modal dialog would block invokeAndWait.
		// The test then waits up to 5 s for the dialog.
		JDialog d = TestWindow.dialog("About TALVITEC", 5000);
		JOptionPane pane = (JOptionPane) d.getContentPane().getComponent(0);
		assertTrue(((JEditorPane) pane.getMessage()).getText().contains("TALVITEC " + Main.getString("release.version")));
		assertNotNull(pane.getIcon());
		TestWindow.click(d, "OK");
	}

	@Test
	public void editActionsActOnTheFocusedTextField() throws Exception {
		JFrame frame = new JFrame();
		JTextField field = new JTextField("hello world"), fixed = new JTextField("fixed");
		fixed.setEditable(false);
		EventQueue.invokeAndWait(() -> {
			frame.add(field, "North");
			frame.add(fixed, "South");
			frame.pack();
			frame.setVisible(true);
			fixed.requestFocus();
		});
		waitFor(() -> si.copyAction.isEnabled());
		// With a non-editable field focused, only copy is enabled.
		assertFalse(si.cutAction.isEnabled() || si.pasteAction.isEnabled());
		EventQueue.invokeAndWait(field::requestFocus);
		waitFor(() -> si.pasteAction.isEnabled());
		// Select-all and cut empty the field and put "hello world" on the clipboard, and paste
		// restores it. Copying "hello" and pasting at caret 11 (the text's length) appends it,
		// giving "hello worldhello".
		EventQueue.invokeAndWait(() -> {
			si.selectAllAction.actionPerformed(null);
			si.cutAction.actionPerformed(null);
			assertEquals("", field.getText());
			si.pasteAction.actionPerformed(null);
			field.select(0, 5);
			si.copyAction.actionPerformed(null);
			field.setCaretPosition(11);
			si.pasteAction.actionPerformed(null);
		});
		assertEquals("hello worldhello", field.getText());
		frame.dispose();
	}

	@Test
	public void closingWithUnsavedChangesAsksAndCancelKeepsTheWindow() throws Exception {
		// A file version unlike the document's makes the window count as unsaved. The restore
		// after Cancel makes them match again, so later tests can close without being asked.
		EventQueue.invokeAndWait(() -> SystemInspector.setFileVersion(si, -2));
		EventQueue.invokeLater(() -> si.dispatchEvent(new WindowEvent(si, WindowEvent.WINDOW_CLOSING)));
		JDialog d = TestWindow.dialog("Save System", 5000);
		assertNotNull(d);
		TestWindow.click(d, "Cancel");
		waitFor(() -> !d.isShowing());
		EventQueue.invokeAndWait(() -> SystemInspector.setFileVersion(si, SystemInspector.getEditedDocument(si).getVersion()));
		assertTrue(si.isShowing());
	}

	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Waits up to 100 × 50 ms = 5 s. The final assert evaluates the condition once more.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}
}
