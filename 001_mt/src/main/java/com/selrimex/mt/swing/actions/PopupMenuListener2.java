package com.selrimex.mt.swing.actions;

import com.selrimex.mt.swing.Constants;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Shows a popup menu when a mouse event is a popup trigger.
 */
public final class PopupMenuListener2 extends MouseAdapter {

    private JPopupMenu menu;
    private JComponent component;


    /**
     * Single-component form: the same component gets the mouse listener, focus and row reports.
     */
    public static PopupMenuListener2 install(JPopupMenu popupMenu, JComponent computeRow) {
        return install(popupMenu, computeRow, computeRow);
    }

    /**
     * computeRow gets focus and row reports; the mouse listener goes on sourceComponent.
     */
    public static PopupMenuListener2 install(JPopupMenu popupMenu, JComponent computeRow, JComponent sourceComponent) {
        PopupMenuListener2 listener = new PopupMenuListener2(popupMenu, computeRow);
        sourceComponent.addMouseListener(listener);
        return listener;
    }

    private PopupMenuListener2(JPopupMenu menu, JComponent component2) {
        this.menu = menu;
        component = component2;
    }

    public final void mousePressed(MouseEvent arg0) {
        showPopupIfTriggered(arg0);
    }

    public final void mouseReleased(MouseEvent e) {
        // On MacOsX, the popup is triggered on mouse pressed
        if (!Constants.isMacOs()) showPopupIfTriggered(e);

    }

    /**
     * If the event is a popup trigger, focus the component,
     * report the row under the mouse and show the menu.
     */
    private void showPopupIfTriggered(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // A null component still shows the menu, just without focus or row report.
            if (component != null) {
                component.requestFocusInWindow();
            }
            if (component instanceof RowSelectionListener) {
                int row;
                // Row is -1 when the source is not a JTable or no row lies under the mouse.
                if (e.getComponent() instanceof JTable)
                    row = ((JTable) e.getComponent()).rowAtPoint(e.getPoint());
                else
                    row = -1;
                ((RowSelectionListener) component).onRowSelected(row);
            }
            // Opens the menu at the mouse position within the event's source component.
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }


}
