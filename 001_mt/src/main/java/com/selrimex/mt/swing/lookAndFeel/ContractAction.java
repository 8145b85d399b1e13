/*
 * Key-bound action that collapses the owning ExpandableHyperlink with animation allowed, without
 * asking for it to be scrolled into view.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * User action to contract the panel.
 */
final class ContractAction extends AbstractAction {
    private ExpandableHyperlink owner;

    ContractAction(final ExpandableHyperlink owner) {
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent e) {
        owner.setExpandedState(false, false, true);
    }
}
