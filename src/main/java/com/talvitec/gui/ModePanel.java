package com.talvitec.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import editor.ModePanelActionListener;
import editor.ModePanelWindowListener;

/**
 * Holds a left and a right component in a split pane. The left one can be moved into its own frame
 * and docked again.
 */
public class ModePanel extends JPanel {

    private static ResourceBundle bundle = ResourceBundle.getBundle("locale.Main");

    private Component leftComponent;

    private Component rightComponent;

    private JPanel leftPanel;

    private JPanel rightPanel;

	private JButton dragOutButton;

    private JFrame detachedFrame;

    private String caption;

    private JSplitPane splitPane;

    public static final String LEFT = "LEFT";

    public static final String RIGHT = "RIGHT";

    public static final String MAIN = "MAIN";

    public ModePanel() {
        super(new BorderLayout());

        // Components

		dragOutButton = new JButton(bundle.getString("mp_dragOut"));
        dragOutButton.setToolTipText(bundle.getString("mp_dragOut_tt"));
        dragOutButton.addActionListener(new ModePanelActionListener(this));

        // Layout components

        leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(dragOutButton, BorderLayout.NORTH);

        rightPanel = new JPanel(new BorderLayout());

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setOneTouchExpandable(true);
        splitPane.setLeftComponent(leftPanel);
        splitPane.setRightComponent(rightPanel);
		splitPane.setBorder(null);

        // MAIN maps to BorderLayout.CENTER on this panel itself, through addImpl.
        add(splitPane, MAIN);
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setLeftComponent(Component component) {
        if (component == null) {
            if (leftComponent != null) {
                leftPanel.remove(leftComponent);
                leftComponent = null;
            }
        } else {
            // Goes through addImpl, which replaces any current left component.
            add(component, LEFT);
        }
    }

    public void setRightComponent(Component component) {
        if (component == null) {
            if (rightComponent != null) {
                rightPanel.remove(rightComponent);
                rightComponent = null;
            }
        } else {
            add(component, RIGHT);
        }
    }

    public void resetToPreferredSizes() {
        splitPane.resetToPreferredSizes();
    }

    public boolean closing() {
        if (detachedFrame != null) {
            detachedFrame.dispose();
        }
        return true;
    }

    /**
     * LEFT and RIGHT place the component in the side panel, replacing the previous one, and MAIN
     * adds it to this panel. A null constraint fills the first empty side. When both sides are
     * full, null or an unknown string adds nothing.
     */
    protected void addImpl(Component component, Object constraint, int index) {
        if (constraint != null && !(constraint instanceof String))
            throw new IllegalArgumentException("cannot add to layout: constraint must be a string (or null)");

        if (constraint == null) {
            if (leftComponent == null) {
                constraint = LEFT;
            } else if (rightComponent == null) {
                constraint = RIGHT;
            }
        }

        if (constraint != null && constraint.equals(LEFT)) {
            if (leftComponent != null) {
                leftPanel.remove(leftComponent);
            }
            leftComponent = component;
            leftPanel.add(leftComponent);
        } else if (constraint != null && constraint.equals(RIGHT)) {
            if (rightComponent != null) {
                rightPanel.remove(rightComponent);
            }
            rightComponent = component;
            rightPanel.add(rightComponent);
        } else if (constraint != null && constraint.equals(MAIN)) {
            super.addImpl(component, BorderLayout.CENTER, index);
        }

        revalidate();
        repaint();
    }

    /**
     * Open a floating window and move the left component there.
     */
    public static void floatLeftComponent(ModePanel modePanel) {
        // Swap the components.

        modePanel.leftPanel.remove(modePanel.leftComponent);
        if (modePanel.rightComponent != null) {
            modePanel.rightPanel.remove(modePanel.rightComponent);
        }
        modePanel.remove(modePanel.splitPane);

        // While the left component floats, the right one takes the whole panel in place of the
        // split pane.
        if (modePanel.rightComponent != null) {
            modePanel.add(modePanel.rightComponent, MAIN);
        }

        // Create detach panel

        if (modePanel.detachedFrame == null) {
            // The frame is created and packed once and reused on later floats. Closing it is left
            // to ModePanelWindowListener.
            modePanel.detachedFrame = new JFrame(modePanel.caption);
            modePanel.detachedFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            modePanel.detachedFrame.addWindowListener(new ModePanelWindowListener(modePanel));

            modePanel.detachedFrame.getContentPane().setLayout(new BorderLayout());
            modePanel.detachedFrame.getContentPane().add(modePanel.leftComponent, BorderLayout.CENTER);
            modePanel.detachedFrame.pack();
        } else {
            modePanel.detachedFrame.getContentPane().add(modePanel.leftComponent, BorderLayout.CENTER);
        }
        modePanel.detachedFrame.setVisible(true);
    }

    /**
     * Close the floating window and move the left component back in the panel.
     */
    public static void dockLeftComponent(ModePanel modePanel) {
        // The side panels are filled directly, bypassing addImpl, so leftComponent and
        // rightComponent stay as they were. detachedFrame is kept for reuse.
        modePanel.detachedFrame.dispose();
        modePanel.detachedFrame.remove(modePanel.leftComponent);

        if (modePanel.rightComponent != null) {
            modePanel.remove(modePanel.rightComponent);
        }

        modePanel.leftPanel.add(modePanel.leftComponent);
        if (modePanel.rightComponent != null) {
            modePanel.rightPanel.add(modePanel.rightComponent);
        }

        modePanel.add(modePanel.splitPane, MAIN);
    }
}
