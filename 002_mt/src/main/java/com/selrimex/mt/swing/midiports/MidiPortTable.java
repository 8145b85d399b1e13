/*
 * Shows the MIDI port aliases of one direction in a table whose model it creates itself, so each
 * table owns exactly one MidiAliasTableModel and reaches it through getAliasModel. The model
 * supplies the checkbox, alias and state columns and reloads when the device list changes for its
 * direction. Checkbox edits go through the model's setValueAt, while a double click on the name or
 * state column asks the model to open or close that port. Callers select rows by alias, and read
 * back the selected alias, without handling row indices themselves.
 */
package com.selrimex.mt.swing.midiports;

import com.selrimex.mt.jni.MIDI;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;

/**
 * Table of MIDI port aliases: a checkbox column, the alias and its state.
 * Only the checkbox column is editable.
 */
public final class MidiPortTable extends JTable implements MouseListener {
    private MidiAliasTableModel tableModel;
    
    /** Constructor */
    public MidiPortTable(boolean pIsInput, AliasScope pScope) {
        super(new MidiAliasTableModel(pIsInput, pScope));
        // The model must be built before super runs, so it is fetched back from getModel; the cast
        // always holds because it is the instance just passed in.
        tableModel = (MidiAliasTableModel) getModel();
    
        this.setShowGrid(false);
        this.setShowVerticalLines(false);
        this.setShowHorizontalLines(false);
        
        final DefaultTableColumnModel pColumnModel = (DefaultTableColumnModel) this.getColumnModel();
        //first column is checkbox
        // second column is device name
        //third column is device state
        pColumnModel.getColumn(0).setMaxWidth(20);
        // Caps the checkbox column at 20 pixels and the state column at 60, so any width left over
        // goes to the alias name.
        pColumnModel.getColumn(2).setMaxWidth(60);
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        final Object aObj = UIManager.get("Table.background.brighter");
        // The look-and-feel entry is used only when it holds a ColorUIResource; otherwise the
        // default table background stays.
        if (aObj != null && aObj instanceof ColorUIResource) {
            this.setBackground((ColorUIResource) aObj);
        }
        this.addMouseListener(this);

        this.setToolTipText("<html>Check or uncheck to select the MIDI ports.<br>Double click to open/close the MIDI port.</html>");
    }
    
    public final MidiAliasTableModel getAliasModel() {
        return tableModel;
    }

    public final void selectAlias(final MIDI.Alias pAlias) {
        // indexOf gives -1 for a null alias, an unloaded list or no match, and then the current
        // selection is left unchanged.
        final int aRow = tableModel.indexOf(pAlias);
        if (aRow >= 0) {
            getSelectionModel().setSelectionInterval(aRow, aRow);
        }
    }

    public final MIDI.Alias getSelectedAlias() {
        final int aRow = getSelectedRow();
        if (aRow >= 0) {
            // Rows with no alias give an empty string from the model, which the instanceof check
            // turns into a null result.
            final Object aObj = getValueAt(aRow, 1);
            if (aObj != null) {
                if (aObj instanceof MIDI.Alias) {
                    return (MIDI.Alias) aObj;
                }
            }
        }
        return null;
    }
    
    /**
     * Overriden JTable method: aliases without a device are shown in italics.
     */
    @Override
	public final Component prepareRenderer(final TableCellRenderer pRenderer, final int pRow, final int pColumn) {
        final Component aComp = super.prepareRenderer(pRenderer, pRow, pColumn);
        if (pColumn == 1) {
            if (!tableModel.isDeviceAt(pRow)) {
                // Aliases without a device are drawn in italics; the font is derived from the one
                // the renderer already set for this cell.
                aComp.setFont(aComp.getFont().deriveFont(Font.ITALIC));
            }
        }
        return aComp;
    }

    /** MouseListener */
    public final void mouseClicked(final MouseEvent e) {
        if (e.getClickCount() == 2) {
            final Point pPoint = e.getPoint();
            final int aCol = columnAtPoint(pPoint);
            final int aRow = rowAtPoint(pPoint);
            // Column 0 is skipped so that double-clicking a checkbox only edits the check;
            // toggleAlias opens a closed or unplugged port and closes any other.
            if (aCol > 0 && aRow >= 0) {
                tableModel.toggleAlias(aRow);
            }
        }
    }

    /** MouseListener */
    public final void mouseEntered(final MouseEvent e) {}
    
    /** MouseListener */
    public final void mouseExited(final MouseEvent e) {}
    
    /** MouseListener */
    public final void mousePressed(final MouseEvent e) {}

    /** MouseListener */
    public final void mouseReleased(final MouseEvent e) {}

}
