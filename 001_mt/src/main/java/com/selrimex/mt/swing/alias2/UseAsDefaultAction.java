/*
 * Action, bound to Space and the popup's checkbox item, that toggles the chosen row's check
 * through the table model. From a menu item the row is the one stored by onRowSelected; otherwise
 * it is the table's selection.
 */
package com.selrimex.mt.swing.alias2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

final class UseAsDefaultAction extends AbstractAction
{
	private MidiPortPanel parent;
	UseAsDefaultAction( final MidiPortPanel parent, final String menuTitle)
	{
		super(menuTitle);
		this.parent = parent;
	}

	public final void actionPerformed(ActionEvent e)
	{
		int row =  (e.getSource() instanceof JMenuItem ) ? this.parent.selectedRow : this.parent.aliasTable.getSelectedRow();
		this.parent.aliasTable.getTableModel().toggleRow(row);
	}
}
