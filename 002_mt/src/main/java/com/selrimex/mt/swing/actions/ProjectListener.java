/*
 * Callback that ProjectAction invokes when a project is reset, opened or renamed.
 */
package com.selrimex.mt.swing.actions;

public interface ProjectListener {
	public void onProjectChanged();
}
