package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Combo-box UI whose editor posts an action event whenever its text changes.
 *
 * @see ComboBoxTextEditor
 */
public class UpdatingComboboxUI extends BomeComboBoxUI
{
	/**
	 * Creates the UI.
	 * @param c ignored.
	 * @return a new UI.
	 */
    public static ComponentUI createUI(JComponent c) 
	{
        return new UpdatingComboboxUI();
    }
    /**
     * {@inheritDoc}
     */
    public void installUI(final  JComponent c)
    {
        // comboBox is assigned first because createEditor passes it to the new editor, which
        // checks popup visibility through it. The editor is set before super.installUI runs.
        comboBox = (JComboBox) c;
        comboBox.setEditor(createEditor());
        super.installUI(c);
    }
	/**
	 * Creates a custom combo-box editor that supports realtime-update.
	 * @return a new editor.
	 * @see ComboBoxTextEditor
	 */
	protected ComboBoxEditor createEditor()
	{
		// A null combo box is tolerated by the editor; it then never suppresses updates.
		return new ComboBoxTextEditor(comboBox);
	}
}
