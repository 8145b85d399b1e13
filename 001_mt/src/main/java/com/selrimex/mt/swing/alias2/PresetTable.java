/*
 * Lazily created singleton table that lists presets as rows of an active flag and a name, followed
 * by a placeholder row for adding a preset. Rows are filled from PresetJNI: loadPresets fills the
 * whole table from alternating flag and name strings, and refreshPresetRange re-reads single
 * presets by index. Selection goes through selectPresetWithTranslator, which holds back
 * EditorStateManager updates until the selection is set and then fires one selection event. Name
 * edits are checked for uniqueness in editingStopped before they are passed to
 * PresetJNI.renamePreset, and clicks or the space key call updateActionState to set which edit
 * actions are enabled.
 */
package com.selrimex.mt.swing.alias2;

import com.selrimex.mt.jni.PresetJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.actions.EditActions;
import com.selrimex.mt.swing.actions.PanelType;
import com.selrimex.mt.swing.alias.MessageDialogs;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;

public final class PresetTable
	extends PlaceholderRowTable
	implements MouseListener {


	/**
	 * Returns the singleton instance of this class. Once instantiated upon the
	 * first call of this accessor, subsequent calls will return the cached instance.
	 * @return the instance of this class
	 */
	public static PresetTable getInstance() {
		// The instance is built on the first call, and the same object is returned after that.
		if (instance == null) {
			instance = new PresetTable();
		}
		return instance;
	}

	/**
	 * Private constructor configures this table for preset entry.
	 */
	private PresetTable() {
		super(EditPanelType.PRESET, new PresetTableModel());
		// configure table model and columnmns
		tableModel.addColumn(" ");
		tableModel.addColumn("Name");
		// get references to the key columns
		final DefaultTableColumnModel columnModel =
			(DefaultTableColumnModel)(getColumnModel());
		primaryColumn = columnModel.getColumn(0);
		// The field initializers run right after the super call, so nameColumnIndex is already 1
		// here.
		secondaryColumn = columnModel.getColumn(nameColumnIndex);
		// configure visual appearance
		setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
		primaryColumn.setPreferredWidth(20);
		primaryColumn.setResizable(false);
		secondaryColumn.setResizable(false);
		// install listener to keep track of selection state
		selectionListener = new PresetSelectionListener();
		getSelectionModel().addListSelectionListener(selectionListener);
		addMouseListener(this);

		// enable multi-row selection
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// bind keys and mouse for menu support
		EditActions.bindKeys(this);
		// Space calls updateActionState(-1), which uses the lowest selected row.
		bindAction(KeyEvent.VK_SPACE, 0, "toggleActive", new ToggleActiveAction(this));

		// load row graphics and set up the placeholder row
		loadIcons();
		setPlaceholderText("[Add Preset]");
		// No presets are loaded yet, so the placeholder row starts at index 0.
		updatePlaceholderRow(0);
	}

	// no table header is installed in the enclosing scroll pane
	@Override
	protected final void configureEnclosingScrollPane() {
	}

	/**
	 * Selects a preset row and optionally forces an update of the translator view
	 * @param row  selected row number (zero-based)
	 */
	public final void selectPreset(int row, int extend, boolean forceTranslatorUpdate) {
		// A translator index of -1 is passed to TranslatorTable.reloadPreset when a reload is
		// forced.
		selectPresetWithTranslator(row, extend, forceTranslatorUpdate, -1);
	}


	public final void selectPresetWithTranslator(int row, int extend, boolean forceTranslatorUpdate, int translatorIndex) {

		// Updates are off while the selection changes, so listeners are not notified of the
		// intermediate states. The finally block turns them back on even if selection or reload
		// throws.
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		try {
			selectRowRange(row, extend);
			if (forceTranslatorUpdate) {
				TranslatorTable.getInstance().reloadPreset(-1, true, translatorIndex);
			}
		} finally {
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}

		// After updates are back on, one PRESET_SELECTED event is fired, and TRANSLATOR_SELECTED
		// is fired too when the translator was reloaded.
		EditorStateManager.getInstance().fireUpdate(UpdateEvent.PRESET_SELECTED);
		if (forceTranslatorUpdate) {
			EditorStateManager.getInstance().fireUpdate(UpdateEvent.TRANSLATOR_SELECTED);
		}
	}


	public final void addNewPreset() {
		addNewPresetAt(-1);
	}


	public final void addNewPresetAt(int mode) {
		// automatically generate a name for the new preset
		String defaultName = "New Preset";
		// find the highest number used by the 'New Preset' naming scheme
		int lastNumber = -1, row, rowCount = rowCount();
		for (row = 0; row < rowCount; ++row) {
			int currentNumber = -1;
			final String s; // remove prefixing index string, if there is one
			// If stripIndexPrefix returns null, the raw row name is used instead.
			String presetName = ((s = stripIndexPrefix(getPresetNameAt(row))) != null)
				? s : getPresetNameAt(row);
			// Any name ending in "New Preset" counts as number 0, and "New (n) Preset" counts as
			// n. For example, "New Preset" and "New (3) Preset" give lastNumber 3, and the new
			// preset is named "New (4) Preset".
			if (presetName.endsWith(defaultName)) {
				currentNumber = 0;
			} else if (presetName.matches(
					"New .[0-9]+. Preset")) {
				// "New (" is five characters long, so the digits start at index 5 and end just
				// before the closing parenthesis.
				final int start = 5, end = presetName.indexOf(")", start);
				if (end != -1) {
					currentNumber = Integer.valueOf(presetName.substring(start, end));
				}
			}
			if (currentNumber > lastNumber) {
				lastNumber = currentNumber;
			}
		}

		String presetName = "";
		if (lastNumber == -1) {
			// no preset with the default name yet - use the default name
			presetName = defaultName;
		} else if (lastNumber == 0) {
			// only the unnumbered default name exists
			presetName = "New (2) Preset";
		} else {
			if (lastNumber > 0) {
				// increase the highest preset number
				presetName = "New (" + Integer.toString(lastNumber + 1) + ") Preset";
			}
		}

		// The open editors in both tables are removed before the native add, so their pending
		// values are discarded and not written.
		if (isEditing()) {
			removeEditor();
		}
		if (TranslatorTable.getInstance().isEditing()) {
			TranslatorTable.getInstance().removeEditor();
		}
		int index = PresetJNI.addPreset(mode, presetName);
		// A negative index from addPreset means nothing was added, so the table and selection stay
		// as they were.
		if (index >= 0) {
			// Every row from the new index to the last preset is re-read, because the insert can
			// move the rows after it down.
			refreshPresetRange(index, -1);
			selectPreset(index, index, true);
		}
	}


	public final void refreshPreset(int index) {
		setPresetRow(index, PresetJNI.isPresetActive(index), PresetJNI.getPresetName(index));
	}


	private void setPresetRow(int index, boolean state, String name) {

		// A null name skips the row entirely, even for a valid index.
		if (name == null) {
			return;
		}
		final Object[] rowValues = new Object[2];
		rowValues[0] = state;
		rowValues[nameColumnIndex] = formatIndexedLabel(index, name);

		if (index < 0) {
			return;
		}
		// An existing row has both its cells overwritten, and an index past the end appends a new
		// row.
		if (index < rowCount()) {
			for (int col = 0; col < 2; ++col) {
				tableModel.setValueAt(rowValues[col], index, col);
			}
		} else {
			while (index < (rowCount() - 1)) {
				tableModel.insertRow(rowCount(), (Object[])null);
			}
			tableModel.insertRow(rowCount(), rowValues);
		}
	}


	public final void refreshPresetRange(int startRow, int endRow) {

		final int presetCount = PresetJNI.getPresetCount();
		// A negative endRow means "through the last preset". The bounds are swapped if they are
		// reversed and then clamped to the preset count. For example, start 1, end -1 and a count
		// of 4 refresh rows 1 to 3.
		if (endRow < 0) {
			endRow = presetCount - 1;
		}
		if (startRow > endRow) {
			final int tmp = startRow;
			startRow = endRow;
			endRow = tmp;
		}
		if (endRow >= presetCount) {
			endRow = presetCount - 1;
		}
		if (startRow < 0) {
			startRow = 0;
		}

		for (int i = startRow; i <= endRow; ++i) {
			refreshPreset(i);
		}
		// The placeholder row is moved to follow the current preset count.
		updatePlaceholderRow(presetCount);
	}


	@Override
	public final void onUpdate(UpdateEvent event) {
		super.onUpdate(event);
		if (event == UpdateEvent.PRESET_STATE_CHANGED) {
			// A preset state change can change the preset count, so the placeholder row is
			// re-placed.
			updatePlaceholderRow(PresetJNI.getPresetCount());
		}
	}


	// ---------------------- TableModel proxy methods --------------------------

	public final String getPresetNameAt(int row) {
		// Negative rows and the placeholder row give an empty string, not a model value.
		return ((row >= 0) && !isPlaceholderRow(row))
			? (String)(tableModel.getValueAt(row, nameColumnIndex)) : "";
	}


	public final void removePreset(int row) {

		if ((row < 0) || isPlaceholderRow(row)) {
			return;
		}
		// Only the Swing row is removed here, not the native preset. Updates stay off while the
		// removal changes the selection.
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		try {
			tableModel.removeRow(row);
		} finally {
			// restore text update on selection change
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}
	}


	public final int loadPresets(final String[] strings) {

		// The strings alternate an active flag and a name, so an odd count cannot be paired and
		// throws.
		if ((strings.length % 2) != 0) {
			throw new RuntimeException("internal error! Not the correct count of values @see MTHighLevel.cpp::openProject");
		}
		tableModel.setRowCount(strings.length / 2);
		int row = 0;
		for (int i = 0; i < strings.length; i += 2) {
			// isTruthy turns each even-indexed string into the row's active flag.
			setPresetRow(row++, isTruthy(strings[i]), strings[i + 1]);
		}

		// Only a non-empty load selects the first preset and reloads the translator view.
		if (row > 0) {
			// select and reload the first preset
			selectPreset(0, 0, true);
		}
		updatePlaceholderRow(PresetJNI.getPresetCount());
		// The return value is the number of presets loaded, which is half the array length.
		return row;
	}


	@Override
	public final void editingStopped(ChangeEvent event) {

		final TableCellEditor editor = getCellEditor();
		int editedRow = -1;
		// editedRow stays -1 when no editor is present or the editing row is out of range, and
		// then the rename step is skipped.
		if ((editor != null) && (editingRow < rowCount())) {
			editedRow = editingRow;
			if (editingColumn == nameColumnIndex) {
				final String presetName = ((String)editor.getCellEditorValue()).trim();
				// Despite its name, isInvalidName is true when the name is acceptable, meaning it
				// is non-empty and matches no other row's name after stripIndexPrefix.
				boolean isInvalidName = !presetName.isEmpty();
				if (isInvalidName) {
					// check if the name is unique among all presets
					for (int row = 0; row < rowCount(); ++row) {
						if ((row != editedRow) && presetName.equals(stripIndexPrefix(getPresetNameAt(row)))) {
							isInvalidName = false;
							break;
						}
					}
				}
				if (!isInvalidName) {
					final String message = "'" + presetName
						+ "' is not a valid preset name. Preset names must be unique.<br/>Please edit this name or press Cancel to revert the preset name.";
					// If showError returns true, the editor stays open for another try. Otherwise
					// removeEditor discards the edit.
					if (MessageDialogs.showError(message)) {
						return;
					} else {
						removeEditor();
						return;
					}
				}
			}
		}
		// The superclass commits the edited value to the model before it is read back below.
		super.editingStopped(event);

		if (editedRow >= 0) {
			final String name = getPresetNameAt(editedRow).trim();
			// Only a successful native rename marks the project changed and notifies listeners.
			// The cell label is rewritten with formatIndexedLabel either way.
			if (PresetJNI.renamePreset(editedRow, name)) {
				Constants.logDebug(getClass(), "Renamed index " + editedRow
					+ " to " + name);
				EditorStateManager.getInstance().markChanged();
				EditorStateManager.getInstance().fireUpdate(UpdateEvent.PRESET_RENAMED_FROM_LIST);
				EditorStateManager.getInstance().updateEditPanel(EditPanelType.PRESET);
			}
			setValueAt(formatIndexedLabel(editedRow, name),
				editedRow, nameColumnIndex);
		}
	}


	public final PresetSelectionListener getSelectionListener() {
		return selectionListener;
	}


	public final int getSelectedIndex() {
		// This is the first selected row, or -1 if no row is selected.
		return getSelectedRow();
	}


	// ------------------------------ internal methods --------------------------------

	protected final void updateActionState(int clickedRow) {

		if (clickedRow < 0) {
			// A negative row means the call came from the keyboard, so the lowest selected index
			// is used instead.
			clickedRow = selectionModel.getMinSelectionIndex();
		}
		if (isPlaceholderRow(clickedRow)) {
			// Clicking the placeholder row asks for a new preset and then still updates the action
			// state, treating the row as inactive.
			EditActions.addPresetAt(-1);
		}
		boolean isActive = false;
		if ((clickedRow >= 0) && !isPlaceholderRow(clickedRow)) {
			isActive = ((Boolean)tableModel.getValueAt(clickedRow, 0)).booleanValue();
		}
		// The preset actions are enabled only when the chosen row's active flag is false.
		EditActions.setItemsActive(PanelType.Preset, !isActive);
	}


	@Override
	public final boolean editCellAt(int row, int column, EventObject event) {
		final boolean active = super.editCellAt(row, column, event);
		// When editing of the name column starts, the editor component gets focus and its text is
		// selected.
		if ((column == 1) && active) {
			focusAndSelect(getEditorComponent());
		}
		return active;
	}


	@Override
	public final void mouseClicked(MouseEvent event) {

		final int row = rowAtPoint(event.getPoint());
		if (row < 0) {
			return;
		}
		if (isPlaceholderRow(row)) {
			EditActions.addPresetAt(-1);
			return;
		}
		// only react if the checkbox column was clicked
		final Rectangle cellBounds = getCellRect(row, 0, false);
		// Only clicks that land within the horizontal bounds of column 0 (the checkbox column)
		// update the action state.
		if ((event.getX() >= cellBounds.x)
			&& (event.getX() < (cellBounds.x + cellBounds.width))) {
			updateActionState(row);
		}
	}


	@Override
	public final void mouseEntered(MouseEvent event) {
	}


	@Override
	public final void mouseExited(MouseEvent event) {
	}


	@Override
	public final void mousePressed(MouseEvent event) {

		// A right-click selects the row under it unless that row is already selected, so an
		// existing multi-row selection is kept for the popup.
		if (event.isPopupTrigger() || SwingUtilities.isRightMouseButton(event)) {
			final int row = rowAtPoint(event.getPoint());
			if (row < 0) {
				return;
			}
			// select the clicked row unless it is already selected
			final ListSelectionModel selectionModel = getSelectionModel();
			if (!selectionModel.isSelectedIndex(row)) {
				selectionModel.setSelectionInterval(row, row);
			}
		}
	}


	@Override
	public final void mouseReleased(MouseEvent event) {
	}


	@Override
	public final void setFrame(int frameIndex) {
		// The frame index is passed straight on as the insert position for a new preset.
		EditActions.addPresetAt(frameIndex);
	}


	private PresetSelectionListener selectionListener;

	private static PresetTable instance;

	// internal representation of selected table row
	private int nameColumnIndex = 1, selectedIndex = -1;

}
