package com.selrimex.mt.swing.settings;

/**
 * Section Info. Contains the information about a section in settings.
 */
public final class SectionInfo {

	/**
	 * Constructor
	 */
	public SectionInfo(final String title, final String description) {
		// Both fields are public and not final.
		this.caption = title;
		this.description = description;
	}

	/**
	 * Title
	 */
	public String caption;

	/**
	 * Description of the setting
	 */
	public String description;
}
