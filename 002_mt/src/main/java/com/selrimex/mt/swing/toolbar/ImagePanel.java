package com.selrimex.mt.swing.toolbar;

import com.selrimex.mt.swing.ImageLoader;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/** A very basic JComponent to display an image.
 */
import javax.swing.JComponent;

public final class ImagePanel extends JComponent
{
	/// This is the image that should be loaded
	private Image imageObj = null;

	/// Initializes the class and tries to load that image
	public ImagePanel (String filename)
	{
		// With a null image, painting and all sizes fall back to those of a plain JComponent.
		this.imageObj = ImageLoader.loadImage (filename);
	}

	public final void paintComponent (Graphics g)
	{
		if( this.imageObj != null )
			g.drawImage (this.imageObj, 0, 0, null);
		else
			super.paintComponent( g );
	}

	public final Dimension getPreferredSize ()
	{
		// The image size serves as preferred, minimum and maximum size unless that size was set
		// explicitly. Image.getWidth and getHeight return -1 while the size is still unknown.
		if( !isPreferredSizeSet() && imageObj != null )
		{
			return new Dimension( imageObj.getWidth(null), imageObj.getHeight(null) );
		}
		else
			return super.getPreferredSize();
	}

	public final Dimension getMaximumSize ()
	{
		if( !isMaximumSizeSet() && imageObj != null )
		{
			return new Dimension( imageObj.getWidth(null), imageObj.getHeight(null) );
		}
		else
			return super.getMaximumSize();
	}

	public final Dimension getMinimumSize ()
	{
		if( !isMinimumSizeSet() && imageObj != null )
		{
			return new Dimension( imageObj.getWidth(null), imageObj.getHeight(null) );
		}
		else
			return super.getMinimumSize();
	}
}
