/*
 * Names the project and program commands. Each index is its ordinal, and COUNT gives the number of
 * constants.
 */
package com.selrimex.mt.swing.actions;

public enum ProjectAction {

	newProject,
	openProject,
	saveProject,
	saveAsProject,
	saveProjectAsText,
	closeProject,
	restartProject,
	exitProgram;

	public final int index;
	public static final int COUNT = ProjectAction.values().length;

	private ProjectAction() {
		index = ordinal();
	}

}
