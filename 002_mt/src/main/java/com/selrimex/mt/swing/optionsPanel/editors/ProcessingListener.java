/*
 * Sends the stop-processing check box state of a GeneralPanel to the engine for the selected
 * translator. It then updates that translator's TranslatorTable row from the returned data and
 * refreshes the panel's header summary.
 */
package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.midiports.TranslatorTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProcessingListener implements ActionListener {
    private GeneralPanel generalPanel;

    ProcessingListener(GeneralPanel generalPanel) {
        this.generalPanel = generalPanel;
    }

    public final void actionPerformed(ActionEvent event) {
        // get the selection to set the translator's processing option
        TranslatorSelection selection = TranslatorSelection.getInstance();
        // With no translator selected, the click changes nothing; unlike EnabledListener, the
        // table is not repainted in that case.
        if (selection.hasTranslatorIndex()) {
            String[] data = MTHighLevel.setEnableProcessing(selection
                    .getPresetIndex(), selection.getTranslatorIndex(),
                    this.generalPanel.getStopBox().isSelected());
            TranslatorController.getInstance().setEnabled(true);
            TranslatorTable.getInstance().updateRow(
                    selection.getTranslatorIndex(), data);
            // trigger update of the heading display
            this.generalPanel.reload();
        }
    }
}
