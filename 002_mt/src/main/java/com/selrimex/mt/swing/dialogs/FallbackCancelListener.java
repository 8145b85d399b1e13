package com.selrimex.mt.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Key stroke listener for the cancel button of an error JOptionPane with ok and cancel options.
 */
final class FallbackCancelListener implements ActionListener
{
    private JOptionPane pane = null;

    /**
     * Constructor
     *
     * @param pane JOptionPane instance whose value is set
     */
    FallbackCancelListener(JOptionPane pane)
    {
        this.pane = pane;
    }

    /**
     * Selects the cancel option
     */
    public final void actionPerformed(ActionEvent e)
    {
        // CANCEL_OPTION is 2, which showErrorConfirm turns into false.
        this.pane.setValue(new Integer(JOptionPane.CANCEL_OPTION));
    }
}
