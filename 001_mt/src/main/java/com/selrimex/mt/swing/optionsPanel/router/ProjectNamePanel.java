/*
 * Shows a header reading "Project: " followed by the project name. It is refreshed on project
 * selection, on a change to the project's unsaved changes state, or on a rename, while the project
 * panel is shown.
 */
package com.selrimex.mt.swing.optionsPanel.router;

import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.optionsPanel.HeaderPanel;

public final class ProjectNamePanel extends HeaderPanel
{
	@Override
	public final void onUpdate(final UpdateEvent k)
	{
		if (!(k == UpdateEvent.PROJECT_SELECTED
			|| k == UpdateEvent.PROJECT_HAS_CHANGES_CHANGE
			|| k == UpdateEvent.PROJECT_RENAMED))
		{
			return;
		}
		if (EditorStateManager.getInstance().getEditPanelType() == EditPanelType.PROJECT)
		{
			// Refreshes only once the header has a label, because initContent writes to
			// getHeaderLabel.
			if (hasLabel())
			{
				initContent();
			}
		}
	}
	
	@Override
	protected final void initContent()
	{
		// Each call reads the name again, so a rename appears at the next refresh.
		String projectName = ProjectActions.getProjectName();
		getHeaderLabel().setText("Project: "+projectName);
	}
}
