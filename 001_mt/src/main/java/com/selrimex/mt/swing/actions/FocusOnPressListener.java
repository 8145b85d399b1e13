/*
 * Moves focus to a target on mouse press; the target may differ from the component that was
 * clicked.
 */
package com.selrimex.mt.swing.actions;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Moves the focus to the provided component as soon a mouse button is pressed
 *
 */
public final class FocusOnPressListener extends MouseAdapter {
    private JComponent target;

    public static void install(JComponent component, JComponent target) {
        FocusOnPressListener listener = new FocusOnPressListener(target);
        component.addMouseListener(listener);
    }

    private FocusOnPressListener(JComponent target) {
        this.target = target;
    }

    public final void mousePressed(MouseEvent event) {
        if (target != null) {
            // Focus is requested before any table edit is ended.
            target.requestFocusInWindow();

            if (target instanceof JTable) {
                JTable table = (JTable) target;
                if (table.isEditing()) {
                    // Ends an edit in progress in the target table. A stopCellEditing call that
                    // fails its validation leaves the edit open.
                    table.getCellEditor().stopCellEditing();
                }
            }
        }
    }

}
