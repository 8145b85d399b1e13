package com.selrimex.mt.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Key stroke listener for the first option button (yes) of a JOptionPane.
 */
final class FirstOptionListener implements ActionListener
{
    private JOptionPane pane = null;

    /**
     * Constructor
     *
     * @param pane JOptionPane instance whose value is set
     */
    FirstOptionListener(JOptionPane pane)
    {
        this.pane = pane;
    }

    /**
     * Selects the yes option
     */
    public final void actionPerformed(ActionEvent e)
    {
        // YES_OPTION is 0, the value showDialog also returns when no dialog was shown.
        this.pane.setValue(new Integer(JOptionPane.YES_OPTION));
    }
}
