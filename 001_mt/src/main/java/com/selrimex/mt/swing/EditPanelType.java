package com.selrimex.mt.swing;

/**
 * Kind of panel shown in the editor area.
 */
public enum EditPanelType 
	{ TRIGGER, PRESET, PROJECT, SHARED };
