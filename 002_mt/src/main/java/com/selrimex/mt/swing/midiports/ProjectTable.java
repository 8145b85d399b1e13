/*
 * Shows the project name as the only row of a one-column, single-selection table, in a bold font
 * one point larger than the default. setProjectName stores the name with a leading space, reusing
 * row 0 once it exists, and selects that row. getProjectName returns the stored text with the
 * space, or an empty string while the table has no single row. Gaining focus switches the
 * controller to project mode.
 */
package com.selrimex.mt.swing.midiports;

import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;

import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * <p>Project Table .
 */
public final class ProjectTable extends JTable implements FocusListener {

  private DefaultTableModel projectModel = new ReadOnlyTableModel();

  /**
   * Single instance, created on the first getInstance call.
   */
  private static ProjectTable instance = null;

  /**
   * Static access to this instance.
   *
   * @return ProjectTable
   */
  public static ProjectTable getInstance() {

    if (instance == null) {
      instance = new ProjectTable();
    }

    return instance;
  }

  private ProjectTable() {
    super();
    super.setModel(projectModel);
    setShowGrid(false);
    this.setShowVerticalLines(false);
    this.setShowHorizontalLines(false);
    this.projectModel.addColumn("projectName");
    this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.setFont(new java.awt.Font(this.getFont().getName(), Font.BOLD,   this.getFont().getSize() + 1));
    this.addFocusListener(this);
  }

  /**
   * Sets the name to the ProjectTable.
   *
   * @param name String
   */
  public final void setProjectName(String name) {
    // The leading space is kept in the stored value, e.g. "Demo" is stored as " Demo".
    Object row_data[] = {" "+name};

    // With no row yet, a row is added; with one row, its cell is replaced, so repeated calls keep
    // a single row.
    if (projectModel.getRowCount() == 1) {
        projectModel.setValueAt(" "+name, 0, 0);
    } else {
      projectModel.addRow(row_data);
    }

    this.getSelectionModel().setSelectionInterval(0, 0);
  }

  /**
   * Returns the Name of the Project.
   *
   * @return String
   */
  public final String getProjectName() {
    String s = "";
    if (projectModel.getRowCount() == 1) {
      s = (String)projectModel.getValueAt(0, 0);
    }
    return s;
  }

  /* *****************************************************************************************************************
   *  FocusListener implementation.
   */
  public final void focusGained(FocusEvent fe) {
    // The mode is changed only when it is not already PROJECT.
    if (TranslatorController.getInstance().getMode() != ViewMode.PROJECT)
      TranslatorController.getInstance().setMode(ViewMode.PROJECT);
  }

  public final void focusLost(FocusEvent fe) { }
  /* **************************************************************************************************************** */
}
