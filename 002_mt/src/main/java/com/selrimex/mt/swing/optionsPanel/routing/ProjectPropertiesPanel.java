/*
 * Header for the project options. On each result in project view, it sets the inherited title
 * label to the project name from ProjectTable.
 */
package com.selrimex.mt.swing.optionsPanel.routing;

import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.midiports.ProjectTable;
import com.selrimex.mt.swing.optionsPanel.PanelHeader;

public final class ProjectPropertiesPanel extends PanelHeader {

    @Override
    public final void onResult(Marker marker) {
        if (TranslatorController.getInstance().getMode() != ViewMode.PROJECT) {
            return;
        }
        // The title is skipped while the inherited label is null.
        if (titleLabel != null) {
            titleLabel.setText("Project Properties: " + ProjectTable.getInstance().getProjectName());
        }
    }

}
