package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.swing.screens.ScreenBounds;
import com.selrimex.mt.swing.screens.ScreenControlComponent;

/**
 * Association container for pairs of ScreenControlComponents and their model bounds.
 */
final class ControlEntry {
    /**
     * The rendered component.
     */
    ScreenControlComponent control;
    /**
     * The model bounds.
     */
    ScreenBounds model;

    /**
     * Both references are stored as given, with no null check or copy; the package-private fields
     * stay mutable afterwards.
     */
    public ControlEntry(ScreenControlComponent control, ScreenBounds model) {
        this.control = control;
        this.model = model;
    }
}
