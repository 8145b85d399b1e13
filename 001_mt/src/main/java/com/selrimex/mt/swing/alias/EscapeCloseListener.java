/*
 * Sets the pane's value to 0, OK_OPTION, which closes single-button dialogs when their closeKey
 * shortcut is pressed.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class EscapeCloseListener implements ActionListener
{
	private JOptionPane pane;
	
	EscapeCloseListener(JOptionPane pane)
	{
		this.pane = pane;
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		pane.setValue(new Integer(0));
	}
}
