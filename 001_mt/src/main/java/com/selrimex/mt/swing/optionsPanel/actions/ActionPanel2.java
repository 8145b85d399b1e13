package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.screens.ScreenControl;

import javax.swing.JPanel;

/**
 * Abstract base class for panels controlling actions.
 */
abstract class ActionPanel2 extends JPanel {
	
	/** Notifies owner of panel settings. */
	protected ActionPanelHost listener;

	public abstract boolean isReady();

	/**
	 * By default a panel is not repeatable; subclasses override this to allow it.
	 */
	public boolean isRepeatable() {
		return false;
	}

	/** Returns whether panel is currently active.
	 */
	public abstract boolean isActive();

	
	/**
	 * Reset controls to their initial states.
	 */
	public abstract void reset();

	/**
	 * Load tablet action into panel.
	 */
	public abstract void applyTabletAction (TTransTabletAction action);

	/**
	 * Handle a pen event at the given position.
	 */
	public abstract void onPenEvent (int phase, int x, int y, ScreenControl screen, TTransTabletAction.PenPosition quadrant);
	
	

}
