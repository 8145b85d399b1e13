/*
 * Label UI shared by all labels that adds table cell and collapsible label behavior. paint draws
 * the lead cell frame or hover mark before the Metal text and swaps a cell's foreground between
 * its own color and the disabled color. For collapsible labels the size methods report 10 pixels
 * wide when collapsed and a fixed 50 otherwise, while isOverflowing uses the natural size to tell
 * whether the text fits. The static rectangles are scratch space reused by every size call.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLabelUI;

public class BomeLabelUI extends MetalLabelUI {
	private static BomeLabelUI sharedInstance;

	private static Rectangle iconBounds;
	private static Rectangle textBounds;
	private static Rectangle viewBounds;
	private static Insets zeroInsets;

	public BomeLabelUI() {
		super();
	}

	static {
		sharedInstance = new BomeLabelUI();
		iconBounds = new Rectangle();
		textBounds = new Rectangle();
		viewBounds = new Rectangle();
		zeroInsets = new Insets(0, 0, 0, 0);
	}

	public static ComponentUI createUI(JComponent c) {
		return sharedInstance;
	}

	public void paint(Graphics g, JComponent c) {
		if (c instanceof BomeTableCellRenderer) {
			BomeTableCellRenderer l = (BomeTableCellRenderer) c;

			// paint table cell border
			if (l.leadCell)
				ButtonPainter.paintComponent(g, c, l.showFocus, l.selected);

			// we need some trickery to make the foreground catch with the
			// renderer enabled flag
			if (!l.enabled) {
				// The first disabled paint saves the real foreground in accentColor so it can be
				// put back once the cell is enabled again.
				if (l.accentColor == null)
					l.accentColor = c.getForeground();
				c.setForeground(BomeTheme.disabledForeground);
			}
			else {
				// The color is restored only while the disabled color is still set, so any other
				// foreground set in the meantime is kept.
				if (c.getForeground().equals(BomeTheme.disabledForeground)) {
					c.setForeground(l.accentColor);
				}
			}
		}
		else if (c instanceof CollapsibleLabel) {
			CollapsibleLabel label = (CollapsibleLabel) c;
			// paint hover indicator
			if (label.isClickable() && label.isHovered()) {
				ButtonPainter.paintComponent(g, c, false, false);
			}
		}
		super.paint(g, c);
	}

	public Dimension getPreferredSize(JComponent c) {
		JLabel component = (JLabel) c;
		if (component instanceof CollapsibleLabel) {
			CollapsibleLabel label = (CollapsibleLabel) component;
			if (label.isCollapsed()) {
				Dimension sd = super.getPreferredSize(c);
				// Collapsed labels keep their natural height but report 10 pixels of width.
				sd.width = 10;
				return sd;
			}
		}
		else {
			return super.getPreferredSize(c);
		}
		String text = component.getText();
		Icon icon = (component.isEnabled()) ? component.getIcon() : component.getDisabledIcon();
		Insets insets = component.getInsets(zeroInsets);
		Font font = component.getFont();
		int dx = insets.left + insets.right;
		int dy = insets.top + insets.bottom;
		// With no icon, and no text or no font, only the insets count; so the next branch always
		// has an icon.
		if (icon == null && (text == null || (text != null && font == null))) {
			return new Dimension(dx, dy);
		}
		else if ((text == null) || ((icon != null) && (font == null))) {
			return new Dimension(dx + icon.getIconWidth(), dy + icon.getIconHeight());
		}
		else {
			FontMetrics fm = component.getFontMetrics(font);
			Rectangle paintViewR = viewBounds;
			Rectangle paintIconR = iconBounds;
			Rectangle paintTextR = textBounds;
			paintIconR.x = paintIconR.y = paintIconR.width = paintIconR.height = 0;
			paintTextR.x = paintTextR.y = paintTextR.width = paintTextR.height = 0;
			paintViewR.x = dx;
			paintViewR.y = dy;
			paintViewR.width = component.getWidth();
			paintViewR.height = Short.MAX_VALUE;
			layoutCL(component, fm, text, icon, paintViewR, paintIconR, paintTextR);
			// The height spans from the higher top to the lower bottom of icon and text, e.g. an
			// icon at y 0 of height 16 and text at y 2 of height 14 give 16 plus the insets.
			int x1 = Math.min(iconBounds.y, textBounds.y);
			int x2 = Math.max(iconBounds.y + iconBounds.height, textBounds.y + textBounds.height);
			// The width is fixed at 50 plus insets, whatever the text length.
			int width = 50 + dx;
			int height = (x2 - x1) + dy;
			return new Dimension(width, height);
		}
	}

	public final boolean isOverflowing(CollapsibleLabel label) {
		// Uses the Metal size rather than this class's fixed width, so a long text counts in full.
		Dimension sd = super.getPreferredSize(label);
		if (sd.width > label.getWidth() || sd.height > label.getHeight()) {
			return true;
		}
		return false;
	}

	public Dimension getMaximumSize(JComponent c) {
		JLabel component = (JLabel) c;
		if (component instanceof CollapsibleLabel) {
			CollapsibleLabel label = (CollapsibleLabel) component;
			if (label.isCollapsed()) {
				// A collapsed label may grow only to its natural size.
				return super.getPreferredSize(c);
			}
			else {
				return super.getMaximumSize(c);
			}
		}
		else
			return super.getMaximumSize(c);
	}
}
