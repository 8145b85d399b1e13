package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.FocusEvent;

import javax.swing.plaf.basic.BasicTableUI;

/**
 * An extension to the FocusHandler which notifies the table
 * to update itself when a focus event occurs.
 */
public final class BomeTableFocusHandler extends BasicTableUI.FocusHandler {

    private BomeTableUI ui;

    /**
     * Creates a new BomeTableFocusHandler.
     */
    public BomeTableFocusHandler(BomeTableUI ui) {
        ui.super();
        this.ui = ui;
    }

    /**
     * The whole table is repainted because selected cells change colors with focus ownership.
     */
    @Override
    public final void focusGained(FocusEvent focusevent) {
        ui.getTable().repaint();
        super.focusGained(focusevent);
    }

    @Override
    public final void focusLost(FocusEvent focusevent) {
        ui.getTable().repaint();
        super.focusLost(focusevent);
    }
}
