package com.selrimex.mt.swing.optionsPanel;

import javax.swing.JComboBox;

/**
 * Layout-related values derived from the current look and feel.
 */
public final class LayoutMetrics {
	/**
	 * Default table row height: the preferred combo box height
	 * minus four pixels.
	 */
	public static final int rowHeight = new JComboBox<Object>().getPreferredSize().height - 4;
}
