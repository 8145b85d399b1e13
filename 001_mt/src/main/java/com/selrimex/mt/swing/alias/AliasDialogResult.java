/*
 * Outcomes of AliasDialog.showAliasDialog, returned to its caller.
 */
package com.selrimex.mt.swing.alias;

public enum AliasDialogResult
{
     ALIASES_CHANGED, 
     NO_ALIASES_CHANGED, 
     NO_ALIASES_TO_EDIT, 
     DIALOG_ALREADY_VISIBLE;
}
