/*
 * Split pane UI whose only change is the divider: each split pane gets its own UI, which creates a
 * ThumbSplitPaneDivider bound to it.
 */
package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class BomeSplitPaneUI extends BasicSplitPaneUI {
	public static ComponentUI createUI(JComponent x) {
		return new BomeSplitPaneUI();
	}

	/**
	 * Creates the default divider.
	 */
	public BasicSplitPaneDivider createDefaultDivider() {
		return new ThumbSplitPaneDivider(this);
	}
}
