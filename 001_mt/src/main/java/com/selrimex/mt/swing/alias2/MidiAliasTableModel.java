package com.selrimex.mt.swing.alias2;

import com.selrimex.mt.device.DeviceRegistry;
import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.PollingListener;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of the MIDI input or output aliases, with a checkbox column for
 * the aliases assigned to the current project, preset or action. It reloads
 * when polling starts and repaints its rows when polling stops.
 */
public final class MidiAliasTableModel extends AbstractTableModel implements
		PollingListener {

	private java.util.List aliases; // current list of aliases

	private boolean isInput; // MIDI input or MIDI output

	private AliasScope scope;

	/**
	 * -1 means no preset or action is selected yet.
	 */
	private int presetIndex = -1;

	private int actionIndex = -1;

	private int actionSubIndex = -1;

	/**
	 * @param isInput
	 *            true if for MIDI inputs, false if MIDI outputs
	 * @param scope
	 *            the alias scope
	 */
	public MidiAliasTableModel(boolean isInput, AliasScope scope) {
		this.isInput = isInput;
		this.scope = scope;
		// The model joins the polling listeners at construction, before any table listener is
		// added.
		EventDispatcher.getInstance().addPollingListener(this);
	}

	/**
	 * Returns true when the scope or preset changed, a reload was forced, or no list is loaded
	 * yet. It returns true even when a negative index skips the reload.
	 */
	public final boolean selectPreset(int presetIndex, boolean forceReload) {
		if (forceReload
				|| (scope != AliasScope.PRESET)
				|| (this.presetIndex != presetIndex)
				|| aliases == null) {
			scope = AliasScope.PRESET;
			this.presetIndex = presetIndex;
			if (presetIndex >= 0)
				reload();
			return true;
		}
		return false;
	}

	public final boolean selectAction(int presetIndex, int actionIndex,
			int actionSubIndex) {
		// Does nothing only when already in action scope with the same three indices and a loaded
		// list.
		if ((scope == AliasScope.ACTION)
				&& aliases != null
				&& ((this.presetIndex == presetIndex)
						&& (this.actionIndex == actionIndex) && (this.actionSubIndex == actionSubIndex)))
			return false;

		scope = AliasScope.ACTION;
		this.presetIndex = presetIndex;
		this.actionIndex = actionIndex;
		this.actionSubIndex = actionSubIndex;
		reload();

		return true;
	}

	public final AliasScope getScope() {
		return scope;
	}

	private boolean isProjectScope() {
		return scope == AliasScope.PROJECT;
	}

	private boolean isPresetScope() {
		return scope == AliasScope.PRESET;
	}

	private boolean isActionScope() {
		return scope == AliasScope.ACTION;
	}

	/**
	 * Load the current list of aliases. If the number of aliases has changed
	 * it notifies the table about the data change, otherwise it just repaints
	 * the rows.
	 */
	public final void reload() {
		java.util.List a = (isInput) ? DeviceRegistry.getAliases() : DeviceRegistry
				.getOutputAliases();
		boolean needsTableChange;
		synchronized(this){
			// -1 for "no list" means the first load always fires a full data change, even for an
			// empty list.
			int oldCount = (aliases != null) ? aliases.size() : -1;
			// Only the count is compared. A new list of the same size repaints its rows instead of
			// firing a structural change.
			needsTableChange = (oldCount != a.size());
			aliases = a;
		}
		if (needsTableChange)
			fireTableDataChanged();
		else
			this.fireAllRowsUpdated();
	}

	public final void fireAllRowsUpdated() {
		// Used after reloads that keep the row count, and after polling stops.
		fireTableRowsUpdated(0, getRowCount());
	}

	/**
	 * Return the index of an alias in the aliases list or -1.
	 */
	public final int indexOf(MIDI.Alias alias) {
		final java.util.List a;
		synchronized (this) {
			// Snapshot of the list taken under the lock. The loop then reads the snapshot without
			// holding it.
			a = aliases;
		}
		if (a == null || alias == null)
			return -1;
		int len = a.size();
		for (int i = 0; i < len; i++)
			if (((MIDI.Alias) a.get(i)).equals(alias))
				return i;
		return -1;
	}

	/**
	 * Join the polling listeners once the model has table model listeners.
	 */
	@Override
	public final void addTableModelListener(TableModelListener l) {
		super.addTableModelListener(l);
		if (listenerList.getListenerCount() > 0)
			EventDispatcher.getInstance().addPollingListener(this);
	}

	/**
	 * Leave the polling listeners once the model has no more listeners.
	 */
	@Override
	public final void removeTableModelListener(TableModelListener l) {
		super.removeTableModelListener(l);
		// Once the last table listener is removed, polling events no longer reach this model.
		if (listenerList.getListenerCount() == 0)
			EventDispatcher.getInstance().removePollingListener(this);
	}

	@Override
	public final Class getColumnClass(int column) {
		// Declaring column 0 as Boolean makes JTable render and edit it as a checkbox.
		return (column == 0) ? Boolean.class : Object.class;
	}

	@Override
	public final String getColumnName(int column) {
		return (column == 1) ? ((isInput) ? "MIDI IN Port" : "MIDI OUT Port")
				: (column == 2) ? "Port State" : "";
	}

	@Override
	public final int getColumnCount() {
		return 3;
	}

	@Override
	public final synchronized int getRowCount() {
		return (aliases == null) ? 0 : aliases.size();
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		// Only the checkbox is editable. Edits arrive through setValueAt.
		return (column == 0);
	}

	public final boolean isDeviceAliasAt(int row) {
		return (aliases == null || row < 0 || row >= aliases.size()) ? false
				: ((MIDI.Alias) aliases.get(row)).isDeviceAlias();
	}

	public final boolean isAliasPresent(int row) {
		return (aliases == null || row < 0 || row >= aliases.size()) ? false
				: ((MIDI.Alias) aliases.get(row)).exists();
	}

	/**
	 * @return list of default alias objects, not strings
	 */
	public final java.util.List getDefaultAliases() {

		// Holds the MIDI.Alias objects that are default in the current scope. The list is empty
		// when no aliases are loaded.
		java.util.List defs = new ArrayList();
		if (aliases != null)
			for (Iterator it = aliases.iterator(); it.hasNext();) {
				MIDI.Alias a = (MIDI.Alias) it.next();
				if (isDefaultFor(a))
					defs.add(a);
			}
		return defs;
	}

	/**
	 * This causes a reload and assigns all aliases in list as default and
	 * removes default setting from all other aliases.
	 */
	public final void setSelectedAliases(java.util.List sels) {
		// Reloading first applies sels to the freshly read aliases. Aliases not contained in sels,
		// compared with equals, are cleared. sels must be non-null when a list is loaded.
		this.reload(); // reload current aliases
		if (aliases != null)
			for (Iterator it = aliases.iterator(); it.hasNext();) {
				MIDI.Alias a = (MIDI.Alias) it.next();
				boolean isSet = sels.contains(a);
				setDefaultFor(a, isSet);
			}
		this.fireAllRowsUpdated();
	}

	/**
	 * Returns the aliases string of the current scope, or "" if there is no
	 * scope.
	 */
	public final String getAliasesString() {

		if (isProjectScope())
			return MIDI.getProjectAliasesString(this.isInput);
		else if (isPresetScope())
			return MIDI.getPresetAliasesString(this.isInput, presetIndex);

		else if (isActionScope())
			return MIDI.getActionAliasesString(this.isInput, presetIndex,
					actionIndex, actionSubIndex);

		return "";
	}

	/**
	 * Removes all aliases of the current scope.
	 */
	public final void removeAliases() {
		if (isProjectScope())
			MIDI.removeProjectAliases(isInput);
		else if (isPresetScope())
			MIDI.removePresetAliases(isInput, presetIndex);
		else if (isActionScope()) {
			MIDI.removeActionAliases(isInput, presetIndex, actionIndex,
					actionSubIndex);
			// Only the action scope refreshes the selected translator's row after removal.
			EditorStateManager.getInstance().refreshSelectedTranslator();
		}

		EditorStateManager.getInstance().markChanged();
	}

	private boolean isDefaultFor(MIDI.Alias a) {
		if (isProjectScope())
			return a.isProjectDefault();
		else if (isPresetScope())
			return a.isPresetDefault(presetIndex);
		else if (isActionScope())
			return a.isActionAlias(presetIndex, actionIndex, actionSubIndex);

		return false;
	}

	final void setDefaultFor(MIDI.Alias a, boolean isSet) {
		if (isProjectScope())
			a.setProjectDefault(isSet);
		else if (isPresetScope())
			a.setPresetDefault(isSet, presetIndex);
		else if (isActionScope()) {
			// A failed action assignment is only logged. The project is still reloaded and marked
			// changed.
			if (!a.setActionAlias(isSet, presetIndex, actionIndex,
					actionSubIndex))
				Constants.logDebug(getClass(), "Error setting action MIDI "
						+ "alias");
			EditorStateManager.getInstance().refreshSelectedTranslator();
		}

		EditorStateManager.getInstance().markChanged();
	}

	public final void toggleRow(int row) {
		java.util.List a = aliases;
		// Rows past the end and negative rows are ignored.
		if (a != null && row < a.size()) {
			if (row >= 0)
				setRowDefault(row, !isDefaultFor((MIDI.Alias) a.get(row)));
		}
	}

	/**
	 * toggleRow reads the default state outside the lock. It is checked again here under the lock,
	 * so an unchanged value fires no event.
	 */
	private synchronized void setRowDefault(int row, boolean b) {
		java.util.List a = aliases;

		if (a != null && row < a.size()) {
			MIDI.Alias aliasObj = (MIDI.Alias) a.get(row);
			if (b != isDefaultFor(aliasObj)) {
				setDefaultFor(aliasObj, b);
				// Only the checkbox cell is repainted.
				this.fireTableCellUpdated(row, 0);
			}
		}
	}

	@Override
	public final void setValueAt(Object val, int row, int column) {
		// Values that are not Boolean, and every column except 0, are ignored.
		if (column == 0 && val instanceof Boolean)
			setRowDefault(row, ((Boolean) val).booleanValue());
	}

	/**
	 * columns: 0=is default in the current scope; 1=the alias; 2=alias state
	 */
	@Override
	public final synchronized Object getValueAt(int row, int column) {
		java.util.List a;
		synchronized (this) {
			a = aliases;
		}
		if (a != null && row < a.size()) {
			MIDI.Alias aliasObj = (MIDI.Alias) a.get(row);
			switch (column) {
			case 0:
				return Boolean.valueOf(isDefaultFor(aliasObj));
			case 1:
				return aliasObj;
			case 2:
				return aliasObj.getState();
			}
		}
		// Rows past the end give FALSE for the checkbox and "" elsewhere, so renderers never get
		// null.
		return (column == 0) ? Boolean.FALSE : "";
	}

	public final void refreshRow(int row) {
		java.util.List a;
		synchronized(this){
			a = aliases;
		}
		if (row >= 0 && a != null && row < a.size()) {
			MIDI.Alias aliasObj = (MIDI.Alias) a.get(row);
			// The alias state is refreshed before the alias and state cells are repainted.
			aliasObj.update();

			this.fireTableCellUpdated(row, 1);
			this.fireTableCellUpdated(row, 2);
		}
	}

	@Override
	public final void pollingStarted() {
		// The reload runs later on the event dispatch thread, whichever thread reports polling.
		SwingUtilities.invokeLater(new ReloadTask(this));
	}

	@Override
	public final void pollingStopped() {
		SwingUtilities.invokeLater(new RepaintTask(this));
	}

}
