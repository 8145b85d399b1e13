/*
 * Lazily created singleton table with one read-only column whose single row shows the project
 * name, with a leading space, in a bold font one point larger. Selection is limited to one row. A
 * double left click opens the project edit panel, and a PROJECT_RENAMED update reloads the shown
 * name from ProjectActions.
 */
package com.selrimex.mt.swing.alias2;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.actions.EditActions;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.actions.ViewActions;

public final class ProjectTable
	extends PlaceholderRowTable
	implements MouseListener {


	public static ProjectTable getInstance() {
		if (instance == null) {
			instance = new ProjectTable();
		}
		return instance;
	}


	private ProjectTable() {

		super(EditPanelType.PROJECT, new ReadOnlyTableModel());
		tableModel.addColumn("projectName");
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The font keeps its family but is made bold and one point larger.
		setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize() + 1));
		EditActions.bindKeys(this);
		addMouseListener(this);
		// The name "Untitled Project" is shown until a rename event supplies the real name.
		loadHoverIcon("Untitled Project");
	}

	@Override
	public final void onUpdate(UpdateEvent event) {
		super.onUpdate(event);
		if (event == UpdateEvent.PROJECT_RENAMED) {
			loadHoverIcon(ProjectActions.getProjectName());
		}
	}


	/**
	 * Shows the project name in the table's single row and selects that row.
	 * @param projectName the project name to be shown
	 */
	private void loadHoverIcon(String projectName) {

		// If the single row already exists, its cell is overwritten, so repeated calls never add a
		// second row.
		if (tableModel.getRowCount() == 1) {
			tableModel.setValueAt(" " + projectName, 0, 0);
		} else {
			final Object[] valueRow = new Object[1];
			valueRow[0] = " " + projectName;
			tableModel.addRow(valueRow);
		}
		// Row 0 is selected again after each load, which keeps the project row selected.
		getSelectionModel().setSelectionInterval(0, 0);
	}


	@Override
	public final void mouseClicked(MouseEvent event) {
		if (SwingUtilities.isLeftMouseButton(event) && (event.getClickCount() == 2)) {
			// Only a double click of the left button opens the panel. Single clicks and other
			// buttons do nothing.
			ViewActions.showPanel(EditPanelType.PROJECT, -1);
		}
	}


	@Override
	public final void mousePressed(MouseEvent event) {
	}


	@Override
	public final void mouseReleased(MouseEvent event) {
	}


	@Override
	public final void mouseEntered(MouseEvent event) {
	}


	@Override
	public final void mouseExited(MouseEvent event) {
	}


	private static ProjectTable instance;
}
