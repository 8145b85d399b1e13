/*
 * File-menu commands; ProjectAction.actionPerformed switches on these to pick its behaviour.
 */
package com.selrimex.mt.swing.actions;

public enum ProjectActionType {
	newProject,
	openProject,
	saveProject,
	saveAsProject,
	saveProjectAsText,
	closeProject,
	importSetProject,
	exportSetProject,
	restartProject,
	exitProgram
}
