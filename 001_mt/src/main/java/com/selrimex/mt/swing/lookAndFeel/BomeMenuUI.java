/*
 * Paints the background of menus and of plain, check box and radio menu items the same way: each
 * UI overrides paintBackground to call paintItemBackground with the theme menu color, ignoring the
 * color the Basic UI passes in. A new UI object is made for each component.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;
import javax.swing.plaf.basic.BasicMenuItemUI;
import javax.swing.plaf.basic.BasicMenuUI;
import javax.swing.plaf.basic.BasicRadioButtonMenuItemUI;

public class BomeMenuUI extends BasicMenuUI {

	public BomeMenuUI() {

	}

	public static ComponentUI createUI(JComponent c) {
		return new BomeMenuUI();
	}

	protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) {
		paintItemBackground(g, menuItem, BomeTheme.menuBackground);
	}

	public static void paintItemBackground(Graphics g, JMenuItem menuItem, Color color) {
		ButtonModel model = menuItem.getModel();
		// The old color is restored at the end so the Basic UI paints the text in its own color.
		Color oldColor = g.getColor();
		int menuWidth = menuItem.getWidth();
		int menuHeight = menuItem.getHeight();
		//first fill menu bg
		g.setColor(menuItem.getBackground());
		g.fillRect(0, 0, menuWidth, menuHeight);
		//fill selection if necessary
		boolean active = (model.isRollover() || model.isArmed() || (menuItem instanceof JMenu && model.isSelected()));
		if (menuItem.isEnabled() && active) {
			// The fill is inset 2 pixels left and right and 1 pixel top and bottom, e.g. a 100 by
			// 20 item gets a 96 by 18 fill at 2,1, painted with the item background and the theme
			// color.
			ButtonPainter.paintButtonFill(g,
					2,
					1,
					menuWidth - 4,
					menuHeight - 2,
					menuItem.getBackground(),
					color,
					color,
					true,
					model.isPressed(),
					true,
					model.isSelected());
		}
		g.setColor(oldColor);
	}

	/**
	 * Menu item UI, installed by BomeTheme under MenuItemUI; paints the item background like the
	 * menus.
	 */
	public static class BomeMenuItemUI extends BasicMenuItemUI {

		public static ComponentUI createUI(JComponent c) {
			return new BomeMenuItemUI();
		}

		protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) {
			paintItemBackground(g, menuItem, BomeTheme.menuBackground);
		}
	}

	/**
	 * Check box menu item UI, installed by BomeTheme under CheckBoxMenuItemUI.
	 */
	public static class BomeCheckBoxMenuItemUI extends BasicCheckBoxMenuItemUI {

		public static ComponentUI createUI(JComponent c) {
			return new BomeCheckBoxMenuItemUI();
		}

		protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) {
			paintItemBackground(g, menuItem, BomeTheme.menuBackground);
		}
	}

	/**
	 * Radio button menu item UI, installed by BomeTheme under RadioButtonMenuItemUI.
	 */
	public static class BomeRadioButtonMenuItemUI extends BasicRadioButtonMenuItemUI {

		public static ComponentUI createUI(JComponent c) {
			return new BomeRadioButtonMenuItemUI();
		}

		protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) {
			paintItemBackground(g, menuItem, BomeTheme.menuBackground);
		}
	}
}
