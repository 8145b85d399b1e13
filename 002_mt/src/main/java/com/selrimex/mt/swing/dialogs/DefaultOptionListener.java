package com.selrimex.mt.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Key stroke listener for the ok button of a JOptionPane with the default option.
 */
final class DefaultOptionListener implements ActionListener
{
    private JOptionPane pane = null;

    /**
     * Constructor
     *
     * @param pane JOptionPane instance whose value is set
     */
    DefaultOptionListener(JOptionPane pane)
    {
        this.pane = pane;
    }

    /**
     * Selects the ok option
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Setting the value closes the dialog. OK_OPTION is 0, the same as YES_OPTION.
        this.pane.setValue(new Integer(JOptionPane.OK_OPTION));
    }
}
