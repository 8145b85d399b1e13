/*
 * Handles the chooser dialog's OK button by copying the shared chooser's current color into the
 * owner's selectedColor, which showColorDialog then returns.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorChooserListener implements ActionListener {
    private ColorChooserDialog owner;

    ColorChooserListener(ColorChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.selectedColor = ColorChooserDialog.chooser.getColor();
    }
}
