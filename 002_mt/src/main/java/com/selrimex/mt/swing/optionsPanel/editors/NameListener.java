package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.midiports.TranslatorTable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Renames the selected translator on every change to the name field. JTextField.setText fires a
 * remove followed by an insert, so all three callbacks share the same guarded body, and each
 * keystroke reaches the engine.
 */
final class NameListener implements DocumentListener {
    private GeneralPanel generalPanel;

    NameListener(GeneralPanel generalPanel) {
        this.generalPanel = generalPanel;
    }

    /**
     * Rename the selected translator to the text of the name field
     */
    public final void changedUpdate(DocumentEvent event) {
        // get the selection to rename the translator appropriately
        // may be, that this notification is caused when the intial text
        // is inserted. Only proceed if the controller is unlocked.

        if (!TranslatorController.getInstance().isUnlocked())
            return;

        // Reached only while unlocked. GeneralPanel.onResult locks the controller while it fills
        // the field, which keeps programmatic text from being sent back as a rename.
        TranslatorSelection selection = TranslatorSelection.getInstance();
        if (selection.hasTranslatorIndex()) {
            // The text is sent as it stands, including an empty string while the field is cleared.
            String[] data = MTHighLevel.renameTranslator(selection
                    .getPresetIndex(), selection.getTranslatorIndex(),
                    this.generalPanel.getNameField().getText());
            TranslatorController.getInstance().setEnabled(true);
            TranslatorTable.getInstance().updateRow(
                    selection.getTranslatorIndex(), data);
            // we need to update the name display following to whatever the
            // engine determined as the unique name
            this.generalPanel.getSection().getOwnerPanel().getTitleContent()
                    .onResult(TranslatorController.getInstance());
        }
    }

    /**
     * Rename the selected translator to the text of the name field
     */
    public final void insertUpdate(DocumentEvent event) {
        // get the selection to rename the translator appropriately
        // may be, that this notification is caused when the intial text
        // is inserted. Only proceed if the controller is unlocked.

        if (!TranslatorController.getInstance().isUnlocked())
            return;

        // Same steps as changedUpdate.
        TranslatorSelection selection = TranslatorSelection.getInstance();
        if (selection.hasTranslatorIndex()) {
            String[] data = MTHighLevel.renameTranslator(selection
                    .getPresetIndex(), selection.getTranslatorIndex(),
                    this.generalPanel.getNameField().getText());
            TranslatorController.getInstance().setEnabled(true);
            TranslatorTable.getInstance().updateRow(
                    selection.getTranslatorIndex(), data);
            // we need to update the name display following to whatever the
            // engine determined as the unique name
            this.generalPanel.getSection().getOwnerPanel().getTitleContent()
                    .onResult(TranslatorController.getInstance());
        }
    }

    /**
     * Rename the selected translator to the text of the name field
     */
    public final void removeUpdate(DocumentEvent event) {
        // get the selection to rename the translator appropriately
        // may be, that this notification is caused when the intial text
        // is inserted. Only proceed if the controller is unlocked.

        if (!TranslatorController.getInstance().isUnlocked())
            return;

        // Same steps as changedUpdate.
        TranslatorSelection selection = TranslatorSelection.getInstance();
        if (selection.hasTranslatorIndex()) {
            String[] data = MTHighLevel.renameTranslator(selection
                    .getPresetIndex(), selection.getTranslatorIndex(),
                    this.generalPanel.getNameField().getText());
            TranslatorController.getInstance().setEnabled(true);
            TranslatorTable.getInstance().updateRow(
                    selection.getTranslatorIndex(), data);
            // we need to update the name display following to whatever the
            // engine determined as the unique name
            this.generalPanel.getSection().getOwnerPanel().getTitleContent()
                    .onResult(TranslatorController.getInstance());
        }
    }
}
