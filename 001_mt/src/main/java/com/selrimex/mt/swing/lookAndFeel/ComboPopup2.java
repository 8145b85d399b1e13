package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Combo-box popup with a custom border and list.
 * 
 * @see BasicComboPopup
 */
final class ComboPopup2 extends BasicComboPopup 
{
	/**
	 * Creates the popup.
	 * @param combo the combo-box
	 */
    public ComboPopup2(JComboBox combo) 
	{
        super( combo );
    }
    /**
     * Installs special popup border.
     * @see RoundedButtonBorder
     */
    protected final void configurePopup()
	{
        super.configurePopup();
		// Set after the superclass call so it replaces any border configured there.
		this.setBorder(new RoundedButtonBorder());
    }
	/**
	 * Installs special list.
	 * @return a configured list.
	 */
    protected final JList createList()
	{
        // This method is called while BasicComboPopup is being constructed, so only superclass
        // state such as comboBox can be used here.
        return new ComboPopupList(this,this.comboBox.getModel());
    }
	/**
	 * Returns the combo-box this popup belongs to.
	 * @return the combo-box.
	 */
	final JComboBox getComboBox()
	{
		// Lets the list read client properties of the combo box.
		return this.comboBox;
	}
}
