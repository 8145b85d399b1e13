package com.selrimex.mt.swing.alias;

/**
 * Entries marked "do not ask" have a setting that lets showMessage skip the dialog and return
 * YES_OPTION. The two delete-preset entries share one setting, and so do the two delete-translator
 * entries.
 */
public enum MessageType
{
	logInfo,					// "Log window may need a lot of resources ..." ("do not show in future")
	exitQuestion,				// "Do you really want to quit app-x?" ("do not ask in future")
	savedInfo,					// "Project successfully saved." ("do not show in future")
	savedInfoNoPorts,			// "Project has been saved, but does not have port selections." ("do not show in future")
	overrideFileQuestion,		// "File exists, do you want to overwrite?" 
	saveProjectQuestion,		// "You have edited the project, want to save?"
	saveExistingProjectQuestion,// "You have edited the project, want to save?" with info
	deletePresetQuestion,		// "Are you sure to delete preset x?" ("do not ask in future")
	deleteSelectedPresetQuestion,// "Are you sure to delete the selected presets?" ("do not ask in future")
	deleteTranslatorQuestion,	// "Are you sure to delete translator x?" ("do not ask in future")
	deleteSelectedTranslatorsQuestion, // "Are you sure to delete the selected translators?" ("do not ask in future")
	undefinedExceptionInfo,		// "Problem starting up this program.
								//				Please reinstall it." with info
	adjustVirtualMIDIPortsQuestion,// "This file uses more virtual ports, add the missing ports now?" ("do not ask in future")
}
