/*
 * Abstract base for action editor panels: it holds a fixed multiple flag, and subclasses supply
 * the action type, apply, and optionally the empty activate and deactivate2 hooks.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.optionsPanel.editors.AbstractEditPanel;

public abstract class ActionPanel extends AbstractEditPanel {
	
	protected boolean multiple;

	public ActionPanel(boolean multiple) {
		this.multiple = multiple;
	}

	public final boolean isMultiple() {
		return multiple;
	}

	public abstract TTransType getType();

	public abstract void apply();

	public void activate() {
	}

	public void deactivate2() {
	}

}
