package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.ResultCallback;

import javax.swing.JPanel;

/**
 * The Class SectionContent.
 * 
 */
public abstract class SectionContent extends JPanel implements ResultCallback {

	/** The section. */
	private OptionSection section;
	
	/**
	 * Gets the section.
	 * 
	 * @return the section
	 */
	public final OptionSection getSection () {
		// Null until setSection is called. The OptionSection constructor sets it, and subclasses
		// use it in onResult.
		return section;
	}
	
	/**
	 * Sets the section.
	 * 
	 * @param section the new section
	 */
	public final void setSection ( final OptionSection section ) {
		this.section = section;
	}
	
	/**
	 * Reload.
	 */
	public void reload () {}
}
