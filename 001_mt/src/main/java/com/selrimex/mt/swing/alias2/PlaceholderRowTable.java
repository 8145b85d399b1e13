package com.selrimex.mt.swing.alias2;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.UpdateListener;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.IconSource;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

/**
 * A selection table that can show a placeholder row at its end. The
 * placeholder row cannot be edited or selected and is rendered disabled in its
 * first column; an add icon is provided for it.
 */
public abstract class PlaceholderRowTable extends SelectionTable implements
		UpdateListener, IconSource, FocusListener {

	protected DefaultTableModel tableModel;

	private EditPanelType activeEditPanel = null;

	private EditPanelType ownEditPanel = null;

	private boolean focused = false;

	protected TableColumn primaryColumn;

	protected TableColumn secondaryColumn;

	/** Indicates whether or not the placeholder row is present */
	private boolean hasPlaceholderRow = false;

	/** The text to be used for the placeholder row */
	private String placeholderText = "Add a row...";

	/** Add regular icon */
	private ImageIcon addIcon = null;

	/** Add highlighted icon */
	private ImageIcon addHighlightIcon = null;

	protected PlaceholderRowTable(EditPanelType ownEditPanel,
			DefaultTableModel tableModel) {

		// RowLimitSelectionModel clamps nothing until its owner is set, which happens just below.
		super(tableModel, new RowLimitSelectionModel());
		this.tableModel = tableModel;
		this.ownEditPanel = ownEditPanel;

		// Setup the row limited selection model.
		((RowLimitSelectionModel) this.getSelectionModel()).owner = this;

		// Set some basic table properties.
		setShowGrid(false);
		setShowVerticalLines(false);
		setShowHorizontalLines(false);
		setRowSelectionAllowed(true);
		// Typing does not start an edit, and losing focus ends a running edit.
		putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		putClientProperty("BomeTableUI.nonFocusSelectedColor", BomeTheme.greenPale);
		putClientProperty("BomeTableUI.nonFocusSelectedForeground", BomeTheme.black);

		// Disable column reordering.
		if (getTableHeader() != null) {
			getTableHeader().setReorderingAllowed(false);
		}

		// Without an own edit panel the table neither tracks focus nor reacts to edit panel
		// changes, so isFocused stays false.
		if (ownEditPanel != null) {
			this.addFocusListener(this);
			EditorStateManager.getInstance().addListener(this);
		}

	}

	/**
	 * Outside macOS, key strokes with a modifier held are dispatched directly
	 * to the table's own bound action when one is bound.
	 */
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e,
			int condition, boolean pressed) {

		if (!Constants.isMacOs()
				&& (e.getKeyCode() != KeyEvent.VK_META
						&& e.getKeyCode() != KeyEvent.VK_CONTROL && e
						.getKeyCode() != KeyEvent.VK_ALT)) {
			if (e.isControlDown() || e.isMetaDown() || e.isAltDown()) {
				InputMap map = getInputMap(condition);
				ActionMap am = getActionMap();
				Object binding;

				if (map != null && am != null && isEnabled()
						&& (binding = map.get(ks)) != null) {
					Action action = am.get(binding);
					if (action != null) {
						return SwingUtilities.notifyAction(action, ks, e, this,
								e.getModifiers());
					}
					// A binding with no action returns false and skips the default key processing.
					return false;
				}
			}
		}

		return super.processKeyBinding(ks, e, condition, pressed);

	}

	private static ImageIcon loadHoverIcon(String name) {
		return ImageLoader.loadIcon("/icons/hover_button_" + name + ".png");
	}

	protected final void loadIcons() {
		addIcon = loadHoverIcon("plus");
		addHighlightIcon = loadHoverIcon("plus_highlight");
	}

	@Override
	public final ImageIcon getIcon(int frame, boolean pressed) {
		// Frame 0 is the add icon, highlighted when pressed if that icon loaded. Every other frame
		// has no icon.
		if (frame == 0) {
			return (pressed && addHighlightIcon != null) ? addHighlightIcon
					: addIcon;
		} else if (frame == 1) {
			return null;
		}
		return null;

	}

	@Override
	public void setFrame(int frameIndex) {
	}

	@Override
	public final boolean isFrameValid(int frameIndex) {
		// Every frame index is valid except the placeholder row's.
		return (!isPlaceholderRow(frameIndex)) ? true : false;
	}

	/**
	 * Sets the text for the placeholder row and enables the placeholder row
	 * 
	 * @param s
	 *            - the text to be used for the placeholder row
	 */
	protected final void setPlaceholderText(String s) {
		// Setting the text also turns the placeholder row on.
		setPlaceholderRow(true);
		placeholderText = s;
	}

	/**
	 * Enables/disables the placeholder row
	 * 
	 * @param b
	 *            - if true, we enable the placeholder row, if false, it is
	 *            disabled
	 */
	protected final void setPlaceholderRow(boolean b) {
		if (hasPlaceholderRow == b)
			return; // nothing to do
		hasPlaceholderRow = b;

		int numRows = 0;

		// If we removed the placeholder row, delete the row if it is present
		if (!hasPlaceholderRow && (numRows = getModel().getRowCount()) > 0
				&& placeholderText.equals(getModel().getValueAt(numRows - 1, 1))
				&& (getModel() instanceof DefaultTableModel)) {
			((DefaultTableModel) getModel()).removeRow(numRows - 1);
		}
	}

	/**
	 * Parameter to test if a row index is the placeholder row index
	 * 
	 * @param row
	 *            - the row index to be checked
	 * @return - true if the row index is the placeholder row index, false
	 *         otherwise
	 */
	public final boolean isPlaceholderRow(int row) {
		// The placeholder is always the model's last row. With 4 model rows it is row 3. With the
		// placeholder off, no row matches.
		return (hasPlaceholderRow && row == getModel().getRowCount() - 1) ? true
				: false;
	}

	/**
	 * Updates the placeholder row: if rowIndex equals the current row count,
	 * the last row gets the placeholder text unless it already has it;
	 * otherwise a new placeholder row is added.
	 */
	public final void updatePlaceholderRow(int rowIndex) {
		if (!hasPlaceholderRow)
			return;

		if (rowIndex < 0)
			rowIndex = 0;

		// pIndex counts only the real rows, so it equals the placeholder's index.
		int pIndex = rowCount();

		int rowCount;
		// With 4 model rows, pIndex is 3 and the last row is reused. It gets the text and an
		// unchecked box unless it already holds the text.
		if (pIndex == rowIndex
				&& (rowCount = getModel().getRowCount()) != 0) {
			if (!placeholderText.equals(getModel().getValueAt(
					rowCount - 1, 1))) {
				// turn the last row into the placeholder row
				((DefaultTableModel) getModel()).setValueAt(placeholderText, pIndex,
						1);
				((DefaultTableModel) getModel()).setValueAt(false, pIndex, 0);
			}
			return;
		}

		// Create a new placeholder row
		Object[] row = new Object[getModel().getColumnCount()];
		// Only column 1 is filled; the other cells stay null.
		row[1] = placeholderText;
		((DefaultTableModel) getModel()).addRow(row);
	}

	/**
	 * The preparation of the renderer has to handle whether or not the row is
	 * the placeholder row
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row,
			int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		// Only column 0 of the placeholder row is drawn disabled.
		c.setEnabled(column > 0 || !isPlaceholderRow(row) ? true : false);

		return c;
	}

	/**
	 * Delete the table row at the given row index.
	 * 
	 * @param row
	 *            - the row index in the table's coordinate space
	 */
	public final void removeRowAt(int row) {
		// The placeholder row is never removed this way.
		if (!isPlaceholderRow(row)) {
			tableModel.removeRow(row);
		}
	}

	/**
	 * Delete all table rows except the placeholder row, stopping any cell
	 * edit first.
	 */
	public final void removeAllRows() {
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		try {
			// A running edit is dropped first so the editor does not point at a deleted row.
			if (isEditing())
				removeEditor();
			// Deletes from the end until only the placeholder remains, since rowCount excludes it.
			while (rowCount() > 0)
				removeRowAt(rowCount() - 1);

		} finally {
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}
	}

	/**
	 * Returns the number of rows in the table. If the placeholder row is
	 * present, it is not counted.
	 * 
	 * @return The number of rows in the table not including the placeholder
	 *         row.
	 */
	@Override
	public final int rowCount() {
		// With 5 model rows and the placeholder on, this gives 4. An empty model gives 0, not -1.
		int n = 0;
		if (hasPlaceholderRow)
			n = -1;
		n = n + getModel().getRowCount();
		return (n < 0) ? 0 : n;
	}

	/**
	 * Clear the current selection
	 */
	public final void clearSelection2() {
		this.getSelectionModel().clearSelection();
	}

	/**
	 * Selects a range of indices (inclusive) in the table
	 * 
	 * @param start
	 *            - the first row in the selection, inclusive
	 * @param end
	 *            - the last row in the selection, inclusive
	 */
	public final void selectRange(int start, int end) {
		// This adds to the current selection. RowLimitSelectionModel clamps only
		// setSelectionInterval, not addSelectionInterval.
		this.getSelectionModel().addSelectionInterval(start, end);
	}

	/**
	 * The placeholder row cannot be edited.
	 */
	@Override
	public boolean editCellAt(int row, int col, EventObject e) {
		if (isPlaceholderRow(row))
			return false;

		return super.editCellAt(row, col, e);
	}

	/**
	 * Parses a given string for a prepended index string and strips it out of
	 * the returned string
	 * 
	 * The assumption is that it will have the form: [INDEX]
	 * <space><name>
	 * 
	 * @param s
	 *            - the string to be parsed
	 * @return - the given string without the prepended index, or null if no
	 *         index prefix is found
	 */
	public static String stripIndexPrefix(String s) {
		String ret = null;
		int r;

		// Everything up to and including the first "] " is dropped, so "[3] Name" becomes "Name".
		// A string without "] " gives null.
		if (s != null && (r = s.indexOf("] ")) != -1)
			ret = s.substring(r + 2, s.length());

		return ret;
	}

	/**
	 * Focuses a text component, strips an index prefix from its text and
	 * selects all of its text.
	 */
	public static void focusAndSelect(Component c) {
		c.requestFocus();

		String origName;
		// c must be a JTextComponent. Its text changes only when it has an index prefix.
		if ((origName = stripIndexPrefix(((JTextComponent) c).getText())) != null)
			((JTextComponent) c).setText(origName);

		((JTextComponent) c).selectAll();
	}

	/** Prefixes a label with its index in brackets. */
	public static String formatIndexedLabel(int index, String base) {
		// (3, "Name") gives "[3] Name", which stripIndexPrefix turns back into "Name".
		return "[" + index + "] " + base;
	}

	/**
	 * @param bool
	 *            - the string representation of the boolean to be converted
	 * @return true if the string starts with t, T, y, Y or 1
	 */
	static final boolean isTruthy(String bool) {
		// Only the first character counts: "yes", "True" and "1" are true; null, "" and "0" are
		// false.
		return (bool != null
				&& bool.length() > 0
				&& (bool.charAt(0) == 't' || bool.charAt(0) == 'T'
						|| bool.charAt(0) == 'y' || bool.charAt(0) == 'Y' || bool
						.charAt(0) == '1')) ? true : false;
	}

	final public boolean isFocused() {
		return focused;
	}

	@Override
	public void focusGained(FocusEvent e) {
        focused = true;
		// Gaining focus with no selection selects the first row.
		if (getSelectionModel().isSelectionEmpty())
			selectRow(0);
		EditorStateManager.getInstance().updateEditPanel(ownEditPanel);

	}

	@Override
	public void focusLost(FocusEvent e) {
		// A temporary focus loss, such as to a popup, keeps the focused state and the edit panel.
		if (e != null && e.isTemporary())
			return;

        focused = false;
		// When focus moves to another PlaceholderRowTable, that table's focusGained picks the edit
		// panel.
		if (e != null
				&& !(e.getOppositeComponent() instanceof PlaceholderRowTable))
			EditorStateManager.getInstance().updateEditPanel(
					EditorStateManager.getInstance().getEditPanelType());
	}

	@Override
	public void onUpdate(UpdateEvent event) {
		if (event != UpdateEvent.EDITPANEL_CHANGED)
			return;

		EditPanelType panel = EditorStateManager.getInstance()
				.getEditPanelType();
		// Repeated events for the same panel are ignored.
		if (panel == activeEditPanel)
			return;

		// activate/deactivate
		boolean wasOwn = activeEditPanel == ownEditPanel;
		activeEditPanel = panel;
		boolean isOwn = activeEditPanel == ownEditPanel;
		// The theme changes only when this table's own panel becomes active or stops being active.
		// Losing it also clears focused.
		if (wasOwn != isOwn) {
			if (!isOwn && focused)
                focused = false;
			applyTheme(isOwn);
		}

	}
}
