package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Combo-box editor that installs itself as a {@link DocumentListener}
 * on its text field. When the text changes while the popup is hidden,
 * it calls {@link javax.swing.JTextField#postActionEvent()}.
 *
 * @see UpdatingComboboxUI
 */
final class ComboBoxTextEditor extends BasicComboBoxEditor implements DocumentListener 
{
	/**
     * Forwards the document change to the text change handling.
     * @param e ignored.
     */
    public final void changedUpdate(DocumentEvent e) 
	{
        notifyTextChanged();
    }

    /**
     * Forwards the document change to the text change handling.
     * @param e ignored.
     */	
    public final void insertUpdate(DocumentEvent e)
	{
        notifyTextChanged();
    }

    /**
     * Forwards the document change to the text change handling.
     * @param e ignored.
     */	
    public final void removeUpdate(DocumentEvent e) 
	{
        notifyTextChanged();
    }

    /**
     * The editor field is the text field of BasicComboBoxEditor. Registering here means every
     * document change, including ones made by setItem, goes through notifyTextChanged.
     */
    ComboBoxTextEditor(JComboBox comboBox) 
	{
        this.comboBox = comboBox;
        editor.getDocument().addDocumentListener(this);
		editor.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
    }
    private void notifyTextChanged()
    {
    	// Changes while the popup is open are skipped without updating lastText. The first change
    	// after closing is compared with the text from before the popup opened.
    	if (comboBox != null && comboBox.isPopupVisible())
    		return;
    	
        final String newText = editor.getText();
        // Repeated equal text posts nothing. Because lastText starts empty, an empty initial text
        // posts nothing either.
        if (lastText.equals(newText))
            return;
        lastText = newText;
        // The runnable is built before the try so the catch block can queue it.
        final EditorActionRunnable r = new EditorActionRunnable(this);
        try
        {
        	editor.postActionEvent();
        }
        catch (final Exception e)
        {
            //Retry later on the event dispatch thread
        	SwingUtilities.invokeLater(r);

        }
    }
    
    private String lastText = "";
    private JComboBox comboBox;
}
