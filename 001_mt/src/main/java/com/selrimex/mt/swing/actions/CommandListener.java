/*
 * Receives the triggered action; commands are told apart by getId().
 */
package com.selrimex.mt.swing.actions;

public interface CommandListener {
    void onAction(CommandAction command);
}
