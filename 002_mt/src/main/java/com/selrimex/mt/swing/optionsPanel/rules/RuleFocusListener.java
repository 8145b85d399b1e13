/*
 * When the rule text area gains focus, turns on its current-line highlighting, selects the caret's
 * rule in the owner's display and refreshes the buttons, which need highlighting on; focus loss
 * does nothing.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class RuleFocusListener implements FocusListener {

    private RulesPanel rulesPanel;

    RuleFocusListener(RulesPanel rulesPanel) {
        this.rulesPanel = rulesPanel;
    }

    public final void focusGained(FocusEvent event) {
        rulesPanel.textArea.setHighlightCurrentLine(true);
        rulesPanel.owner.getRuleDisplay().selectRule(rulesPanel.getSelectedRuleIndex());
        rulesPanel.updateButtonStates();
    }

    public final void focusLost(FocusEvent event) {
    }
}
