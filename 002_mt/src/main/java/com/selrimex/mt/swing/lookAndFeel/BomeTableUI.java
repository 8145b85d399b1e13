/*
 * Basic table UI that installs its own mouse handler, focus handler and cell renderer, each given
 * this UI, and keeps hover-row highlight state that updateRowHighlight moves forward from a mouse
 * y coordinate. Only rows whose highlight changed are repainted, as one strip that covers the old
 * and the new row.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

public class BomeTableUI extends BasicTableUI
{
	private TableMouseHandler mouseInputListener;
    private TableFocusHandler focusListener;

    /**
     * highlightEnabled starts false, so updateRowHighlight never turns a highlight on until it is
     * set; highlightedRow is -1 when no row is highlighted.
     */
    protected boolean highlightEnabled = false;
    protected boolean highlightActive = false;
    protected boolean highlightPending = false;
    protected int highlightedRow = -1;
    
    public static ComponentUI createUI(JComponent c) 
    {
    	return new BomeTableUI();
    }

    protected MouseInputListener createMouseInputListener()
    {
        // Created once and cached, so repeated install calls reuse the same handler object.
        if(mouseInputListener == null)
            mouseInputListener = new TableMouseHandler(this);
        return mouseInputListener;
    }
    
    protected FocusListener createFocusListener()
    {
        if(focusListener == null)
            focusListener = new TableFocusHandler(this);
        return focusListener;
    }
    
    public void installUI(JComponent c)
    {
        super.installUI(c);
        // Set after super.installUI because the inherited table field is assigned there; replaces
        // the renderer for all Object-class columns.
        table.setDefaultRenderer(Object.class, new TableRowRenderer(this));
    }

    public void uninstallUI(JComponent c)
    {
        super.uninstallUI(c);
    }

    public final void updateRowHighlight(boolean mouseInside, int y)
    {
        boolean newActive = false;
        int oldRow1 = -1;
        int oldRow2 = -1;

        newActive = mouseInside && highlightEnabled;
        int rowHeight = table.getRowHeight();

        // When highlighting turns on or off, the previous row is marked for repaint and the row is
        // cleared.
        if(newActive != highlightActive) {
            highlightActive = newActive;
            oldRow1 = highlightedRow;
            highlightedRow = -1;
        }

        if(highlightActive) {
            int newRow;
            // Guards the division; a row height of zero is treated as 1.
            if(rowHeight == 0)
                rowHeight = 1;
            // Example: with row height 20, highlightedRow 2 and y 85, newRow is 4, so rows 2 and 4
            // are both marked for repaint.
            if((newRow = y / rowHeight) != highlightedRow) {
                oldRow1 = highlightedRow;
                highlightedRow = newRow;
                oldRow2 = highlightedRow;
            }
        }

        if(oldRow1 >= 0 || oldRow2 >= 0) {
            if(oldRow1 < 0) {
                oldRow1 = oldRow2;
                oldRow2 = -1;
            }

            // Continuing the example, the strip from y 40 with height (4 - 2 + 1) * 20 = 60 is
            // repainted; when only one row changed, just that row is repainted.
            if(oldRow2 < 0)
                table.repaint(0, oldRow1 * rowHeight, table.getWidth(), rowHeight);
            else
            if(oldRow1 < oldRow2)
                table.repaint(0, oldRow1 * rowHeight, table.getWidth(), (oldRow2 - oldRow1 + 1) * rowHeight);
            else
                table.repaint(0, oldRow2 * rowHeight, table.getWidth(), (oldRow1 - oldRow2 + 1) * rowHeight);
        }
    }
    
    
    
    
}
