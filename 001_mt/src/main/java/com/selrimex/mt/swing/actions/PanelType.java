/*
 * The panels that edit actions can address.
 */
package com.selrimex.mt.swing.actions;

/**
 * Various panels
 */
public enum PanelType {
    Project,
    Preset,
    Translator,
    Other
}
