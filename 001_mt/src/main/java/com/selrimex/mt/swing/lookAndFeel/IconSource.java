package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.ImageIcon;

/** Interface to an object that manages an icon consisting of multiple frames
 * by setting its current frame. */
public interface IconSource
{
	/** Returns the ImageIcon content of the icon that is used for drawing the specified frame. */
	public abstract ImageIcon getIcon(int frame, boolean enabled);
	
	/** Sets the current frame of animation on this icon. */
	public abstract void setFrame(int frameNr);
	
	/** Returns true if the num is a valid frame number and false if not. */
	public abstract boolean isFrameValid(int num);
}
