package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.ListModel;

class ComboPopupList extends JList
{
    public ComboPopupList(ComboPopup2 popup, ListModel model)
	{
    	super(model);
    	this.popup = popup;
    }

    @Override
    public void ensureIndexIsVisible(int index)
	{
		Rectangle cellBounds;
		// A null result, for example for an index outside the model, leaves the scroll position
		// unchanged.
		if ((cellBounds = getCellBounds(index,index)) != null)
		{
			int paneHeight = 0;
			if  (getParent() != null)
			{
				paneHeight = getParent().getHeight();
			}
			// 200 is used while the parent has no height yet.
			if (paneHeight <= 0)
			{
				paneHeight = 200;
			}		

			// Without the "selectBottom" property only one and a half rows are made visible,
			// otherwise the row is placed at the bottom of the visible area.
			Boolean selectBottom = (Boolean) this.popup.getComboBox().getClientProperty("BomeComboBox.selectBottom");
			// Example with a cell height of 20 at y 200: without the property, paneHeight is 30,
			// so the rectangle starts at 190 and shows half a row above. With it set and a pane
			// height of 200, the rectangle starts at 20 and the cell ends at the bottom.
			if (selectBottom == null || selectBottom.equals(Boolean.FALSE))
				paneHeight   = (3 * cellBounds.height)/2;
			int top = cellBounds.y - (paneHeight - cellBounds.height);
			// Near the first rows, the rectangle is clamped to the top of the list.
			if (top < 0)
			{
				top = 0;
			}
			int minOffDelta = cellBounds.y - top;
			if (minOffDelta > 0)
			{
				cellBounds.y 	-= minOffDelta;
				cellBounds.height += minOffDelta;
			}
			scrollRectToVisible(cellBounds);
		}
	}	
	private ComboPopup2 popup;
}
