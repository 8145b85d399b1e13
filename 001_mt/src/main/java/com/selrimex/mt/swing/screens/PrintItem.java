package com.selrimex.mt.swing.screens;

import java.awt.Component;
import java.awt.print.PageFormat;

/**
 * An item with a name, a size, a scale and an offset on the printed page.
 */
public class PrintItem
{
	private String name;

	public PrintItem(String name, double unscaledWidth, double unscaledHeight)
	{
		this.name = name;
		this.unscaledWidth = unscaledWidth;
		this.unscaledHeight = unscaledHeight;
	}
	
	/**
	 * Sizes stay zero until the public fields are set.
	 */
	public PrintItem(String name)
	{
		this.name = name;
	}

	/**
	 * Sizes and offsets are in inches; offsets count from the imageable origin.
	 */
	public double unscaledWidth;
	public double unscaledHeight;
	public double scale = 1;
	public double offsetX;
	public double offsetY;

	/**
	 * Resets the offset and lets the listener adjust the placement.
	 */
	protected void placeOn(Component component, PageFormat page, PlacementListener listener)
	{
		// Reset first so a listener that changes nothing leaves the item at the origin.
		offsetX = 0;
		offsetY = 0;
		listener.adjustPlacement(this, component, page);
	}
	
	public final double getScaledWidth()
	{
		return unscaledWidth * scale;
	}
	
	public final double getScaledHeight()
	{
		return unscaledHeight * scale;
	}
	
	@Override
	public String toString()
	{
		return name;
	}
}
