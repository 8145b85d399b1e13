/*
 * Shares the static storeDescription path with DocumentRefreshListener, so an action and a
 * document edit store the description the same way; the event's details are not read.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the wizard's rule description on any action event.
 */
final class RefreshListener implements ActionListener {
    private RulesEditorPanel wizard;

    RefreshListener(RulesEditorPanel wizard){
    	this.wizard = wizard;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        RulesEditorPanel.storeDescription(wizard);
    }
}
