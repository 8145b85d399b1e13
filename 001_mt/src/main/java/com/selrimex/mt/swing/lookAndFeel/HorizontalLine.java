package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;

/** 
 * Very simple component that simply looks like a horizontal line.
 */
public final class HorizontalLine extends JComponent
{
	/** Constructs a new horizontal line component. */
	public HorizontalLine()
	{
		this((byte)0);
	}
	
	/** Constructs a new horizontal line component. */
	public HorizontalLine(byte b)
	{
		setBorder(BorderFactory.createEmptyBorder());
		setMinimumSize(new Dimension(1, 1));
		setPreferredSize(new Dimension(1, 1));
		// Width may grow without limit while height stays one pixel, so layouts stretch it
		// sideways only.
		setMaximumSize(new Dimension(Integer.MAX_VALUE, 1));
		// Read once here; a later theme change does not reach an existing line.
		setForeground(UIManager.getColor("HorizontalLine.color"));
	}
	
	protected final void paintComponent(Graphics g)
	{
		Insets inset = getInsets();
		
		g.setColor(getForeground());
		g.fillRect(inset.left, inset.top, getWidth() - inset.left - inset.right, getHeight() - inset.top - inset.bottom);
	}
}
