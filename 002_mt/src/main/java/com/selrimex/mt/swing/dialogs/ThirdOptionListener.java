package com.selrimex.mt.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Key stroke listener for the third option button (cancel) of a JOptionPane.
 */
final class ThirdOptionListener implements ActionListener
{
    private JOptionPane pane = null;

    /**
     * Constructor
     *
     * @param pane JOptionPane instance whose value is set
     */
    ThirdOptionListener(JOptionPane pane)
    {
        this.pane = pane;
    }

    /**
     * Selects the cancel option
     */
    public final void actionPerformed(ActionEvent e)
    {
        // CANCEL_OPTION is 2, the same value getResult returns when the window is closed without a
        // choice.
        this.pane.setValue(new Integer(JOptionPane.CANCEL_OPTION));
    }
}
