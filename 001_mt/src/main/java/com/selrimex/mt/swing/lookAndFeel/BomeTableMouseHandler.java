/*
 * Keeps the hover and press state that BomeTableUI shares with BomeTableCellRenderer up to date
 * from mouse events on the table: the hovered row, whether the pointer is over the left or right
 * icon area, and whether a left press is pending. A left press that starts on an icon records
 * which icon and which row, and stops hover-row tracking until release. Releasing on the same icon
 * in the same row calls setFrame on the table when it is an IconSource. Each handler updates the
 * shared state first and then passes the event to the basic handler.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTableUI;

final class BomeTableMouseHandler extends BasicTableUI.MouseInputHandler {

    /**
     * -1 when no icon press is active, 0 after a left press on the left icon, 1 after a left press
     * on the right icon; reset to -1 on every left release.
     */
    private int resizeMode = -1;
    /**
     * The hover row at the moment an icon was pressed, compared with the hover row at release so a
     * drag onto another row does not fire.
     */
    private int savedState = -1;
    private BomeTableUI ui;

    BomeTableMouseHandler(BomeTableUI bomeTableUI) {
        bomeTableUI.super();
        this.ui = bomeTableUI;
    }

    @Override
    public final void mouseDragged(MouseEvent mouseevent) {
        if (ui.getTable().isEnabled()) {
            // Icon hover follows the x coordinate even during an icon press, so release can tell
            // whether the pointer is still on the pressed icon.
            ui.updateIconHover(mouseevent.getX());
            // While an icon press is held the event is consumed and the hover row is frozen, so
            // the row checked at release is still the pressed one unless the pointer leaves and
            // re-enters.
            if (resizeMode >= 0) {
                mouseevent.consume();
            } else {
                // Passes the current hovering flag back in, so only the row changes here; entry
                // and exit are the only places that switch hovering itself.
                ui.updateHoverRow(ui.hovering, mouseevent.getY());
            }
        }
        super.mouseDragged(mouseevent);
    }

    @Override
    public final void mouseEntered(MouseEvent mouseevent) {
        ui.hoverEnabled = true;
        if (ui.getTable().isEnabled()) {
            // Entering with the left button held, as in a drag from outside, does not start hover
            // highlighting.
            if (!SwingUtilities.isLeftMouseButton(mouseevent)) {
                ui.updateHoverRow(true, mouseevent.getY());
            }
            ui.updateIconHover(mouseevent.getX());
        }
        super.mouseEntered(mouseevent);
    }

    @Override
    public final void mouseExited(MouseEvent mouseevent) {
        ui.hoverEnabled = false;
        // Clearing both icon flags on exit means a release outside the table can never match the
        // icon check in mouseReleased.
        ui.updateHoverRow(false, mouseevent.getY());
        ui.leftIconHovered = false;
        ui.rightIconHovered = false;
        super.mouseExited(mouseevent);
    }

    @Override
    public final void mouseMoved(MouseEvent mouseevent) {
        if (ui.getTable().isEnabled()) {
            ui.updateIconHover(mouseevent.getX());
            if (resizeMode >= 0) {
                mouseevent.consume();
            } else {
                ui.updateHoverRow(ui.hovering, mouseevent.getY());
            }
        }
        super.mouseMoved(mouseevent);
    }

    @Override
    public final void mousePressed(MouseEvent mouseevent) {
        ui.updateIconHover(mouseevent.getX());
        if (SwingUtilities.isLeftMouseButton(mouseevent)) {
            // Left takes priority when both flags are set, giving resizeMode 0.
            if (ui.leftIconHovered || ui.rightIconHovered) {
                if (ui.leftIconHovered) {
                    resizeMode = 0;
                } else {
                    resizeMode = 1;
                }
                savedState = ui.hoverRow;
                mouseevent.consume();
            } else {
                resizeMode = -1;
                // A press outside the icons marks a pending highlight, which the renderer shows
                // through showFocus until the left button is released.
                ui.highlightPending = true;
            }
        }
        super.mousePressed(mouseevent);
    }

    @Override
    public final void mouseReleased(MouseEvent mouseevent) {
        ui.updateIconHover(mouseevent.getX());
        if (SwingUtilities.isLeftMouseButton(mouseevent)) {
            ui.highlightPending = false;
            // Example: press on the right icon in row 3 gives resizeMode 1 and savedState 3;
            // releasing over the right icon with hoverRow still 3 consumes the event and calls
            // setFrame(3).
            if (savedState == ui.hoverRow && ((resizeMode == 0 && ui.leftIconHovered) || (resizeMode == 1 && ui.rightIconHovered))) {
                mouseevent.consume();
                if (ui.getTable() instanceof IconSource) {
                    ((IconSource) ui.getTable()).setFrame(ui.hoverRow);
                }
            }
            resizeMode = -1;
        }
        super.mouseReleased(mouseevent);
    }

    /**
     * The byte argument is not read; construction is the same as with the one-argument form.
     */
    BomeTableMouseHandler(BomeTableUI bomeTableUI, byte marker) {
        this(bomeTableUI);
    }
}
