/*
 * Action that flips the owner's expanded state, making the same calls as the expand and contract
 * actions so both directions behave alike.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * User action to expand or contract the panel.
 */
final class ToggleAction extends AbstractAction {
    private ExpandableHyperlink owner;

    ToggleAction(final ExpandableHyperlink owner) {
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent e) {
        if (owner.isExpanded()) owner.setExpandedState(false, false, true);
        else owner.setExpandedState(true, true, true);
    }
}
