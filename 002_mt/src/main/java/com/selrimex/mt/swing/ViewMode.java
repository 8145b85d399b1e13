package com.selrimex.mt.swing;

/**
 * An enum describing the mode of an editor.
 */
public enum ViewMode
{
  /**
   * setMode shows a tab for every mode except SHARED.
   */
  TRIGGER, PRESET, PROJECT, SHARED
}
