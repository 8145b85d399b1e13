package com.selrimex.mt.swing.models;

import com.selrimex.mt.jni.TTransType;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model that keeps its elements sorted by text,
 * with TTransType.ttNone first.
 *
 */
public final class SortedComboBoxModel extends DefaultComboBoxModel
{
    @Override
    public final void addElement(Object newElement)
    {
        String stringValue;
        Object value;
        int i, c;

        // Get the count
        c = getSize();

        // Insert the new element alphabetically by simply scanning
        // from the beginning of the list.
        if (c > 0)
        {
            // ttNone always goes to index 0 of a non-empty list; an empty list simply gets it
            // appended.
            if (newElement == TTransType.ttNone)
            {
                super.insertElementAt(newElement, 0);
                return;
            }
            stringValue = newElement.toString();
            for (i = 0; i < c; i++)
            {
                value = getElementAt(i);
                // The test is strictly greater and ignores case, so a new element with equal text
                // goes after the existing ones.
                if (value.toString().compareToIgnoreCase(stringValue) > 0)
                {
                    // ttNone is passed over, so nothing is ever inserted in front of it.
                    if (value != TTransType.ttNone)
                    {
                        super.insertElementAt(newElement, i);
                        return;
                    }
                }
            }
        }
        super.addElement(newElement);
    }
}
