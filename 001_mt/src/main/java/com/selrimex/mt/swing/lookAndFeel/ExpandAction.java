/*
 * Key-bound action that expands the owning ExpandableHyperlink with animation allowed and asks for
 * it to be revalidated and scrolled into view.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * User action to expand the panel.
 */
final class ExpandAction extends AbstractAction {
    private ExpandableHyperlink owner;

    ExpandAction(final ExpandableHyperlink owner) {
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent e) {
        owner.setExpandedState(true, true, true);
    }
}
