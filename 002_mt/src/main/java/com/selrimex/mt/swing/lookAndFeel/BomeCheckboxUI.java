package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;

/**
 * Bome checkbox with a rollover highlight.
 */
public class BomeCheckboxUI extends BomeRadiobuttonUI
{
	/**
	 * Shared across all checkboxes. paint() is synchronized, so painting of all checkboxes is
	 * serialized on this one instance.
	 */
	private final static BomeCheckboxUI sharedInstance = new BomeCheckboxUI();

   /**
    * Returns the instance of BomeCheckboxUI which shares the same UI
    * delegate implementation between multiple components.
    * @param c not used here
    * @return shared UI instance
    */
	public static ComponentUI createUI(JComponent c)
	{
		return sharedInstance;
	}

   /**
    * Returns the property prefix of check boxes.
    * @return "CheckBox."
    */
	public String getPropertyPrefix()
	{
		// Makes the inherited code read the "CheckBox." UIManager keys instead of the radio button
		// ones.
		return "CheckBox.";
	}

   /**
    * Installs additional look properties for the given compoment.
    * @param b button to which the default properties will be applied.
    */
	public void installDefaults(AbstractButton b)
	{
		// The radio button defaults, including rollover enabling, are installed first.
		super.installDefaults(b);

		((JCheckBox) b).setBorderPaintedFlat(true);
		// set background painting to minimum
		b.setContentAreaFilled(false);
		b.setOpaque(false);
		LookAndFeel.installProperty(b, "opaque", Boolean.FALSE);
		b.setRolloverEnabled(true);
	}

   /**
    * Paints a checkbox with a highlight on rollover, else with its
    * background color.
    * @param g graphics object
    * @param c component to be painted
    */
	public synchronized void paint(Graphics g, JComponent c)
	{
		AbstractButton b;
		b = (AbstractButton) c;

		// The rollover highlight replaces the plain background fill, and it is drawn before the
		// box and text.
		if(b.getModel().isRollover())
		{
			PaintHelper.paintDefaultFill(
				g, 0, 0, c.getWidth(), c.getHeight(),
				true, b.getModel().isPressed());
		}
		else
		{
			g.setColor(c.getBackground());
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		}
		super.paint(g, c);
	}
}
