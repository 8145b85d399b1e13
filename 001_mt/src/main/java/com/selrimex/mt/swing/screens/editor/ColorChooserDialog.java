/*
 * Shows a modal color chooser centered on a parent container and returns the picked color, or the
 * initial color if the user cancels. Each instance builds its dialog once, around one
 * JColorChooser held in a static field that every instance shares. The OK button's
 * ColorChooserListener writes the chooser's color into selectedColor, and showColorDialog returns
 * that field once the modal dialog closes.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.UIManager;

public final class ColorChooserDialog {

    private JDialog dialog;
    static JColorChooser chooser;

    Color selectedColor;

    private Container parent;

    public ColorChooserDialog(Container parent) {
        this.parent  = parent;
    }

    public final synchronized Color showColorDialog(Color initial) {
        final Point p1;
        final Dimension dim;
        final int x, y;

        p1 = parent.getLocationOnScreen();
        dim = parent.getSize();
        // Centers the fixed 450x307 dialog on the parent: a parent at (100, 50) sized 800x600
        // gives x = 100 + 400 - 225 = 275 and y = 50 + 300 - 153 = 197.
        x = p1.x + dim.width / 2 - 225;
        y = p1.y + dim.height / 2 - 153;

        if (dialog == null) {
            if (chooser == null) createChooser();
            Container c;
            c = parent;
            if (c != null) {
                // walk up to the enclosing window, or the topmost container
                while (c.getParent() != null && !((c = c.getParent()) instanceof Window)) {
                }
            }
            dialog = JColorChooser.createDialog(c, "Choose Color", true, chooser, new ColorChooserListener(this), null);
            dialog.setResizable(false);
        } else {
            // Re-adds the shared chooser, since another instance's dialog may have taken it as its
            // child.
            dialog.getContentPane().add(chooser, BorderLayout.CENTER);
        }

        dialog.setBounds(x, y, 450, 307);
        // Preset so that a cancel, which leaves this field untouched, returns the initial color.
        selectedColor = initial;
        chooser.setColor(initial);

        dialog.setVisible(true);
        if (dialog.isModal()) {
            dialog.dispose();
        }
        return selectedColor;
    }

    private synchronized void createChooser() {
        // The chooser's tabs are built while the Metal tabbed pane UI is registered, and the
        // application's own UI is put back afterwards.
        UIManager.put("TabbedPaneUI", "javax.swing.plaf.metal.MetalTabbedPaneUI");
        chooser = new JColorChooser(Color.WHITE);
        chooser.setPreviewPanel(new ColorPreviewPanel());
        UIManager.put("TabbedPaneUI", "com.selrimex.mt.swing.lookAndFeel.BomeTabbedPaneUI");
    }
}
