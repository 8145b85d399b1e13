package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 * Popup menu UI, installed by BomeTheme under PopupMenuUI; border and background come from the
 * theme's PopupMenu defaults.
 */
public class BomePopupMenuUI extends BasicPopupMenuUI {

	public static ComponentUI createUI(JComponent c) {
		return new BomePopupMenuUI();
	}
}
