/*
 * Re-selects the wizard's current line whenever the caret moves, except while the wizard's
 * updatingDepth is non-zero, so caret moves made during programmatic updates do not trigger a
 * selection.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class CaretUpdateListener implements CaretListener {
    private RulesEditorPanel wizard;

    CaretUpdateListener(RulesEditorPanel wizard){
    	this.wizard = wizard;
    }
    
    @Override
    public final void caretUpdate(CaretEvent event) {
        if (wizard.updatingDepth == 0) {
        	wizard.selectLine(wizard.getSelectedLine(), false, false);
        }
    }
}
