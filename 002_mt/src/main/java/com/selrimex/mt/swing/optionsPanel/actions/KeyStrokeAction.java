package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.swing.optionsPanel.editors.EditPanel;

/**
 * Base class for the keystroke actions panel.
 */
public abstract class KeyStrokeAction extends EditPanel {

	protected KeyStrokeAction() {
	}

	/**
	 * Rebuilds the stored translation from the panel's current settings.
	 */
	public abstract void refreshTranslation();

	//Empty methods
	public void onStart() {		
	}

	public void onStop() {		
	}
}
