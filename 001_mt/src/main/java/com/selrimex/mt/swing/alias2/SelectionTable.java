/*
 * Extends JTable with Home and End row selection, checked range selection and header colouring. On
 * macOS, Home, End and their Shift forms are bound to the four Select*Action classes, which call
 * selectFirst and selectLast. On other systems the existing Ctrl+Home and Ctrl+End bindings are
 * copied onto the plain keys. Every selection change made here goes through setSelectionRange,
 * which clamps or rejects row indices against the model's row count and scrolls the first selected
 * row into view.
 */
package com.selrimex.mt.swing.alias2;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.TableModel;

public class SelectionTable extends JTable {

	public SelectionTable(TableModel dm, ListSelectionModel sm) {
		// A null column model makes JTable build its columns from the table model.
		super(dm, null, sm);

		if (Constants.isMacOs()) {
			bindAction(KeyEvent.VK_HOME, 0, "selectFirst",
					new SelectFirstAction(this));
			bindAction(KeyEvent.VK_END, 0, "selectLast", new SelectLastAction(
					this));
			bindAction(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK,
					"selectFirstExtendSelection", new SelectFirstExtendAction(
							this));
			bindAction(KeyEvent.VK_END, InputEvent.SHIFT_MASK,
					"selectLastExtendSelection", new SelectLastExtendAction(
							this));
		} else {
			// Select the first and last rows using HOME/END
			InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			ActionMap am = getActionMap();
			if (im != null && am != null) {
				copyKeyBinding(im, am, KeyEvent.VK_HOME, 0);
				copyKeyBinding(im, am, KeyEvent.VK_END, 0);
				copyKeyBinding(im, am, KeyEvent.VK_HOME,
						InputEvent.SHIFT_MASK);
				copyKeyBinding(im, am, KeyEvent.VK_END, InputEvent.SHIFT_MASK);
			}
		}

		// Null traversal keys make the table inherit its parent's focus keys instead of keeping
		// JTable's own set.
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
				null);

		// The header starts in the unfocused style, which uses the disabled foreground colour.
		applyTheme(false);
	}

	/**
	 * Without extend, selects row 0 alone. With extend, adds rows 0 through the current lead, so a
	 * lead of 5 adds rows 0 to 5, and a missing lead (-1) becomes 0. In both cases the lead moves
	 * to row 0.
	 */
	protected final void selectFirst(boolean extend) {
		int lead = 0;
		if (extend) {
			lead = getSelectionModel().getLeadSelectionIndex();
			if (lead < 0) {
				lead = 0;
			}
		}
		setSelectionRange(0, lead, 0, extend);
	}

	/**
	 * The last row is rowCount - 1, e.g. 9 for 10 rows. With extend, the lead is passed as the
	 * range start, clamped to the last row, and a missing lead (-1) falls back to the last row.
	 */
	protected final void selectLast(boolean extend) {
		// For an empty table last is -1, and setSelectionRange returns at once because rowCount is
		// 0.
		int last = rowCount() - 1;
		int lead = last;
		if (extend) {
			lead = getSelectionModel().getLeadSelectionIndex();
			if (lead > last || lead < 0) {
				lead = last;
			}
		}
		setSelectionRange(lead, last, last, extend);
	}

	// Reuses the CTRL binding of a key for the key without CTRL
	private static void copyKeyBinding(InputMap im, ActionMap am, int key,
			int modifier) {
		Object action;
		if ((action = im.get(KeyStroke.getKeyStroke(key, modifier
				| InputEvent.CTRL_MASK))) != null) {
			// The plain key is rebound only when the Ctrl binding's action name is found in the
			// action map.
			if (am.get(action) != null) {
				im.put(KeyStroke.getKeyStroke(key, modifier), action);
			}
		}
	}

	/**
	 * Uses the rectangle of the row's first cell, so the view scrolls vertically to the row and
	 * horizontally toward column 0.
	 */
	public final void scrollToRow(int row) {
		scrollRectToVisible(getCellRect(row, 0, true));
	}

	/**
	 * Uses the WHEN_FOCUSED maps returned by the getters without arguments, so these bindings work
	 * only while the table has focus. Any earlier action stored under the same name is replaced.
	 */
	protected final void bindAction(int keyCode, int mods,
			final String actionName, Action action) {

		InputMap im = getInputMap();
		ActionMap am = getActionMap();

		im.put(KeyStroke.getKeyStroke(keyCode, mods), actionName);
		am.put(actionName, action);
	}

	/**
	 * Counts rows in the model, not the view. This class sets no row sorter, so the two counts
	 * match.
	 */
	public int rowCount() {
		return getModel().getRowCount();
	}

	/**
	 * A lead of -1 lets setSelectionRange make this single row the lead.
	 */
	public final void selectRow(int row) {
		setSelectionRange(row, row, -1, false);
	}

	/**
	 * Replaces the selection with first through last, clamping the end, so (2, 20) on 10 rows
	 * selects rows 2 to 9. The lead is left unchanged unless first equals last.
	 */
	public final void selectRowRange(int first, int last) {
		setSelectionRange(first, last, -1, false);
	}

	/**
	 * Sets a selection range according to the specified parameters
	 */
	private void setSelectionRange(int startRow, int endRow, int leadRow,
			boolean add) {

		int rowCount = rowCount();
		// An empty table ignores every request.
		if (rowCount == 0) {
			return;
		}
		// A negative start with a valid end starts at row 0.
		if (startRow < 0) {
			if (endRow >= 0) {
				startRow = 0;
			}
		}
		// A start past the last row is rejected, while an end past it is clamped to rowCount - 1.
		if (startRow >= rowCount) {
			return;
		}
		if (endRow >= rowCount) {
			endRow = rowCount - 1;
		}
		// An inverted range, such as start 5 and end 3, is rejected.
		if (startRow > endRow) {
			return;
		}
		// When both ends are negative, the range becomes -1..-1 and is passed to the selection
		// model as it is.
		if (startRow < 0 && endRow < 0) {
			startRow = endRow = -1;
		}
		ListSelectionModel sm = getSelectionModel();
		// A one-row range with no lead given uses that row as the lead. For example, selectRow(4)
		// sets the lead to 4 and then selects rows 4 to 4.
		if (leadRow < 0 && startRow == endRow) {
			leadRow = startRow;
		}
		if (leadRow >= 0) {
			sm.setLeadSelectionIndex(leadRow);
		}
		if (add) {
			sm.addSelectionInterval(startRow, endRow);
		} else {
			sm.setSelectionInterval(startRow, endRow);
		}
		// Scrolls only for a real row, so the -1..-1 case does not scroll.
		if (startRow >= 0) {
			scrollRectToVisible(new Rectangle(getCellRect(startRow, 0, true)));
		}
	}

	/**
	 * Falls back to the table itself when it has no header.
	 */
	protected JComponent getHeaderComponent() {
		return getTableHeader() != null ? getTableHeader() : this;
	}

	/**
	 * Both branches use the same background, and only the foreground changes: the text colour with
	 * focus, the disabled colour without. The corner step climbs from the header to a JScrollPane,
	 * checking the header's parent and then that parent's parent.
	 */
	protected final void applyTheme(boolean hasFocus) {
		JComponent headerComponent = getHeaderComponent();
		if (headerComponent != null) {
			Color bgColor;
			ColorUIResource fgColor;

			if (hasFocus) {
				bgColor = UIManager
						.getColor("Panel.background.darker");
				fgColor = BomeTheme.textForeground;
			} else {
				bgColor = UIManager
						.getColor("Panel.background.darker");
				fgColor = BomeTheme.disabledForeground;
			}
			headerComponent.setBackground(bgColor);
			headerComponent.setForeground(fgColor);

			// Set the colors of the corner panel...
			if (headerComponent == getTableHeader()) {

				// During the constructor the table is not yet inside a scroll pane, so this finds
				// none and only the header itself is coloured.
				JScrollPane scrollPane = null;

				if (headerComponent.getParent() != null) {
					if (headerComponent.getParent() instanceof JScrollPane) {
						scrollPane = (JScrollPane) headerComponent.getParent();
					} else if (headerComponent.getParent().getParent() instanceof JScrollPane) {
						scrollPane = (JScrollPane) headerComponent.getParent()
								.getParent();
					}
				}
				if (scrollPane != null) {
					scrollPane.getCorner(JScrollPane.UPPER_RIGHT_CORNER)
							.setBackground(bgColor);
				}
			}
		}
	}

}
