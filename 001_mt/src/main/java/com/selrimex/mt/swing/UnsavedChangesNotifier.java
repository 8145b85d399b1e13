/*
 * Runs on the Swing thread after the unsaved-changes flag flips, reading the flag at run time and
 * updating the native window, listeners, autosave and the selected row.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;

final class UnsavedChangesNotifier implements Runnable
{
	private EditorStateManager owner;
	
	UnsavedChangesNotifier(EditorStateManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		MTHighLevel.setWindowHasUnsavedChanges(owner.hasUnsavedChanges);
		owner.fireUpdate(UpdateEvent.PROJECT_HAS_CHANGES_CHANGE);
		owner.getProjectState().scheduleAutoSave(owner.hasUnsavedChanges);
		owner.refreshSelectedTranslator();
	}
}
