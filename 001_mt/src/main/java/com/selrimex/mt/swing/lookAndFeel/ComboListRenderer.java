package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * List cell renderer without a border that is only opaque while it is
 * placed inside a list.
 */
final class ComboListRenderer extends DefaultListCellRenderer
{
	/**
	 * Creates a renderer that renders without background.
	 */
    public ComboListRenderer()
	{
        // isOpaque is overridden, so this value is never what gets reported.
        this.setOpaque( false );
    }
    /**
     * {@inheritDoc}
     * @return true if the parent of this renderer's parent is a list, false otherwise.
     */
    public final boolean isOpaque()
	{
		final Container container = this.getParent();

		// In a list, the renderer's parent is a CellRendererPane whose parent is the JList, so the
		// background is painted only there, not in the combo box's own display area.
		return container != null && container.getParent() instanceof JList; 
	}
    /**
     * {@inheritDoc}
     */    
	public final Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected, boolean cellHasFocus)
	{
        Component c = super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
		if (c instanceof JComponent)
		{
			JComponent component = (JComponent) c;
			// Cleared after the superclass call, which sets a border for focus and selection.
			component.setBorder( null );
		}
       
        return c;
    }
}
