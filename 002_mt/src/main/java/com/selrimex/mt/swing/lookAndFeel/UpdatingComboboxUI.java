/*
 * Combo box UI whose editor posts an action event whenever its text changes.
 */
package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.ComboBoxEditor;

public class UpdatingComboboxUI extends BomeComboBoxUI {
 
	protected ComboBoxEditor createEditor() {
		return new ComboEditorListener();
    }
}
