package com.selrimex.mt.swing.dialogs;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * This hover listener shows a hand cursor while the mouse is over the observed component.
 */
public final class HoverCursorListener implements MouseListener
{
    /** The window in which to change the cursors */
    private Window window;

    /** A hand cursor */
    private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

    /** The normal default cursor */
    private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * The constructor.
     *
     * @param window The dialog in which to change the cursor
     */
    public HoverCursorListener(Window window)
    {
        // The cursor is changed on the whole window rather than on the observed component, so the
        // window should be the one holding that component.
        this.window = window;
    }

    /** Implementation not required */
    public final void mouseClicked(MouseEvent event)
    {
    }

    /** If the mouse enters, the cursor is changed to hand cursor */
    public final void mouseEntered(MouseEvent event)
    {
        // The hand shows over the whole window until mouseExited resets it.
        this.window.setCursor(this.handCursor);
    }

    /** If the mouse leaves, the cursor is set back to default */
    public final void mouseExited(MouseEvent event)
    {
        // The plain default cursor is set, not whatever cursor the window had before entry.
        this.window.setCursor(this.defaultCursor);
    }

    /** Implementation not required */
    public final void mousePressed(MouseEvent event)
    {
    }

    /** Implementation not required */
    public final void mouseReleased(MouseEvent event)
    {
    }
}
