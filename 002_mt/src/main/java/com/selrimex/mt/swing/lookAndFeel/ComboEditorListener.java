/*
 * Combo box editor that listens to its own text field's document and posts the field's action
 * event each time the text really changes. If posting throws, the post is tried again later on the
 * event thread through PostActionRunnable.
 */
package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.metal.MetalComboBoxEditor;

/**
 * The editor component used for Updating comboboxes.
 */
final class ComboEditorListener
    extends MetalComboBoxEditor.UIResource
    implements DocumentListener
{
    /**
     * Text of the last posted event; an edit that leaves the text equal to it posts nothing.
     */
    private String lastText = "";

    private void notifyTextChanged()
    {
        String currentText = editor.getText();
        if (lastText.equals(currentText)) {
            return;
        }
        lastText = currentText;
        try {
            editor.postActionEvent();
        }
        catch (Exception e) {
            SwingUtilities.invokeLater(new PostActionRunnable(this));
        }
    }

    ComboEditorListener() 
    {
        // Listens on the document of the editor field that the superclass created.
        editor.getDocument().addDocumentListener(this);
    }

    public final void changedUpdate(DocumentEvent event) {
        notifyTextChanged();
    }

    public final void insertUpdate(DocumentEvent event) {
        notifyTextChanged();
    }

    public final void removeUpdate(DocumentEvent event) {
        notifyTextChanged();
    }
}
