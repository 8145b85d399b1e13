/*
 * Sets the pane's value to 0, OK_OPTION, which closes an error dialog as if OK were pressed.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class OkListener implements ActionListener
{
	private JOptionPane pane;
	
	OkListener(JOptionPane pane)
	{
		this.pane = pane;
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		pane.setValue(new Integer(0));
	}
}
