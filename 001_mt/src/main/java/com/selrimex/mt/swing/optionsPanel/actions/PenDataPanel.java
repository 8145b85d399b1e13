/*
 * Edits a pen-data tablet action as a list of rows, each a PenDataRowPanel with combos for data
 * type, scale and variable; the panel starts with one row. applyTabletAction rebuilds the rows
 * from the action's three parallel arrays, and reset returns the panel to a single row.
 * onPenEvent, called by the host, gathers the rows that have a variable into three int arrays and
 * writes them with TabletJNI. addRow and removeRow keep the rows list, the child components and
 * each row's stored index in step, and keep the first row's remove button disabled while it is the
 * only row.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.TTransTabletAction.PenPosition;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComboBox;

public final class PenDataPanel extends ActionPanel2
{
    /**
     * Mirrors the row components added to this panel, in display order; a row's stored index
     * equals its position here.
     */
    ArrayList<PenDataRowPanel> rows;

    public PenDataPanel()
    {
        this.rows = new ArrayList<PenDataRowPanel>(4);
        this.setLayout(new VerticalVariableLayout(2));
        SwingUtils.applyUiBackground("Panel.background.darker", this);
        // The label stays as the first child, and rows are appended below it.
        this.add(new CollapsibleLabel("Select the pen data, the number format, and which variable to set:"));
        this.addRow();
    }
    
    @Override
    public final boolean isReady() {
        // True for all three flags, so the host shows its pen selector, its control area and its
        // pen-type combo for this panel.
        return true;
    }
    
    @Override
    public final boolean isRepeatable() {
        return true;
    }
    
    @Override
    public final boolean isActive() {
        return true;
    }
    
    @Override
    public final void applyTabletAction(final TTransTabletAction tTransTabletAction) {
        // Existing rows are dropped first, so loading replaces the rows instead of appending to
        // them.
        this.clearRows();
        final int[] penDataParameters = tTransTabletAction.getPenDataParameters();
        final int[] penDataScales = tTransTabletAction.getPenDataScales();
        final int[] penDataVariables = tTransTabletAction.getPenDataVariables();
        // The scale and variable arrays are indexed by i, so they must be at least as long as the
        // parameter array.
        final int n3 = penDataParameters.length;
        for (int i = 0; i < n3; ++i) {
            Constants.logDebug((Class)this.getClass(), " PEN_DATA subtypes: " + penDataParameters[i] + " scale: " + penDataScales[i] + " variables: " + penDataVariables[i]);
            final PenDataRowPanel addRow;
            // Each stored value is used as a combo index; selectIndex maps an out-of-range value
            // to index 0 instead of failing.
            TabletActionPanel2.selectIndex((addRow = this.addRow()).getParameterBox(), penDataParameters[i]);
            TabletActionPanel2.selectIndex(addRow.getScaleBox(), penDataScales[i]);
            TabletActionPanel2.selectIndex(addRow.getVariableBox(), penDataVariables[i]);
        }
        // An action with no entries still gets one blank row for the user to fill in.
        if (n3 == 0) {
            this.addRow();
        }
        this.updateStatus();
        // Rows were replaced after layout, so the panel must be laid out again.
        this.revalidate();
    }
    
    @Override
    public final void reset() {
        // Nothing happens when exactly one row exists, so a lone row keeps its selections; with 3
        // rows, all are dropped and one fresh row is added.
        if (this.rows.size() != 1) {
            this.clearRows();
            this.addRow();
            this.updateStatus();
        }
    }
    
    @Override
    public final void onPenEvent(final int n, final int n2, final int n3, final ScreenControl region, final PenPosition whichProximity) {
        if (!EditorStateManager.getInstance().isUpdatesEnabled()) {
            return;
        }
        final TranslatorSelection instance;
        if ((instance = TranslatorSelection.getInstance()).hasTranslatorIndex()) {
            Constants.logDebug((Class)this.getClass(), "Tablet.translatorChanged(): Translator: TabletIndex: " + n + " Region: " + region);
            // Parallel lists of type index, scale index and variable index, filled only for rows
            // that have a variable.
            final ArrayList list = new ArrayList();
            final ArrayList list2 = new ArrayList();
            final ArrayList list3 = new ArrayList();
            for (int i = 0; i < this.rows.size(); ++i) {
                final PenDataRowPanel penDataRowPanel;
                final JComboBox dataTypeCombo = (penDataRowPanel = this.rows.get(i)).getParameterBox();
                final JComboBox scaleCombo = penDataRowPanel.getScaleBox();
                final JComboBox variableCombo = penDataRowPanel.getVariableBox();
                Constants.logDebug((Class)this.getClass(), "\tTranslator: Panel[" + penDataRowPanel.getIndex() + "]: DataType: " + dataTypeCombo.getSelectedItem() + " DataScale: " + scaleCombo.getSelectedItem() + " Variable: " + variableCombo.getSelectedItem());
                // rows without a variable are not sent
                if (variableCombo.getSelectedItem() != null) {
                    // Type and scale are sent as combo positions, while the variable is turned
                    // from its shown string into an index through VarOrNumber.
                    final int selectedIndex = dataTypeCombo.getSelectedIndex();
                    final int selectedIndex2 = scaleCombo.getSelectedIndex();
                    list.add(selectedIndex);
                    list2.add(selectedIndex2);
                    list3.add(VarOrNumber.getVariableIndex((String)variableCombo.getSelectedItem()));
                }
            }
            // The arrays are sized by the included rows: with two rows where the second has no
            // variable, each array has length 1.
            final int[] array = new int[list3.size()];
            final int[] array2 = new int[list3.size()];
            final int[] array3 = new int[list3.size()];
            for (int j = 0; j < list3.size(); ++j) {
                array[j] = (int)list.get(j);
                array2[j] = (int)list2.get(j);
                array3[j] = (int)list3.get(j);
            }
            // n, n2 and n3 are the host's tablet, pen and pen-type indices, each already shifted
            // so that -1 means any.
            TabletJNI.createTabletPenDataTranslation(instance.getPresetIndex(), instance.getTranslatorIndex(), n, n2, n3, whichProximity, region, array, array2, array3);
            EditorStateManager.getInstance().markChanged();
            this.updateStatus();
        }
    }
    
    private void updateStatus() {
        if (this.listener != null) {
            boolean b = false;
            for (int i = 0; i < this.rows.size(); ++i) {
                // A row lacking a variable is left out by onPenEvent, so the hint prompts the user
                // to fill it in.
                if (((PenDataRowPanel)this.rows.get(i)).getVariableBox().getSelectedItem() == null) {
                    b = true;
                    break;
                }
            }
            if (b) {
                this.listener.onActionMessage(this, "Select a variable to be assigned with pen data.");
            }
        }
    }
    
    final PenDataRowPanel addRow() {
        // The new row gets the current size as its index, so indices run from 0 to size-1.
        final PenDataRowPanel row = new PenDataRowPanel(this, this.rows.size());
        this.add(row);
        this.rows.add(row);
        this.updateRemoveEnabled();
        return row;
    }
    
    private void clearRows() {
        for (int i = 0; i < this.rows.size(); ++i) {
            // The rows are only taken out of the container; applyTabletAction revalidates
            // afterwards.
            this.remove((Component)this.rows.get(i));
        }
        this.rows.clear();
    }
    
    // the only remaining row cannot be removed
    final void updateRemoveEnabled() {
        // Only row 0's button is changed, so after removeRow(0) the former second row, now first,
        // gets the right state here.
        if (this.rows.size() > 0) {
            this.rows.get(0).getRemoveButton().setEnabled(this.rows.size() > 1);
        }
    }
    
    // removes a row and renumbers the rows after it
    final void removeRow(int index) {
        this.remove((Component)this.rows.get(index));
        this.rows.remove(index);
        // After removing index 1 from rows 0 to 3, the old rows 2 and 3 move to positions 1 and 2,
        // and each stored index is lowered by one to match.
        for (; index < this.rows.size(); ++index) {
            final PenDataRowPanel row = this.rows.get(index);
            row.setIndex(row.getIndex() - 1);
        }
        this.updateRemoveEnabled();
    }
}
