package com.selrimex.mt.swing.actions;

import com.selrimex.mt.swing.Constants;

/**
 * This listener shows a popup menu when the mouse event is a popup trigger
 * of the current platform.
 */

public final class PopupMenuMouseListener extends java.awt.event.MouseAdapter
{
    /**
     * The menu is shown at the mouse position inside the clicked component.
     */
    private javax.swing.JPopupMenu popupMenu = null;
    
    public PopupMenuMouseListener( javax.swing.JPopupMenu popupMenu )
    {
        this.popupMenu = popupMenu;
    }

    /**
     * Show the popup menu assigned to this listener if triggered.
     */
    @Override
    public final void mousePressed( java.awt.event.MouseEvent e )
    {
        // Platforms differ on whether press or release is the popup trigger, so both events are
        // checked.
        this.showPopupIfTriggered( e );
    }
    
    /**
     * Show the popup menu assigned to this listener if triggered.
     */
    @Override
    public final void mouseReleased( java.awt.event.MouseEvent e )
    {
        // On Mac OS the popup is only handled on mouse press.
        if ( ! Constants.isMacOs() )
        {
            // Skipping release on Mac OS avoids showing the popup a second time.
            this.showPopupIfTriggered( e );
        }
    }
    
    private void showPopupIfTriggered( java.awt.event.MouseEvent e )
    {
        if ( e.isPopupTrigger() )
        {
            this.popupMenu.show( e.getComponent(), e.getX(), e.getY() );
        }
    }
}
