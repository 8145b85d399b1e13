package com.selrimex.mt.swing.lookAndFeel;

import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Helper class providing method(s) to simplify the task of implementing an
 * editor viewport and its scrollbars.
 */
public final class ScrollHelper
{
	//	Distance from the viewport edge that triggers scrolling, and the scroll step.
	private Insets edgeInset;
	private Insets scrollStep;
	private JScrollPane scrollPane;
	private JPanel panel;
	private boolean autoScrollEnabled;

	/**
	 * Constructor taking the scroll pane whose viewport is to be scrolled
	 * and the panel shown in it.
	 */
	public ScrollHelper(final JScrollPane scrollPane, final JPanel panel)
	{
		// With a 1 pixel inset, scrolling starts only once the location reaches the visible edge.
		edgeInset = new Insets(1, 1, 1, 1);
		scrollStep = new Insets(5, 5, 5, 5);
		this.scrollPane = scrollPane;
		this.panel = panel;
		autoScrollEnabled = true;
	}

	/**
	 * Scrolls up by scrollStep.top when location is less than edgeInset.top above the visible top,
	 * never past 0. Otherwise it scrolls down by scrollStep.bottom when location is near the
	 * visible bottom, never past panel height minus extent. Example: view y 100, location y 100
	 * gives new y 95.
	 */
	public final void autoScroll(final Point location)
	{
		final JViewport viewport = scrollPane.getViewport();
		if (viewport == null)
			return;

		//	Get current view position
		final Point currentViewPosition = viewport.getViewPosition();

		final int height = viewport.getExtentSize().height;
		final int width = viewport.getExtentSize().width;

		//	Near the top?
		if (autoScrollEnabled && ((location.y - currentViewPosition.y) < edgeInset.top))
			viewport.setViewPosition(new Point(currentViewPosition.x, Math.max(currentViewPosition.y - scrollStep.top, 0)));

		else
		{
			//	Near the bottom?
			if (autoScrollEnabled && ((currentViewPosition.y + height - location.y) < edgeInset.bottom))
			{
				viewport.setViewPosition(new Point(currentViewPosition.x, Math.min(currentViewPosition.y + scrollStep.bottom, panel.getHeight() - height)));
				return;
			}
		}
	}

	/**
	 * Leaves all fields unset; autoScroll needs the scroll pane and panel from the other
	 * constructor.
	 */
	public ScrollHelper()
	{
	}

	/**
	 * Writes position and size under the four keys, or nothing at all when width or height is
	 * zero, so saved bounds are never overwritten by a collapsed container.
	 */
	final static public void storeBounds(final Container container, final SettingKey xKey, final SettingKey yKey, final SettingKey widthKey, final SettingKey heightKey)
	{
		//	Do not store zero bounds
		if ((container.getWidth() == 0) || (container.getHeight() == 0))
			return;

		SettingsManager.getInstance().putInt(xKey, container.getX());
		SettingsManager.getInstance().putInt(yKey, container.getY());
		SettingsManager.getInstance().putInt(widthKey, container.getWidth());
		SettingsManager.getInstance().putInt(heightKey, container.getHeight());
	}
}
