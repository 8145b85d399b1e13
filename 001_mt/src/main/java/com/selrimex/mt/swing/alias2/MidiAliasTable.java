package com.selrimex.mt.swing.alias2;

import com.selrimex.mt.jni.MIDI;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;

/**
 * This is used as the MIDI in or out alias table
 * with the default checkbox column. The TableModel is MidiAliasTableModel.
 */
public final class MidiAliasTable extends SelectionTable implements
		FocusListener {

	/**
	 * The field initializer runs after the super constructor, so getModel() already returns the
	 * MidiAliasTableModel passed to super.
	 */
	private MidiAliasTableModel tableModel = (MidiAliasTableModel) this
			.getModel();

	public final MidiAliasTableModel getTableModel() {
		return tableModel;
	}

	public final AliasScope getScope() {
		return tableModel.getScope();
	}

	@Override
	protected final JComponent getHeaderComponent() {
		return null;
	}

	public final void selectAlias(MIDI.Alias alias) {
		int index = tableModel.indexOf(alias);
		if (index >= 0)
			this.selectRow(index);
	}

	public final MIDI.Alias aliasAt(int row) {
		Object val;
		// Column 1 holds the MIDI.Alias itself. Any other value, including the "" returned for an
		// out-of-range row, gives null.
		if (row >= 0 && (val = this.getValueAt(row, 1)) != null
				&& val instanceof MIDI.Alias)
			return (MIDI.Alias) val;
		return null;
	}

	@Override
	public final Component prepareRenderer(TableCellRenderer r, int row,
			int col) {
		Component c = super.prepareRenderer(r, row, col);
		if (col == 1 && !tableModel.isDeviceAliasAt(row)) {
			// show aliases that are not device aliases in italic
			Font f = c.getFont();
			c.setFont(f.deriveFont(Font.ITALIC));
		}
		// Column 0, the checkbox, stays enabled for aliases that do not exist, so they can still
		// be assigned.
		c.setEnabled(tableModel.isAliasPresent(row) || col == 0);
		return c;
	}

	/**
	 * @param isInput
	 *            true if for MIDI inputs, false if MIDI outputs
	 * @param scope
	 *            the alias scope
	 */
	public MidiAliasTable(boolean isInput, AliasScope scope) {
		super(new MidiAliasTableModel(isInput, scope), null);
		this.setShowGrid(false);
		this.setShowVerticalLines(false);
		this.setShowHorizontalLines(false);
		DefaultTableColumnModel m = (DefaultTableColumnModel) this
				.getColumnModel();
		// The checkbox column is capped at 20 pixels and the state column at 100. The port column
		// takes the rest.
		m.getColumn(0).setMaxWidth(20);
		m.getColumn(2).setMaxWidth(100);
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The table listens to its own focus so it can switch the theme.
		this.addFocusListener(this);
		applyTheme(false);

	}

	@Override
	public final void focusGained(FocusEvent ev) {
		applyTheme(true);
	}

	@Override
	public final void focusLost(FocusEvent ev) {
		applyTheme(false);
	}

}
