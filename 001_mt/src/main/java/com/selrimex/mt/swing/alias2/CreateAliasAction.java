/*
 * Action, bound to the N key and the popup menu, that asks the panel to create an alias placed at
 * the chosen row. From a menu item that row is the one stored by onRowSelected; otherwise it is
 * the table's live selection.
 */
package com.selrimex.mt.swing.alias2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

final class CreateAliasAction extends AbstractAction
{
	private MidiPortPanel parent;
	CreateAliasAction( final MidiPortPanel parent, final String menuTitle)
	{
		super(menuTitle);
		this.parent = parent;
	}

	public final void actionPerformed(ActionEvent e)
	{
		int row =  (e.getSource() instanceof JMenuItem) ? this.parent.selectedRow : this.parent.aliasTable.getSelectedRow();
		this.parent.createAlias(row);
	}
}
