package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * BomeTableCellRenderer is a special TableCellRenderer which
 * tracks the rollover, selection and pressed state of the
 * rendered cell, taken from the BomeTableUI.
 */
final class BomeTableCellRenderer extends DefaultTableCellRenderer.UIResource {

    /** True if the rendered cell lies in the hovered row. */
    public boolean leadCell = false;
    /** Defines a selected cell in the table. */
    public boolean selected = false;
    /** True while the mouse button is held down on the table. */
    public boolean showFocus = false;
    /** Defines whether the cell is ENABLED (shows if the component
     * is enabled, not if the cell is selected. */
    public boolean enabled = true;
    public Color accentColor;
    private Color nonFocusSelectedBackground = null;
    private Color nonFocusSelectedForeground = null;
    private BomeTableUI ui;

    /**
     * Creates a new BomeTableCellRenderer.
     */
    public BomeTableCellRenderer(BomeTableUI ui) {
        this.ui = ui;
        setHorizontalAlignment(SwingConstants.LEFT);
    }

    // 输出 TableCellRenderer 单元表格 组件
    @Override
    public final Component getTableCellRendererComponent(
            JTable table,   // A JTable instance
            Object value,  // The value to assign to the cell at [row, column]
            boolean is_selected,    // True if cell is selected
            boolean has_focus,    // True if cell has focus
            int row, // The row of the cell to render
            int column // The column of the cell to render
    ) {
        Component c = super.getTableCellRendererComponent(table, value, is_selected, has_focus, row, column);
        // Only this renderer is restyled. Any other component from super is returned untouched.
        if (c != this) {
            return c;
        }

        // This replaces the focus border super sets, so a focused cell gets no outline.
        setBorder(BorderFactory.createEmptyBorder());

        // When the table is disabled, leadCell, selected and showFocus all end up false.
        enabled = table.isEnabled();
        boolean focused = table.isFocusOwner();

        // Is this a rollover?
        leadCell = (enabled && ui.hovering && row == ui.hoverRow);

        // Is this a selected cell?
        selected = (enabled && is_selected);

        // Is the mouse button held down on the table?
        showFocus = (enabled && ui.highlightPending);

        if (selected) {
            // The table's own selection colors are used only while it owns focus.
            if (focused) {
                setBackground(ui.getTable().getSelectionBackground());
                setForeground(ui.getTable().getSelectionForeground());
            } else {
                // The client property is read once and cached. Later changes to it are not picked
                // up by this renderer.
                if (nonFocusSelectedForeground == null) {
                    nonFocusSelectedForeground = (Color) table.getClientProperty("BomeTableUI.nonFocusSelectedForeground");
                    if (nonFocusSelectedForeground == null) {
                        nonFocusSelectedForeground = BomeTheme.textForeground;
                    }
                }
                setForeground(nonFocusSelectedForeground);
                if (nonFocusSelectedBackground == null) {
                    nonFocusSelectedBackground = (Color) table.getClientProperty("BomeTableUI.nonFocusSelectedColor");
                    if (nonFocusSelectedBackground == null) {
                        nonFocusSelectedBackground = BomeTheme.borderGray;
                    }
                }
                setBackground(nonFocusSelectedBackground);
            }
        } else {
            Color bg = ui.getTable().getBackground();
            // The alternate row color applies only when the application set no background of its
            // own (null or a UIResource). Rows 0, 2, 4 and so on get it.
            if (bg == null || bg instanceof javax.swing.plaf.UIResource) {
                Color alternate = UIManager.getColor("Table.alternateRowColor");
                if (alternate != null && (row % 2 == 0)) {
                    bg = alternate;
                }
            }

            setForeground(ui.getTable().getForeground());
            setBackground(bg);
        }
        return c;
    }
}
