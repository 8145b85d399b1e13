/*
 * Connects every control of a PresetChangeActionPanel to it, updating enabled states before
 * rebuilding the translation so the write sees the adjusted deactivate box.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PresetChangeListener implements ActionListener {

    private PresetChangeActionPanel owner;

    PresetChangeListener(PresetChangeActionPanel owner) {
        this.owner = owner;
    }
    
    
    public final void actionPerformed(ActionEvent ev) {        
        owner.updateEnabledStates();
        owner.refreshTranslation();
    }

}
