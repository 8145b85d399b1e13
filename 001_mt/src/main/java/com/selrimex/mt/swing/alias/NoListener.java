/*
 * Sets the pane's value to 1, JOptionPane.NO_OPTION, which closes the dialog with a No answer.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class NoListener implements ActionListener
{
	private JOptionPane pane;
	
	NoListener(JOptionPane pane)
	{
		this.pane = pane;
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		pane.setValue(new Integer(1));
	}
}
