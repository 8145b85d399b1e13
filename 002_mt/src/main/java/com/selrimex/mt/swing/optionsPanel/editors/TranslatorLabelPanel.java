/*
 * Keeps the header title in step with the current selection. In TRIGGER mode it shows the selected
 * translator's index and the name returned by the native lookup, or a placeholder when none is
 * selected. In any other mode, or before titleLabel exists, the title is left as it was.
 */
package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.optionsPanel.PanelHeader;

/**
 * The label panel. This shows what's being edited.
 */
public final class TranslatorLabelPanel extends PanelHeader {
    public TranslatorLabelPanel() {
        super();
    }

    @Override
    public final void onResult(Marker marker) {
        // The null check covers results that arrive before the header has created its title label.
        if (TranslatorController.getInstance().getMode() == ViewMode.TRIGGER && titleLabel != null) {
            TranslatorSelection selection;
            if ((selection = TranslatorSelection.getInstance()).hasTranslatorIndex()) {
                // The title is built as "Edit Translator [index] : name", with the name fetched
                // through JNI from the preset and translator indices.
                titleLabel.setText("Edit Translator ["
                                   + selection.getTranslatorIndex()
                                   + "] : "
                                   + TranslatorJNI.getTranslatorName(selection.getPresetIndex(), selection.getTranslatorIndex()));
            } else {
                titleLabel.setText("(no Translator selected)");
            }
        }
    }
}
