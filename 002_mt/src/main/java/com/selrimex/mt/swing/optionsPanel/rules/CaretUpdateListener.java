package com.selrimex.mt.swing.optionsPanel.rules;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Selects the rule at the caret line.
 */
final class CaretUpdateListener implements CaretListener {
    /**
     * The panel to which we belong.
     */
    private RulesPanel panel;

    CaretUpdateListener(RulesPanel panel) {
        this.panel = panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
     */
    public final void caretUpdate(CaretEvent event) {
        // Caret moves during the panel's own updates leave the selection as it is.
        if (panel.updateDepth == 0) {
            panel.setSelectedRule(panel.getSelectedLine(), false);
        }
    }
}
