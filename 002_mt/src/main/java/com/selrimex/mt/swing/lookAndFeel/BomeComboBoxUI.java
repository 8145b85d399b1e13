package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * A combo box UI: sets the combo box to be not opaque and installs
 * its own list cell renderer.
 */
public class BomeComboBoxUI extends MetalComboBoxUI
{
	public static ComponentUI createUI(JComponent  c)
	{
		// A new instance per combo box, because the Metal combo box UI keeps per-component state.
		return new BomeComboBoxUI();
	}
	
   // non-opaque combo box with its own list cell renderer
	public void installUI(JComponent  c)
	{
		super.installUI(c);
		final JComboBox comboBox = (JComboBox) c;
		// Set after super.installUI so it overrides the defaults installed there.
		comboBox.setOpaque(false);
		comboBox.setRenderer(new BomeListCellRenderer());
	}

}
