/*
 * A combo box model that lists variable names. The names are fetched once from MTHighLevel and
 * stored in a static array that all instances share, so later loads reuse it. The selection is
 * kept separately for each model.
 */
package com.selrimex.mt.swing.toolbar;

import com.selrimex.mt.jni.MTHighLevel;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public final class VariableNameComboModel
	extends AbstractListModel
	implements ComboBoxModel
{

public VariableNameComboModel()
{
	super();
}

private Object selected;

private static String[] variableNames;

public final Object getSelectedItem()
{
	return this.selected;
}

private final static void loadVariableNames()
{
	if( variableNames  == null )
	{
		variableNames = MTHighLevel.getAllVariableNames();
	}
}

public final void setSelectedItem( Object obj )
{
	// Fires a change only when the new item differs by equals, and this includes going between
	// null and non-null.
	if( ( this.selected != null && !this.selected.equals( obj ) )
		|| ( this.selected == null && obj != null ) )
	{
		this.selected = obj;
		fireContentsChanged( this, -1, -1 );
	}
}

public final Object getElementAt( int index )
{
	loadVariableNames();
	// An index outside the array returns null instead of throwing.
	if( index >=0 && index < variableNames.length )
	{
		return variableNames[index];
	}
	return null;
}

public final int getSize()
{
	loadVariableNames();
	return variableNames.length;
}
}
