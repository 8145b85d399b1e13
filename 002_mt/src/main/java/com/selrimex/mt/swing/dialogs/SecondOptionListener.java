package com.selrimex.mt.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Key stroke listener for the second option button (no) of a JOptionPane.
 */
final class SecondOptionListener implements ActionListener
{
    private JOptionPane pane = null;

    /**
     * Constructor
     *
     * @param pane JOptionPane instance whose value is set
     */
    SecondOptionListener(JOptionPane pane)
    {
        this.pane = pane;
    }

    /**
     * Selects the no option
     */
    public final void actionPerformed(ActionEvent e)
    {
        // NO_OPTION is 1, the second button of a Yes/No/Cancel pane.
        this.pane.setValue(new Integer(JOptionPane.NO_OPTION));
    }
}
