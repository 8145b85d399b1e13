package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JTextField;

/**
 * Posts the action event of a {@link ComboBoxTextEditor}'s text field
 * when run, used to delay the event to the event dispatch thread.
 *
 * @see ComboBoxTextEditor
 */
final class EditorActionRunnable implements Runnable 
{
	/**
	 * Update the editor.
	 */
    public final void run() 
	{
        ((JTextField) editor.getEditorComponent()).postActionEvent();
    }

    /**
     * The cast in run relies on the editor component being the text field of BasicComboBoxEditor.
     */
    EditorActionRunnable(ComboBoxTextEditor editor)
    {
        this.editor = editor;
    }

    private ComboBoxTextEditor editor;
}
