/*
 * Sets the pane's value to 0, JOptionPane.YES_OPTION, which closes the dialog as if Yes were
 * pressed.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class YesListener implements ActionListener
{
	private JOptionPane pane;
	
	YesListener(JOptionPane pane)
	{
		this.pane = pane;
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		pane.setValue(new Integer(0));
	}
}
