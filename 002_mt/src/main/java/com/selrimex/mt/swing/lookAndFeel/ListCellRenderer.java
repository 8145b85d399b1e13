/*
 * Renders list cells and reports itself opaque only while its parent's parent is a JList. So the
 * setOpaque(false) in the constructor has no effect on isOpaque.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Container;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class ListCellRenderer extends DefaultListCellRenderer
{
	public ListCellRenderer()
	{
		super();

		//	Set necessary defaults
		setOpaque(false);
	}

	public final boolean isOpaque()
	{
		final Container grandParent = getParent();
		if ((grandParent != null) && (grandParent.getParent() instanceof JList))
		{
			return true;
		}

		return false;
	}
}
