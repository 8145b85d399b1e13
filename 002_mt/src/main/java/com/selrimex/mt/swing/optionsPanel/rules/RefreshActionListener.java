package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the rules panel on an action.
 */
final class RefreshActionListener implements ActionListener {
    /**
     * The panel to which we belong.
     */
    private RulesPanel panel;

    RefreshActionListener(RulesPanel panel) {
        this.panel = panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent event) {
        // Any action recounts the lines. The event's content is not used.
        panel.updateLineCount();
    }
}
