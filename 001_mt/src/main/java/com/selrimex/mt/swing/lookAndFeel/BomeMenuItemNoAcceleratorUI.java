package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;

/**
 * Menu item UI that does not draw the accelerator text: all accelerator colors are transparent.
 * The item keeps its accelerator key binding and the space for the text.
 */
public final class BomeMenuItemNoAcceleratorUI extends BomeMenuUI.BomeMenuItemUI {

	private static final Color transparent = new Color(0, 0, 0, 0);

	protected void installDefaults() {
		super.installDefaults();
		acceleratorForeground = transparent;
		acceleratorSelectionForeground = transparent;
		disabledForeground = transparent;
	}
}
