/*
 * Keyboard action that sets its option pane's value to 2, JOptionPane.CANCEL_OPTION, which makes a
 * createDialog dialog hide.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class CancelListener implements ActionListener
{
	private JOptionPane pane;
	
	CancelListener(JOptionPane pane)
	{
		this.pane = pane;
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		pane.setValue(new Integer(2));
	}
}
