package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for the BomeTableUI. It records the rollover, selection
 * and pressed state of the rendered cell and sets selection and
 * alternate row colors.
 */
final class TableRowRenderer extends DefaultTableCellRenderer.UIResource
{

	/**
	 * Set on each render call for the cell being painted, so they describe only the most recently
	 * rendered cell.
	 */
	public boolean rolloverCell = false;
	public boolean selectedCell = false;
	public boolean armedCell = false;
	public boolean tableEnabled = true;
	public Color customColor;
	public final Color grayColor = Color.gray;
	private final Color lightGrayColor = Color.lightGray;
	private BomeTableUI ui;

	public TableRowRenderer(final BomeTableUI ui)
	{
		super();

		//	Remember our UI instance
		this.ui = ui;

		//	Left-align the cell text
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column)
	{
		final Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		//	Only adjust the component if it is this renderer
		if (c == this)
		{
			//	Clear border
			setBorder(BorderFactory.createEmptyBorder());

			//	Get UI states
			tableEnabled = table.isEnabled();
			final boolean tableHasFocus = table.isFocusOwner();
			// A disabled table clears rollover, selection and armed states.
			rolloverCell = tableEnabled && ui.hovering && row == ui.hoverRow;
			selectedCell = tableEnabled && isSelected;
			// Armed does not depend on the row; every cell reports it while the mouse button is
			// down.
			armedCell = tableEnabled && ui.highlightPending;

			//	Selected and normal row state
			if (selectedCell)
			{
				//	Explicitely set selection foreground
				setForeground(ui.getTable().getSelectionForeground());

				//	Adjust background according to whether the table has focus or not
				if (!tableHasFocus)
					c.setBackground(lightGrayColor);
				else
					setBackground(ui.getTable().getSelectionBackground());
			} else
			{
				//	Get background and alternate background
				Color background = ui.getTable().getBackground();
				final Object alternateBackground = UIManager.get("Table.alternateRowColor");

				//	Change background according to whether the table row is alternate or not
				if (((background == null) || (background instanceof javax.swing.plaf.UIResource)) && (alternateBackground != null) && (alternateBackground instanceof ColorUIResource) && (row % 2 == 0))
				{
					background = (ColorUIResource)alternateBackground;
				}

				//	Explicitely set foreground and background
				setForeground(ui.getTable().getForeground());
				// Set explicitly every time; otherwise colors from the previous cell would carry
				// over.
				setBackground(background);
			}
		}

		//	Return component used for rendering
		return c;
	}
}
