package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.swing.screens.ScreenControlComponent;
import com.selrimex.mt.swing.screens.Refreshable;

/**
 * An instance of this class listens to a ScreenEditorPanel and performs the
 * appropriate actions when items in the screen are selected.
 */
public interface ScreenEditorListener extends Refreshable {

    /**
     * Callback from the ScreenEditorPanel. Passes in the component whose
     * selection changed and whether it was selected or deselected.
     *
     * @param sc the component whose selection changed
     * @param fromSelect true if it was selected, false if deselected
     */
    public abstract void onSelectionChanged(ScreenControlComponent sc, boolean fromSelect);


    /**
     * Invoked when the selection changed during a batch of selection changes.
     */
    public abstract void onChanged();


    /**
     * Invoked when a ScreenControlComponent is double-clicked.
     */
    public abstract void onDoubleClick();


    /**
     * Invoked when a ScreenControlComponent is right-clicked.
     *
     * @param scc the clicked component
     * @param locationOnScreenX x position of the click within the component
     * @param locationOnScreenY y position of the click within the component
     */
    public abstract void onRightClick(ScreenControlComponent scc, int locationOnScreenX, int locationOnScreenY);

}
