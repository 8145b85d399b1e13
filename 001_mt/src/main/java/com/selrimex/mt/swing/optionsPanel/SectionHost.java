package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.UpdateListener;

import javax.swing.JPanel;

/**
 * Content panel of an edit panel section.
 */
public abstract class SectionHost extends JPanel implements UpdateListener {
	/**
	 * Back link set by the EditSection constructor; null until then.
	 */
	private EditSection section;
	
	/**
	 * Return the panel container control.
	 * @return Edit panel section. Only null when object not yet added to section.
	 */
	public final EditSection getSection() {
		return section;
	}

	/**
	 * Set the edit panel section when added to a new one.
	 */
	public final void setSection(EditSection section) {
		this.section = section;
	}
	
	/**
	 * Overrideable refresh function.
	 * <p><em>Default implementation is empty.</em>
	 */
	public void refresh() {
		//ok, do nothing
	}
}
