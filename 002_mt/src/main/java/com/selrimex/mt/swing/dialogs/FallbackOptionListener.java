package com.selrimex.mt.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Key stroke listener for the ok button of an error JOptionPane with ok and cancel options.
 */
final class FallbackOptionListener implements ActionListener
{
    private JOptionPane pane = null;

    /**
     * Constructor
     *
     * @param pane JOptionPane instance whose value is set
     */
    FallbackOptionListener(JOptionPane pane)
    {
        this.pane = pane;
    }

    /**
     * Selects the first option
     */
    public final void actionPerformed(ActionEvent e)
    {
        // YES_OPTION shares the value 0 with OK_OPTION, so showErrorConfirm reads this key as
        // confirmation.
        this.pane.setValue(new Integer(JOptionPane.YES_OPTION));
    }
}
