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

	/**
	 * Names the older panels use for the same row height: wherever they set one of these, the
	 * matching panel of this version sets rowHeight.
	 */
	public static final int ROW_HEIGHT = rowHeight;
	public static final int FIELD_HEIGHT = rowHeight;
	public static final int COMBO_COLUMN_HEIGHT = rowHeight;
	public static final int BASIC_CONTENT_HEIGHT = rowHeight;
	public static final int ENTRIES_HEIGHT = rowHeight;
	public static final int controlHeight = rowHeight;
}
