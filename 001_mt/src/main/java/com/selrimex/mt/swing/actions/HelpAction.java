/*
 * Lists the Help menu commands. Each index equals the ordinal, and COUNT sizes the table of
 * registered actions.
 */
package com.selrimex.mt.swing.actions;

public enum HelpAction {
	
	help,

	getSupport,
	forums,
	videoTutorials,
	checkForUpdates,
	purchase,
	purchaseReminder1,
	purchaseReminder2,
	enterLicenseKeyDummy,
	licenseWindow,
	removeLicense,
	
	about;
	
	public final int index;
	public static final int COUNT = HelpAction.values().length;

	private HelpAction() {
		index = ordinal();
	}

}
