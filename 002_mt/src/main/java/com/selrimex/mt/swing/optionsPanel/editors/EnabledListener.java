/*
 * Sends the Active check box state of a GeneralPanel to the engine for the selected translator. It
 * then refreshes that translator's row in TranslatorTable and the panel's header summary.
 */
package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.midiports.TranslatorTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener to set a translator's enable state
 */
final class EnabledListener implements ActionListener {
    private GeneralPanel generalPanel;

    EnabledListener(GeneralPanel generalPanel) {
        this.generalPanel = generalPanel;
    }

    public final void actionPerformed(ActionEvent event) {
        // get the selection to enable the translator appropriately
        TranslatorSelection selection = TranslatorSelection.getInstance();
        // With no translator selected, nothing is written, but the table is still repainted at the
        // end.
        if (selection.hasTranslatorIndex()) {
            // The engine call returns the row data that updateRow shows, so the table displays
            // what the engine returned.
            String[] data = MTHighLevel.setTranslatorEnabled(selection
                    .getPresetIndex(), selection.getTranslatorIndex(),
                    generalPanel.getActiveBox().isSelected());
            TranslatorController.getInstance().setEnabled(true);
            TranslatorTable.getInstance().updateRow(
                    selection.getTranslatorIndex(), data);
            // trigger update of the heading display
            this.generalPanel.reload();
        }
        TranslatorTable.getInstance().repaint();
    }
}
