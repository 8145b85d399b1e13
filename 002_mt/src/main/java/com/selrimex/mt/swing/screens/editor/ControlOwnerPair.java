package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.swing.screens.ControlComponent;
import com.selrimex.mt.swing.screens.FrameRect;

/**
 * Pairs a screen {@link ControlComponent} with a {@link FrameRect}.
 */
final class ControlOwnerPair {
    
    /**
     * Package-visible and not final, so code in this package may reassign either field.
     */
    ControlComponent control;
    FrameRect owner;

    public ControlOwnerPair(ControlComponent control, FrameRect owner) {
        this.control = control;
        this.owner = owner;
    }
}
