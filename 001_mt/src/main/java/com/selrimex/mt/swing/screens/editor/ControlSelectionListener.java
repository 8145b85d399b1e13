package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.ScreenControl;

/**
 * Interface to notify clients when a new control is selected in the editor.
 */
public interface ControlSelectionListener
{
    /**
     * A null control means that no control should be selected.
     */
    void onControlSelected(ScreenControl control);
}
