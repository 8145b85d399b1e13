/*
 * Supplies a combo box with the names from MTHighLevel.getAllVariableNames. The names are loaded
 * on the first getSize or getElementAt call and then kept in a static array shared by every
 * instance. Each instance keeps its own selection and fires a change event only when it changes.
 */
package com.selrimex.mt.swing.models;

import com.selrimex.mt.jni.MTHighLevel;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo box model listing all variable names.
 *
 */
public final class VariableComboBoxModel extends AbstractListModel implements ComboBoxModel
{
    private Object selectedItem;
    /**
     * Static, so once loaded it is never reloaded by this class.
     */
    private static String[] variableNames;

    @Override
    public Object getSelectedItem()
    {
        return selectedItem;
    }

    private static final void loadVariableNames()
    {
        if (variableNames == null)
        {
            VariableComboBoxModel.variableNames = MTHighLevel.getAllVariableNames();
        }
    }

    @Override
    public void setSelectedItem(Object anItem)
    {
        // Fires when the new item differs by equals, or when the selection goes from null to
        // non-null; setting the same item or null again is silent.
        if ((selectedItem != null && !selectedItem.equals(anItem))
            || selectedItem == null && anItem != null)
        {
            selectedItem = anItem;
            fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public int getSize()
    {
        loadVariableNames();
        return variableNames.length;
    }

    @Override
    public Object getElementAt(int index)
    {
        loadVariableNames();
        // Out-of-range indexes give null instead of throwing.
        if (index >= 0 && index < variableNames.length)
        {
            return variableNames[index];
        }
        else
        {
            return null;
        }
    }
}
