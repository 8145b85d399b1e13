/*
 * Edits a pen-data action as a list of rows, each a PenDataRowPanel with parameter, scale and
 * variable combos, starting with one row. rows mirrors the row components added to this panel, and
 * each row carries its position in that list, which removeRow keeps in step. load rebuilds the
 * rows from a stored action and commit resets to a single row. handlePen gathers every row that
 * has a variable into three parallel int arrays for TabletJNI. updateHint prompts for a variable
 * while any row lacks one.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.TTransTabletAction$PenPosition;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComboBox;

public final class PenDataActionPanel extends TabletActionPanel
{
  /**
   * Holds the row panels in display order; each add or remove of a row child is paired with the
   * same change here so positions stay aligned.
   */
  ArrayList rows;

  public PenDataActionPanel()
  {
    this.rows = new ArrayList(4);
    this.setLayout(new VerticalStackLayout(2));
    TextAreaLogger.applyUiColor("Panel.background.darker", this);
    this.add(new HtmlLabel("Select the pen data, the number format, and which variable to set:"));
    this.addRow();
  }

  /**
   * All three flags are true, so the owning panel shows the pen row, the pen type combo and the
   * control-area row alongside this panel.
   */
  @Override
  public final boolean showsPenPanel()
  {
    return true;
  }

  @Override
  public final boolean isReadOnly()
  {
    return true;
  }

  @Override
  public final boolean isDirty()
  {
    return true;
  }

  @Override
  public final void load(final TTransTabletAction action)
  {
    // Existing rows are dropped first so loading never appends to a previous action's rows.
    this.clearRows();

    final int[] types = action.getPenDataParameters();
    final int[] scales = action.getPenDataScales();
    final int[] variables = action.getPenDataVariables();
    // The scale and variable arrays are read at the same positions, so each must hold at least
    // count entries.
    final int count = types.length;//all arrays should be the same length
    for (int i = 0; i < count; i++)
    {
      Constants.logDebug(this.getClass(), " PEN_DATA subtypes: "
          + types[i] + " scale: " + scales[i] + " variables: " + variables[i]);
      PenDataRowPanel panel = this.addRow();
      // selectIndex falls back to the first item when a stored value is outside a combo's range;
      // for example, type 9 in a five-item combo selects item 0.
      TabletActionPanel2.selectIndex(panel.getParameterCombo(), types[i]);
      TabletActionPanel2.selectIndex(panel.getScaleCombo(), scales[i]);
      TabletActionPanel2.selectIndex(panel.getVariableCombo(), variables[i]);
    }
    // An action with no pen data still gets one empty row, so the panel never shows zero rows
    // after load.
    if (0 == count)
    {
      this.addRow();
    }
    this.updateHint();
    // clearRows and addRow change children without revalidating, so layout is refreshed once here.
    this.revalidate();
  }

  @Override
  public final void commit()
  {
    // With exactly one row, that row is kept with its current selections; any other count is
    // replaced by one fresh row.
    if (this.rows.size() != 1)
    {
      this.clearRows();
      this.addRow();
    }
    updateHint();
  }

  @Override
  public final void handlePen(final int screen_tab_index,
                              final int tab_tablet_pen_index,
                              final int tab_pen_type_index,
                              final ScreenControl screenControl,
                              final TTransTabletAction$PenPosition pos)
  {
    if (TranslatorController.getInstance().isUnlocked())
    {
      final TranslatorSelection trackSelection = TranslatorSelection.getInstance();
  
      // Skips creation when no translator index is selected.
      if (trackSelection.hasTranslatorIndex())
      {
        Constants.logDebug(this.getClass(),
            "Tablet.translatorChanged(): Translator: TabletIndex: " + screen_tab_index +
            " Region: " + screenControl);
        ArrayList parameterArray = new ArrayList();
        ArrayList scaleArray = new ArrayList();
        ArrayList variableArray = new ArrayList();
  
        for (int i = 0; i < this.rows.size(); ++i)
        {
          int index = 0;
          int valueChoiceIndex = 0;
          String variableName = null;
          PenDataRowPanel panel = (PenDataRowPanel) this.rows.get(i);
          JComboBox parameterCombo = panel.getParameterCombo();
          JComboBox scaleCombo = panel.getScaleCombo();
          JComboBox variableCombo = panel.getVariableCombo();
          Constants.logDebug(
              this.getClass(),
              "\tTranslator: Panel[" + panel.getIndex() + "]:"
                  + " DataType: " + parameterCombo.getSelectedItem() + " DataScale: "
                  + scaleCombo.getSelectedItem() + " Variable: "
                  + variableCombo.getSelectedItem());
  
          final Object selectedItem = variableCombo.getSelectedItem();
          // Rows without a chosen variable are skipped, so the arrays can be shorter than rows.
          // With three rows whose middle one has no variable, two entries are sent, taken from
          // rows 0 and 2.
          if (selectedItem != null)
          {
            index = parameterCombo.getSelectedIndex();
            valueChoiceIndex = scaleCombo.getSelectedIndex();
            variableName = (String) variableCombo.getSelectedItem();
            // Parameter and scale are sent as combo positions, and the variable as the index
            // VarOrNumber gives for its name.
            parameterArray.add( Integer.valueOf(index) );
            scaleArray.add( Integer.valueOf(valueChoiceIndex) );
            variableArray.add( Integer.valueOf(VarOrNumber.getVariableIndex(variableName)) );
          }
        }
  
        // The three lists always grow together, so one count sizes all the int arrays the native
        // call takes.
        final int _parameterCount = variableArray.size();
        final int[] _valueParameter = new int[_parameterCount];
        final int[] _valueChoice = new int[_parameterCount];
        final int[] variableArray2 = new int[_parameterCount];
        for (int i = 0; i < _parameterCount; ++i)
        {
          _valueParameter[i] = ((Integer) parameterArray.get(i)).intValue();
          _valueChoice[i] = ((Integer) scaleArray.get(i)).intValue();
          variableArray2[i] = ((Integer) variableArray.get(i)).intValue();
        }
  
        TabletJNI.createTabletPenDataTranslation(
            trackSelection.getPresetIndex(),
            trackSelection.getTranslatorIndex(),
            screen_tab_index, tab_tablet_pen_index, tab_pen_type_index,
            pos,
            screenControl,
            _valueParameter,
            _valueChoice,
            variableArray2);
        TranslatorController.getInstance().setEnabled(true);
        updateHint();
      }
    }
  }
  
  /**
   * Stops at the first row with no variable, so one prompt is posted however many rows lack one.
   */
  private void updateHint()
  {
    if (null != listener)
    {
      boolean variableMissing = false;
      for (int i = 0; i < this.rows.size(); ++i)
      {
        PenDataRowPanel penDataRowPanel = (PenDataRowPanel) this.rows.get(i);
        if (penDataRowPanel.getVariableCombo().getSelectedItem() == null)
        {
          variableMissing = true;
          break;
        }
      }
      if (variableMissing)
      {
        listener.onPanelMessage(this, "Select a variable to be assigned with pen data.");
      }
    }
  }

  /**
   * The new row gets the current row count as its index, for example 0 for the first row. It is
   * appended both as a child and to rows before the remove buttons are refreshed.
   */
  final PenDataRowPanel addRow()
  {
    final PenDataRowPanel penDataRowPanel = new PenDataRowPanel(this, this.rows.size());
    this.add(penDataRowPanel);
    this.rows.add(penDataRowPanel);
    this.refreshRowButtons();
    return penDataRowPanel;
  }

  private void clearRows()
  {
    for (int i = 0; i < this.rows.size(); ++i)
    {
      final PenDataRowPanel penDataRowPanel = (PenDataRowPanel) this.rows.get(i);
      this.remove(penDataRowPanel);
    }
    this.rows.clear();
  }

  /**
   * Only the first row's remove button is set here: it is enabled only when there is more than one
   * row, so a lone row cannot be removed through it. The hint is reposted because adding or
   * removing rows can change whether a variable is missing.
   */
  final void refreshRowButtons()
  {
    if (this.rows.size() > 0)
    {
      ((PenDataRowPanel) this.rows.get(0)).getRemoveButton().setEnabled(this.rows.size() > 1);
    }
    updateHint();
  }

  // Removes the row at the given index and renumbers the rows after it
  static void removeRow(PenDataActionPanel panel, int index)
  {
    // The component is taken out before its list entry, because the list position is what locates
    // it.
    panel.remove((Component) panel.rows.get(index));
    panel.rows.remove(index);
    // Each later row moves up one place, so removing row 1 of four turns rows 2 and 3 into rows 1
    // and 2.
    for (; index < panel.rows.size(); index++)
    {
      PenDataRowPanel row = (PenDataRowPanel) panel.rows.get(index);
      row.setIndex(row.getIndex() - 1);
    }
    panel.refreshRowButtons();
  }

}
