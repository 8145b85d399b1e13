package com.selrimex.mt.swing.midiports;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.dialogs.DialogHelper;
import com.selrimex.mt.swing.monitor.DeviceListCache;
import com.selrimex.mt.swing.monitor.DeviceListListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The Table model for the midi ports table in the main frame.
 * Shows all aliases with their name and state and multi-checks those, which are the default aliases.
 *  
 */
public final class MidiAliasTableModel extends AbstractTableModel implements DeviceListListener {
	/** List with aliases to show in the table. */
    private List aliases;
    
    /**
     * true for MIDI IN ports, false for MIDI OUT ports. It is set only in the constructor.
     */
    private boolean input;
    /**
     * Preset index used by the preset and action scopes. It stays -1 until a preset or action is
     * selected.
     */
    private int selectedIndex = -1;
    //the sub/action-index:
    private int subIndex = -1;
    /**
     * Passed with the preset and action indices to every action-scope call. selectAction always
     * sets it to 0.
     */
    private int slot = -1;
    
    private AliasScope scope;
    
	/**
	 * Constructor of the model for the alias-table
	 * @param pIsInput  if <code>true</code>, selected MIDI INPUT devices,<br>
	 *                  if <code>false</code> selected MIDI OUTPUT devices.
	 */
    public MidiAliasTableModel(final boolean pIsInput, final AliasScope pScope) {
        super();
        
        input = pIsInput;
        scope = pScope;
        
        // The model registers itself with the device list cache, so notifyChanged can reload it
        // when the device list changes.
        DeviceListCache.getInstance().addListener(this);
    }
    
    /**
     * Event that is called when another preset was loaded
     * @param pPresed   the preset-index
     * @return <code>true</code> if the index changed, <code>false</code> otherwise
     */
    public final boolean selectPreset(final int pPresed) {
        //nothing to do if the same preset is already loaded
        if (scope == AliasScope.PRESET && pPresed == selectedIndex && aliases != null) {
            // The reload is skipped only once a list is loaded. The null check makes the first
            // call always reload.
            return false;
        }
        
        scope = AliasScope.PRESET;
        selectedIndex = pPresed;
        reload();
        return true;
    }
    
    /**
     * Queries directly whether the <code>selectAction</code> was called directly before with the same action.
     * @return <code>true</code> If there was a change in the action, otherwise <code>false</code> (same action?)
     */
    public final boolean selectAction(final int pPreset, final int pAction) {
        // Scope, preset, action and slot must all match, and a list must be loaded, for the reload
        // to be skipped.
        if (scope == AliasScope.ACTION && aliases != null && pPreset == selectedIndex && pAction == subIndex && slot == 0) {
            return false;
        }
        
        // Scope and indices are set before reload. The table then queries getValueAt, which reads
        // them for the checkbox column.
        scope = AliasScope.ACTION;
        selectedIndex = pPreset;
        subIndex = pAction;
        slot = 0;
        
        reload();
        return true;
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
     * Queries the MIDI core and reassigns the aliases to the model.
     */
    public final void reload() {
        // Fetches the alias list for this direction. The list is sorted before it is published to
        // readers.
        final List pAliases = MIDI.getAliasList(input, !input, true, true, true, false);
        //sort the aliases:
        Collections.sort(pAliases);
        //swap the list under the model's lock:
        synchronized (this) {
            // Only the reference is swapped under the lock. Readers copy the reference and work on
            // that list, so a reload does not change a list already being read.
            aliases = pAliases;
        }
        // Fired after the lock is released.
        fireTableDataChanged();
    }
    
    
    /**
     * Converts an <code>alias</code> to it's index in the table model
     */
    public final int indexOf(final MIDI.Alias pAlias) {
        // Linear search using equals. Returns -1 for a null alias or before the first reload.
        final List pAliases;    
        synchronized (this) {
            pAliases = aliases;
        }
        if (pAliases != null && pAlias != null) {
            final int size = pAliases.size();
            for (int i = 0; i < size; i++) {
                if(((MIDI.Alias)pAliases.get(i)).equals(pAlias)) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    // ---------------------------------------------- JTable/TableModel ----------------------------------------------

	/**
	 * @see AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public final Class getColumnClass(final int pColumn) {
		// Boolean for column 0 makes JTable draw and edit that column as a checkbox.
		if (pColumn == 0) {
			return Boolean.class;
		}
		else {
			return Object.class;
		}
	}

	/**
	 * @see AbstractTableModel#getColumnName(int)
	 */
	@Override
	public final String getColumnName(final int pCol) {
		if (pCol == 1) {
			if (input) {
				return "MIDI IN Port";
			} else {
				return "MIDI OUT Port";
			}
		} else if (pCol==2) {
			return "Port State";
		}
		// Column 0 and any unknown column have an empty header.
		return "";
	}

	/**
	 * @see AbstractTableModel#getColumnCount()
	 */
	@Override
	public final int getColumnCount() {
		return 3;
	}

	/**
	 * @see AbstractTableModel#getRowCount()
	 */
	public final synchronized int getRowCount() {
		// Zero rows until the first reload.
		if ( aliases == null ) {
			return 0;
		}
		return aliases.size();
	}

    /**
     * @see AbstractTableModel#isCellEditable(int, int)
     */
    @Override
	public final boolean isCellEditable(final int pRow, final int pColumn) {
        if (pColumn == 0 ) {
            return true;
        }
        return false;
    }

	/**
	 * @return <code>true</code> when the alias at row <code>pRow</code> is a device alias
	 */
	public final boolean isDeviceAt(final int pRow) {
		final List pAliases;
		synchronized (this) {
			pAliases = aliases;
		}
		if (pAliases != null && pRow >= 0 && pRow < pAliases.size()) {
			final MIDI.Alias aAlias = (MIDI.Alias) pAliases.get(pRow);
			if (aAlias.isDeviceAlias()) {
				return true;
			}
		}
		return false;
	}


	
	/**
     * @return all aliases which are assigned in the current scope
     */
    public final List getDeviceAliases() {
        // A new list is built on each call, in table order. It is empty before the first reload.
        final List aSelection = new ArrayList();
        if (aliases != null) {
            for (final Iterator it = aliases.iterator(); it.hasNext(); ) {
                final MIDI.Alias pAlias = (MIDI.Alias) it.next();
                if (isDefaultAlias(pAlias)) {
                    aSelection.add(pAlias);
                }
            }
        }
        return aSelection;
    }
    
    /**
     * Re-assigns the aliases depending on the selection
     * @param pSelection    a list with MIDI$Alias-objects which belong to the preset or action
     */
    public final void applySelection(final List pSelection) {
    	// Reloads first so that every alias currently known is either assigned or unassigned.
    	// Aliases absent from pSelection are removed from the current scope.
    	reload();
        if (aliases != null) {
            for (final Iterator it = aliases.iterator(); it.hasNext(); ) {
                final MIDI.Alias pAlias = (MIDI.Alias) it.next();
                setDefaultAlias(pAlias, pSelection.contains(pAlias));
            }
            fireTableRowsUpdated(0, getRowCount() - 1);
        }
    }

    /**
     * @return the alias string of the current scope
     */
    public final String getAliasesString() {
    	final String aProgInStr;
    	if (isProjectScope()) {
    		aProgInStr = MIDI.getProjectAliasesString(input);
    	}
    	else
        if (isPresetScope()) {
            aProgInStr = MIDI.getPresetAliasesString(input, selectedIndex); 
        }
        else if (isActionScope()) {
            aProgInStr = MIDI.getActionAliasesString(input, selectedIndex, subIndex, slot);
        }
        else {
        	//scope not known:
        	aProgInStr = "";
        }
        return aProgInStr;
    }
    
    /**
     * Removes all aliases for this data
     */
    public final void removeAliases() {
    	if (isProjectScope()) {
    		MIDI.removeProjectAliases(input);
    	}
    	else if (isPresetScope()) {
    		MIDI.removePresetAliases(input, selectedIndex);
    	}
    	else if (isActionScope()) {
    		MIDI.removeActionAliases(input, selectedIndex, subIndex, slot);
    	}
    }
    
    /**
     * Whether the alias belongs to the current project, preset or action. Returns false for any
     * other scope.
     */
    private boolean isDefaultAlias(final MIDI.Alias pAlias) {
    	if (isProjectScope()) {
    		return pAlias.isProjectDefault();
    	}
    	else if (isPresetScope()) {
    		return pAlias.isPresetDefault(selectedIndex);
    	}
    	else if (isActionScope()) {
    		return pAlias.isActionAlias(selectedIndex, subIndex, slot);
    	}
    	return false;
    }
    
    /**
     * Assigns this alias to this object
     */
    final void setDefaultAlias(final MIDI.Alias pAlias, final boolean pSelected) {
    	if (isProjectScope()) {
    		pAlias.setProjectDefault(pSelected);
    	}
    	else if (isPresetScope()) {
    		pAlias.setPresetDefault(pSelected, selectedIndex);
    	}
    	else if (isActionScope()) {
    		pAlias.setActionAlias(pSelected, selectedIndex, subIndex, slot);
    	}
    	// Runs for both assigning and unassigning.
    	TranslatorController.getInstance().setEnabled(true);
    }
    
	@Override
	public final synchronized void setValueAt(final Object pObj, final int pRow, final int pColumn) {
		final List pAliases;
		synchronized (this) {
			pAliases = aliases;
        }
        // Rows at or beyond the list size are ignored.
        if (pAliases != null && pRow < pAliases.size()) {
            if (pColumn == 0) {
                if (pObj instanceof Boolean) {
                    final MIDI.Alias pAlias = (MIDI.Alias) pAliases.get(pRow);
                    final boolean pEnabled = isDefaultAlias(pAlias);
                    final boolean pSelected = ((Boolean) pObj).booleanValue();
                    // Only a real change is written. Checking also opens the port, while
                    // unchecking leaves its open state as it is.
                    if (pSelected != pEnabled) {
                    	//assigns the alias to the current project/preset/action:
                    	setDefaultAlias(pAlias, pSelected);
                    	
                    	if (pSelected) {
                    		openOrCloseAlias(pAlias, true);
                    	}
                    }
                    // Fired even when nothing changed, so the checkbox is redrawn from the model.
                    fireTableCellUpdated(pRow, 0);
                }
            }
        }
	}
	
	private void openOrCloseAlias(final MIDI.Alias pAlias, final boolean pOpen) {
        final List pAliases;
        synchronized (this) {
            pAliases = aliases;
        }
		if (pAlias != null && pAliases != null) {
		    // If the alias is already in the requested state, nothing is done and no cell is
		    // refreshed.
		    if ((pAlias.isOpen() && pOpen) || (pAlias.isClosed() && !pOpen)) {
		    	return;
		    }
		    else if (pOpen) {
            	// An alias with no device cannot be opened, so the user is told instead.
            	if (pAlias.getState() == MIDI.Alias.State.NOT_ASSIGNED) {
                    DialogHelper.showErrorConfirm("There is no device assigned to this MIDI port alias.<br>Press the 'Edit' button to assign a MIDI device.");
                }
                else {
                    try {
                        pAlias.open();
                    }
                    catch (final Exception pException) {
                        DialogHelper.showErrorConfirm(pException.getLocalizedMessage());
                    }
                    // Checked even after a failed open. A pending alias is opened later, when its
                    // device becomes available.
                    if (pAlias.isPending()) {
                        DialogHelper.showInformation("This MIDI device is currently unplugged or not available.<br>It will be opened when it becomes available ('pending' state).");
                    }
                }
            }
            else {
		        try {
		            pAlias.close();
		        }
		        catch (final Exception pException) {
		            DialogHelper.showErrorConfirm(pException.getLocalizedMessage());
		        }
            }
            // Every row with the same device name gets its state cell refreshed, not just the row
            // that was toggled.
            for (int i = 0; i < pAliases.size(); i++) {
                final MIDI.Alias pOtherAlias = (MIDI.Alias) pAliases.get(i);
                if (pOtherAlias.getDevName().equals(pAlias.getDevName())) {
                    fireTableCellUpdated(i, 2);
                }
            }
		}
	}

	@Override
	public final synchronized Object getValueAt(final int pRow, final int pColumn) {
		final List pAliases;
		synchronized (this) {
			pAliases = aliases;
        }
        
        if (pAliases != null && pRow < pAliases.size()) {
            final MIDI.Alias pAlias = (MIDI.Alias) pAliases.get(pRow);
            switch (pColumn) {
                case 0: {
                    return Boolean.valueOf(isDefaultAlias(pAlias));
                }
                case 1: {
                    return pAlias;
                }
                case 2: {
                    return pAlias.getState();
                }
                default: {
                    break;
                }
            }
        }
        // Out-of-range rows and unknown columns yield false for the checkbox column and an empty
        // string elsewhere.
        return pColumn == 0 ? Boolean.valueOf(false) : "";
	}


	/**
	 * Updates the contents of the alias at index <code>pRow</code>
	 */
	public final void updateAlias(final int pRow) {
		final List pAliases;
		synchronized (this) {
			pAliases = aliases;
        }
        
        if (pRow>=0 && pAliases!=null && pRow < pAliases.size()) {
            final MIDI.Alias pAlias = (MIDI.Alias) pAliases.get(pRow);
            // Updates the alias itself, then redraws its name and state cells.
            pAlias.update();
            fireTableCellUpdated(pRow, 1);
            fireTableCellUpdated(pRow, 2);
        }
	}
	
    public final void toggleAlias(final int pRow) {
        final List pAliases;
        synchronized (this) {
            pAliases = aliases;
        }
        
        if (pRow>=0 && pAliases!=null && pRow < pAliases.size()) {
            final MIDI.Alias pAlias = (MIDI.Alias) pAliases.get(pRow);
            // Closed or unplugged aliases are opened. Any other state asks for a close.
            openOrCloseAlias(pAlias, pAlias.isClosed() || pAlias.isUnplugged());
        }
    }

	
	//---------------------------  Interface DeviceListListener ---------------------------
	
	/**
	 * @see com.selrimex.mt.swing.monitor.DeviceListListener#notifyChanged(boolean)
	 */
	public final void notifyChanged(final boolean pIsInput) {
		//reload if it is for us:
		if (pIsInput == input) {
			// Events for the other direction are ignored.
			reload();
		}
	}
}
