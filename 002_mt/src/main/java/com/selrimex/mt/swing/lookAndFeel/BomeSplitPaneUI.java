package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * The BomeSplitPaneUI is a special ComponentUI for connecting the SplitPane with the Bome LaF.  
 */
public class BomeSplitPaneUI extends BasicSplitPaneUI {

	/**
	 * A fresh UI is made for every split pane.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BomeSplitPaneUI();
	}
	
	/**
	 * Replaces the basic divider with a SplitPaneDivider tied to this UI.
	 */
	public BasicSplitPaneDivider createDefaultDivider() {
		return new SplitPaneDivider(this);
	}
	
}
