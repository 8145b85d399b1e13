/*
 * Keeps a header label showing the selected translator as "Translator preset.translator: name". It
 * refreshes the label on selection, rename, preset and edit panel events, but only while the
 * trigger edit panel is active.
 */
package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.optionsPanel.HeaderPanel;

/*
 * Simple header panel that displays the currently selected translator
 */
@SuppressWarnings("serial")
public final class TranslatorLabel extends HeaderPanel {

    public TranslatorLabel() {
        super();
    }

    @Override
    public void onUpdate(UpdateEvent event) {
        // Events that arrive while another edit panel type is active are ignored, so the label can
        // show an old translator until a matching event comes while TRIGGER is active.
        if ((event == UpdateEvent.TRANSLATOR_SELECTED
                || event == UpdateEvent.TRANSLATOR_RENAMED_FROM_LIST
                || event == UpdateEvent.TRANSLATOR_RENAMED_FROM_PROPERTIES
                || event == UpdateEvent.PRESET_SELECTED || event == UpdateEvent.EDITPANEL_CHANGED)
                && (EditorStateManager.getInstance().getEditPanelType() == EditPanelType.TRIGGER)) {
            if (hasLabel()) {
            	initContent();
            }
        }
    }

    @Override
    protected void initContent() {
        TranslatorSelection selection = TranslatorSelection.getInstance();
        if (!selection.hasTranslatorIndex()) {
            getHeaderLabel().setText("(no Translator selected)");
            return;
        }

        // For preset 2 and translator 5 named Echo, the text becomes "Translator 2.5: Echo"; the
        // name is read through TranslatorJNI.
        StringBuilder title = new StringBuilder();
        title.append("Translator ");
        title.append(selection.getPresetIndex());
        title.append(".");
        title.append(selection.getTranslatorIndex());
        title.append(": ");
        
        title.append(TranslatorJNI.getTranslatorName(selection.getPresetIndex(), selection.getTranslatorIndex()));

        getHeaderLabel().setText(title.toString());
    }
}
