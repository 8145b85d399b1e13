/*
 * Keeps the selected translator's name in step with the owner panel's name field. Every kind of
 * document change (attribute change, insert, removal) trims the field text, renames the translator
 * at the selected preset and translator index through TranslatorJNI, marks the project changed and
 * fires TRANSLATOR_RENAMED_FROM_PROPERTIES. A handler does nothing while EditorStateManager has
 * updates disabled, which TranslatorPropertiesPanel.onUpdate uses when it fills the field itself.
 * It also does nothing when no translator is selected.
 */
package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.UpdateEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Renames the selected translator whenever the name field changes.
 */
final class NameFieldListener implements DocumentListener
{
    /**
     * Only the owner's package-visible nameField is read, once on each change.
     */
    private TranslatorPropertiesPanel owner;

    NameFieldListener(TranslatorPropertiesPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void changedUpdate(final DocumentEvent evt)
    {
        final EditorStateManager mgr = EditorStateManager.getInstance();
        if (mgr.isUpdatesEnabled())
        {
            final TranslatorSelection sel = TranslatorSelection.getInstance();
            if (sel.hasTranslatorIndex())
            {
                // The stored name is the trimmed text, so typing "  Pad 1 " stores "Pad 1", while
                // the field itself keeps the spaces.
                TranslatorJNI.renameTranslator(sel.getPresetIndex(),
                        sel.getTranslatorIndex(), owner.nameField.getText().trim());
                mgr.markChanged();
                mgr.fireUpdate(UpdateEvent.TRANSLATOR_RENAMED_FROM_PROPERTIES);
            }
        }
    }

    @Override
    public final void insertUpdate(final DocumentEvent evt)
    {
        final EditorStateManager mgr = EditorStateManager.getInstance();

        if (mgr.isUpdatesEnabled())
        {
            final TranslatorSelection sel = TranslatorSelection.getInstance();
            if (sel.hasTranslatorIndex())
            {
                // Typing one character produces one insert, so each keystroke renames the
                // translator and fires an update.
                TranslatorJNI.renameTranslator(sel.getPresetIndex(),
                        sel.getTranslatorIndex(), owner.nameField.getText().trim());
                mgr.markChanged();
                mgr.fireUpdate(UpdateEvent.TRANSLATOR_RENAMED_FROM_PROPERTIES);
            }
        }
    }

    @Override
    public final void removeUpdate(final DocumentEvent evt)
    {
        final EditorStateManager mgr = EditorStateManager.getInstance();

        if (mgr.isUpdatesEnabled())
        {
            final TranslatorSelection sel = TranslatorSelection.getInstance();
            if (sel.hasTranslatorIndex())
            {
                TranslatorJNI.renameTranslator(sel.getPresetIndex(),
                        sel.getTranslatorIndex(), owner.nameField.getText().trim());
                mgr.markChanged();
                mgr.fireUpdate(UpdateEvent.TRANSLATOR_RENAMED_FROM_PROPERTIES);
            }
        }
    }
};
