package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

//
// Split pane divider that paints a highlighted grip
// while the mouse is over it or while it is dragged.
//
final class SplitPaneDivider extends BasicSplitPaneDivider
{
	private boolean roundedGrip;

	/**
	 * Each state change repaints so the highlighted grip appears or disappears at once.
	 */
	protected final void prepareForDragging()
	{
		super.prepareForDragging();
		repaint();
	}

	protected final void finishDraggingTo(final int location)
	{
		super.finishDraggingTo(location);
		repaint();
	}

	protected final void setMouseOver(final boolean over)
	{
		super.setMouseOver(over);
		repaint();
	}

	SplitPaneDivider(final BasicSplitPaneUI ui)
	{
		super(ui);
		roundedGrip = UIManager.getBoolean("SplitPane.roundedGrip");
	}

	public final void paint(final Graphics g)
	{
		// dragger is non-null only during a drag. The highlighted state is painted instead of the
		// default divider, passing whether a drag is in progress.
		if (isMouseOver() || (dragger != null))
			PaintHelper.paintComponentState(g, this, roundedGrip, dragger != null, false);

		else
			super.paint(g);
	}
}
