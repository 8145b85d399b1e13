/*
 * Names each action kind that TranslatorAction.actionPerformed dispatches on.
 */
package com.selrimex.mt.swing.actions;

public enum TranslatorCommand {
  newT,
  rename,
  duplicate,
  activate,
  deactivate,
  mUp,
  mDown,
  mTop,
  mBottom,
  cut,
  copy,
  paste,
  delete
}
