/*
 * Help menu commands that HelpAction.actionPerformed dispatches on.
 */
package com.selrimex.mt.swing.actions;

public enum HelpCommand {
	about, wizard, help, readme,
	purchase,
	licenseWindow
}
