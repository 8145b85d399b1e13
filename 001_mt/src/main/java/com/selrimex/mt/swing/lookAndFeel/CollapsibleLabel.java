package com.selrimex.mt.swing.lookAndFeel;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.LabelUI;

/**
 * A label that shows its text either collapsed, with line breaks and HTML markers
 * removed, or expanded as HTML. A collapsible label toggles between both
 * states when clicked and shows a hand cursor while its UI reports that
 * it can be expanded.
 */
public final class CollapsibleLabel extends JLabel implements MouseListener
{
    /**
     * Creates an expanded label that cannot be collapsed.
     * @param text the label text.
     */
	public CollapsibleLabel(String text)
	{
		// The label is not collapsible and starts expanded.
		this(false, false, text);
	}
	/**
	 * Creates an empty label that cannot be collapsed.
	 */
	public CollapsibleLabel()
	{

	}

	/**
	 * Creates an empty collapsible label that starts collapsed.
	 * @param flag ignored.
	 */
	public CollapsibleLabel(byte flag)
	{
		// flag only selects this overload.
		this(true,true,"");
	}

	public CollapsibleLabel(boolean collapsible, boolean collapsed, String text)
	{
		this.collapsed = collapsed;
		this.collapsible = collapsible;
		this.setText(text);
		if (collapsible)
		{
			// Only collapsible labels react to clicks and hover.
			addMouseListener(this);
		}
	}

	@Override
	public final void invalidate()
	{
		// Clickability and the cursor change only for collapsible labels with a BomeLabelUI; with
		// other UIs both keep their previous state.
		super.invalidate();

		if (collapsible)
		{
			final LabelUI ui = getUI();
			if (ui instanceof BomeLabelUI)
			{
				this.clickable = ((BomeLabelUI) ui).isOverflowing(this);

				if (this.clickable)
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				else
				{
					setCursor(Cursor.getDefaultCursor());
				}
			}
		}
	}

	public final boolean isClickable()
	{
		return clickable;
	}

	public final boolean isCollapsed()
	{
		return collapsed;
	}

	public final boolean isHovered()
	{
		return hovered;
	}

	private boolean collapsible = false;
	private boolean clickable = false;

	private boolean collapsed = false;
	private boolean hovered  = false;

	private void setHovered(boolean hovered)
	{
		this.hovered = hovered;
		this.repaint();
	}

	private static String stripHtmlTags(String value)
	{
		// Only these exact lowercase tags are removed; other markup stays. "<html>a<br>b</html>"
		// becomes "ab".
		return value.replaceAll("<br>", "")
				.replaceAll("<br/>", "")
				.replaceAll("<nobr>", "")
				.replaceAll("<html>", "")
				.replaceAll("</html>", "");
	}

	/**
	 * JLabel's constructors call this override before this class's field initializers run, so it
	 * must work with collapsed at its default of false.
	 */
	@Override
	public final void setText(String text)
	{
		this.fullText = text;
		String value = this.fullText;
		// text must not be null, as startsWith is called on it.
		final boolean unwrapTextRequiresHTML = value.startsWith("<html>");
		// Text is shown as it is when it is empty or already in the form the state needs
		final boolean loadFullTextOnError = value.isEmpty()
										|| (this.collapsed && !unwrapTextRequiresHTML)
										|| (!this.collapsed && unwrapTextRequiresHTML);

		if (loadFullTextOnError)
		{
			super.setText(this.collapsed ? stripHtmlTags(value) : value);

			return;
		}

		if (unwrapTextRequiresHTML)
		{
			// 6 is the length of "<html>". Only collapsed HTML text reaches this point with that
			// prefix.
			value = value.substring(6);
		}
		
		// Expanded plain text is escaped and wrapped, so it is rendered as HTML.
		super.setText(this.collapsed ? stripHtmlTags(value) : "<html>" + SwingUtils.escapeHtmlKeepTags(value));
	}
	/**
	 * Represents the full text.
	 */
	private String fullText;
	/**
	 * {@inheritDoc}
	 * Toggles the collapsed state.
	 */
	public final void mouseClicked(MouseEvent e)
	{
		// Rebuilding from fullText on every toggle keeps repeated clicks from stacking tag
		// changes.
		this.collapsed = !this.collapsed;
		Constants.logDebug(this.getClass(),"Collapsed: " + this.collapsed);
		this.setText(this.fullText);
		// clickable is cleared here; invalidate sets it again from the UI's overflow check.
		this.clickable = false;
		invalidate();
		SwingUtils.revalidateAncestor( this, 6 );
	}
	public final void mousePressed(MouseEvent e)
	{

	}
	public final void mouseReleased(MouseEvent e)
	{

	}
	/**
	 * {@inheritDoc}
	 * Performs rendering update.
	 */
	public final void mouseEntered(final MouseEvent evt)
	{
		// Entering with the left button held, as during a drag, does not mark the label as
		// hovered; leaving always clears it.
		if (!SwingUtilities.isLeftMouseButton(evt))
			this.setHovered(true);
	}
	/**
	 * {@inheritDoc}
	 * Performs rendering update.
	 */
	public final void mouseExited(MouseEvent evt)
	{
		this.setHovered(false);
	}
}
