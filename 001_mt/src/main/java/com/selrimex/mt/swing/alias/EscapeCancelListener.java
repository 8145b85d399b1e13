/*
 * Sets the pane's value to 2, CANCEL_OPTION, and so closes the dialog; MessageDialogs binds it to
 * cancelKey for error dialogs.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class EscapeCancelListener implements ActionListener
{
	private JOptionPane pane;
	
	EscapeCancelListener(JOptionPane pane)
	{
		this.pane = pane;
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		pane.setValue(new Integer(2));
	}
}
