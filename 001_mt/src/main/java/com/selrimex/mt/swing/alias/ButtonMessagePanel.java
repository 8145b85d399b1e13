/*
 * Panel that shows an HTML-wrapped message above a single button. Pressing the button sets a flag
 * and hides the dialog given through setDialog, so the caller reads isChecked after the modal
 * dialog returns.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;

final class ButtonMessagePanel extends JPanel implements ActionListener
{
	private JLabel messageLabel = null;
	private JButton button = null;
	private boolean checked = false;
	
	private JDialog dialog;
	
	
	/** Initializes panel */
	public ButtonMessagePanel(String message, String text)
	{
		messageLabel = new JLabel("<html>" + message + "</html>");
		button = new JButton(text);
		button.addActionListener(this);
			
		setLayout(new VerticalVariableLayout(10, false, false));
		add(messageLabel);
		// Caps the button at its preferred size, so a layout that honours maximum sizes cannot
		// widen it past its text.
		button.setMaximumSize(button.getPreferredSize());
		add(button);
	}
	

	public final void setDialog(JDialog dialog)
	{
		this.dialog = dialog;
	}
	

	public final boolean isChecked()
	{
		return checked;
	}

	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		checked = true;
		// Without a dialog, pressing the button only sets the flag.
		if (dialog != null)
		{
			dialog.setVisible(false);
		}
	}
}
