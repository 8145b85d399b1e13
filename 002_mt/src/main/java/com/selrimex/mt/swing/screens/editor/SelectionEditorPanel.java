/*
 * Tracks which control views are selected, either in single-select mode with one selectedControl,
 * or in multi-select mode with a list kept sorted by control index. The selection is mirrored into
 * each view's locked flag. Presses, Ctrl or Cmd clicks, right-clicks and double-clicks on views
 * become selection changes and listener callbacks. Bulk changes run in a batch: notifications
 * raised inside it are folded into a single selectionCleared call when the outermost batch ends.
 * After each notification, unselected views that overlap a lower-indexed selected view are marked
 * active.
 */
package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.screens.ControlComponent;
import com.selrimex.mt.swing.screens.ScreenChangeListener;
import com.selrimex.mt.swing.screens.ScreenPanel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * An interactive control selection panel with support for notifying
 * {@link ScreenChangeListener}s.
 */
public class SelectionEditorPanel extends ScreenPanel implements
        MouseListener {

    /**
     * In single mode this holds the whole selection. In multi mode it holds the most recently
     * selected view and is cleared only when that view is deselected.
     */
    private ControlComponent selectedControl = null;
    private boolean multiSelect = false;
    /**
     * Holds ControlComponents. It is the authoritative sorted list in multi mode; in single mode
     * it can be stale until getSelectedControls refills it from selectedControl.
     */
    private LinkedList selectedControls = new LinkedList();

    /**
     * batchDepth is the nesting depth of open batches; refreshPending records that a notification
     * was held back during a batch.
     */
    private volatile int batchDepth = 0;
    private volatile boolean refreshPending = false;
    /**
     * One forwarder is shared by every view, so removeKeyListener with this same instance detaches
     * it again.
     */
    private KeyEventForwarder keyForwarder = new KeyEventForwarder(this);

    public SelectionEditorPanel() {
        addMouseListener(this);
        // Sets the inherited ready flag, which every mouse handler here checks before acting.
        ready = true;
    }

    /**
     * Opens or nests a batch. Only the outermost open clears refreshPending, so a refresh pending
     * from an inner level is kept. Every call must be paired with endBatch in a finally block, as
     * selectControls and selectOnlyView do.
     */
    private void onPortsReset() {
        if (batchDepth == 0) {
            refreshPending = false;
        }
        batchDepth++;
    }

    private void endBatch() {
        batchDepth--;
        // Only the outermost close that held back a notification sends one, and it is a
        // null-component refresh. Example: selectControls with three controls locks three views,
        // which produces one selectionCleared instead of three controlSelectionChanged calls.
        if (batchDepth == 0 && refreshPending) {
            notifyListeners(null, false);
        }
    }

    private boolean isBatching() {
        return batchDepth > 0;
    }

    @Override
    public final synchronized boolean setScreen(Screen screen) {
        // Views of the old screen are deselected, without repainting, before the screen is
        // swapped; setting the same screen again keeps the selection.
        if (screen != getScreen()) {
            applySelection(false, false, null);
        }

        return super.setScreen(screen);
    }

    public final void setReady(boolean ready) {
        // While false, the click, press and release handlers return at once.
        this.ready = ready;
    }

    @Override
    protected void onComponentsMoved() {
        super.onComponentsMoved();
        // Highlights depend on index order and overlap, so they are recomputed after any move.
        updateHighlights();
    }

    @Override
    protected ControlComponent addComponent(ScreenControl control, int index) {
        ControlComponent component = super.addComponent(control, index);
        if (component != null) {
            // Each added view reports mouse events for selection and forwards its keys to this
            // panel; a null view was not added and gets no listeners.
            component.addMouseListener(this);
            component.addKeyListener(keyForwarder);
        }
        return component;
    }

    @Override
    protected void removeComponent(ControlComponent component) {
        // remove other listeners
        if (component != null) {
            component.removeMouseListener(this);
            component.removeKeyListener(keyForwarder);
        }
        super.removeComponent(component);
    }

    // ---------------------------------------------------------------------- //
    // Selection Model
    // ---------------------------------------------------------------------- //

    public final void setMultiSelect(boolean multiSelect) {
        // Keeps only the most recently selected view. Example: in multi mode with A, B and C
        // selected and C last, switching to single deselects A and B and keeps C. Going from
        // single to multi seeds the list with the current control. If no control is current, every
        // view is deselected.
        if (this.multiSelect != multiSelect) {
            ControlComponent lastControl = this.selectedControl;
            // in single mode the list is refilled first so it holds the current control
            getSelectedControls();
            // iterate over a copy, deselecting may remove from the list
            for (Iterator iter = new LinkedList(this.selectedControls).iterator(); iter
                    .hasNext();) {
                // While switching from multi mode, multiSelect is still true here, so each
                // deselection removes the view from the list and leaves selectedControl alone.
                ControlComponent c = (ControlComponent) iter.next();
                if (c != lastControl)
                    setControlSelected(c, false);
            }
            this.multiSelect = multiSelect;
            // Restored after the loop so the kept view stays the current control in the new mode.
            this.selectedControl = lastControl;
        }
    }

    public final void setControlSelected(ControlComponent component,
            boolean selected) {
        // In multi mode a null component changes nothing.
        if (this.multiSelect) {
            // manually manage a list of selected components, sorted by
            // control index
            if (component == null) {
                return;
            }
            if (selected) // add to sorted selection list
            {
                // Duplicates are ignored. Otherwise the view goes before the first entry whose
                // index is greater than or equal to its own. Example: indices [2, 5, 9] plus 6
                // gives [2, 5, 6, 9]. Entries whose control is null are never used as insertion
                // points.
                if (!selectedControls.contains(component)) {
                    boolean added = false;
                    int n = selectedControls.size();
                    for (int i = 0; i < n; ++i) {
                        ControlComponent active = (ControlComponent) selectedControls
                                .get(i);
                        if (active.getControl() != null
                                && active.getControl().getIndex() >= component
                                        .getControl().getIndex()) {
                            selectedControls.add(i, component);
                            added = true;
                            break;
                        }
                    }
                    // The view is appended when the list is empty or every index is smaller.
                    if (!added)
                        selectedControls.add(component);
                }
            } else { // remove from selection list
                selectedControls.remove(component);
            }
        } else { // single select
            // Deselecting with a null argument means deselecting the current control.
            if (!selected && component == null) // deselect the current control
                component = selectedControl;

            if (selected && selectedControl != null
                    && component != selectedControl) {
                // last control becomes unlocked in single select mode
                if (selectedControl.isLocked()) {
                    // The previous view is unlocked directly, without a callback for it, so
                    // listeners hear only about the new selection. Inside a batch the pending flag
                    // makes sure a refresh still follows.
                    selectedControl.setLocked(false);
                    if (isBatching()) { // defer update until later
                        refreshPending = true;
                    }
                }
            }
        }

        // In multi-select, a deselect clears selectedControl only when it is that control.
        if (selected) {
            selectedControl = component;
        } else if (!this.multiSelect || component == selectedControl) {
            selectedControl = null;
        }

        // Toggle lock state if it has changed.
        // Listeners will receive callbacks.
        if (component != null && selected != component.isLocked()) {
            // Nothing happens when the lock already matches, so selecting an already selected view
            // again sends no callback.
            component.setLocked(selected);
            notifyListeners(component, selected);
        }
    }

    public final void selectControl(ScreenControl control, boolean selected) {
        // In multi mode a control with no matching view is ignored.
        ControlComponent component = findComponent(control);
        setControlSelected(component, selected);
    }

    public final void selectControls(ScreenControl[] controls) {
        // Clears the selection, then selects each control, inside one batch. In single mode each
        // selection replaces the previous one, so only the last control stays selected. Listeners
        // get one selectionCleared at the end, and only if some lock changed.
        onPortsReset();
        try {
            applySelection(false, false, null);
            for (ScreenControl control : controls) {
                selectControl(control, true);
            }
            this.repaint();
        } finally {
            endBatch();
        }
    }

    public final ControlComponent getSelectedControl() {
        return selectedControl;
    }

    /**
     * Returns the live list, not a copy. In single mode it is rebuilt on every call and holds zero
     * or one view. A caller that changes the selection while iterating should copy it first, as
     * setMultiSelect does.
     */
    public final List getSelectedControls() {
        if (!multiSelect) {
            selectedControls.clear();
            if (selectedControl != null) {
                selectedControls.add(selectedControl);
            }
        }
        return selectedControls;
    }

    /**
     * Counts without rebuilding the list.
     */
    public final int getSelectionCount() {
        if (!multiSelect) {
            return selectedControl != null ? 1 : 0;
        } else {
            return selectedControls.size();
        }
    }

    /**
     * In multi mode this is the control of the most recently selected view.
     */
    public final ScreenControl getSelectedScreenControl() {
        return selectedControl != null ? selectedControl.getControl() : null;
    }

    public final void setAllSelected(boolean selected) {
        // Selects every child view, or clears all of them, and then repaints.
        applySelection(selected, true, null);
    }

    private void applySelection(boolean selected, boolean doRepaint,
            ControlComponent exclusion) {
        // tell current control we're done with it
        if (selectedControl != null) {
            // The current control is handled first, without checking the exclusion. Example:
            // selectOnlyView on the view that is already selected unlocks it here and locks it
            // again afterwards.
            setControlSelected(selectedControl, selected);
        }

        if (!selected) { // clear selected (maybe up to exclusion)
            // Copied to an array because setControlSelected removes entries from the list during
            // the loop. In single mode the list may still hold views selected earlier, and
            // deselecting them only acts where a lock is still set.
            ControlComponent[] active = (ControlComponent[]) selectedControls
                    .toArray(new ControlComponent[selectedControls.size()]);
            for (ControlComponent c : active) {
                if (c != exclusion) {
                    setControlSelected(c, false);
                }
            }
        } else { // select all components (down to exclusion)
            // In single mode each selection unlocks the previous view, so only the last child view
            // ends up selected; in multi mode all of them do.
            for (int i = 0, n = getComponentCount(); i < n; ++i) {
                Component component = getComponent(i);
                if (component instanceof ControlComponent) {
                    ControlComponent c = (ControlComponent) component;
                    if (c != exclusion) {
                        setControlSelected(c, true);
                    }
                }
            }
        }

        if (doRepaint) {
            repaint();
        }
    }

    public final void selectOnly(ScreenControl control) {
        selectOnlyView(findComponent(control));
    }

    /**
     * Clears everything except the given view, then selects it. Both steps run in one batch, so
     * listeners see a single refresh.
     */
    private void selectOnlyView(ControlComponent component) {
        onPortsReset();
        try {
            applySelection(false, false, component);
            setControlSelected(component, true);
            repaint();
        } finally {
            endBatch();
        }
    }

    // ---------------------------------------------------------------------- //
    // Event Propagation
    // ---------------------------------------------------------------------- //

    private void notifyListeners(ControlComponent component, boolean selected) {
        // Inside a batch the call is only recorded; endBatch later sends one refresh with a null
        // component.
        if (isBatching()) { // notify once the batch ends
            refreshPending = true;
            return;
        }

        // Highlights are updated before the callbacks, so listeners see the new active flags.
        updateHighlights();

        for (ScreenChangeListener listener : (List<ScreenChangeListener>) listeners) {
            if (listener instanceof EditorSelectionListener) {
                // A null component is reported as selectionCleared, which also serves as the
                // general refresh after a batch.
                if (component != null) {
                    ((EditorSelectionListener) listener)
                            .controlSelectionChanged(component, selected);
                } else {
                    ((EditorSelectionListener) listener).selectionCleared();
                }
            }
        }
    }

    /**
     * An unselected view is marked active when its index is greater than the index of some
     * selected view and their bounds overlap. Selected views are never active, and no view is
     * active when nothing is selected. Example: with the view at index 3 selected, an overlapping
     * view at index 5 becomes active and one at index 2 does not. In single mode, reading the
     * selection also refills the list.
     */
    private void updateHighlights() {
        ControlComponent[] selected = (ControlComponent[]) getSelectedControls()
                .toArray(new ControlComponent[0]);

        for (int i = 0, n = getComponentCount(); i < n; ++i) {
            Component component = getComponent(i);
            if (component instanceof ControlComponent) {
                ControlComponent control = (ControlComponent) component;

                boolean active = false;
                if (!control.isLocked() && selected.length > 0) {
                    for (ControlComponent c : selected) {
                        // remember, selected list is sorted by index
                        if (control.getControl() != null
                                && c.getControl() != null
                                && control.getControl().getIndex() > c
                                        .getControl().getIndex()
                                && control.overlaps(c)) {
                            active = true;
                            break;
                        }
                    }
                }

                control.setActive(active);
            }
        }
    }

    public final void notifyIfSelected(ControlComponent component) {
        // Both fields are checked because either mode may hold the view. A match sends
        // controlSelectionChanged(component, true), which is held back while a batch is open.
        boolean selected = selectedControl == component
                || selectedControls.contains(component);

        if (selected) {
            notifyListeners(component, true);
        }
    }

    // ---------------------------------------------------------------------- //
    // MouseListener Interface
    // ---------------------------------------------------------------------- //

    public void mouseClicked(MouseEvent e) {
        if (!ready) {
            return;
        }

        // watch for double clicks on the controls;
        // the listeners are told about them

        if (e.getSource() instanceof ControlComponent) {
            // Only exact double clicks on a control view count; triple clicks and clicks on empty
            // space are ignored. The callback carries no control.
            if (e.getClickCount() == 2) {
                e.consume();
                for (ScreenChangeListener listener : (List<ScreenChangeListener>) listeners) {
                    if (listener instanceof EditorSelectionListener) {
                        ((EditorSelectionListener) listener).editorDoubleClicked();
                    }
                }
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
        if (!ready) {
            return;
        }

        // ignore mouse entered on editor
    }

    public void mouseExited(MouseEvent e) {
        // ignore mouse exits
    }

    protected void handleControlPress(ControlComponent component, MouseEvent e) {
        // Only the left button changes the selection. Ctrl, or Cmd on macOS, flips this view using
        // its lock as the current state, without a batch, so listeners get one direct callback. In
        // single mode, Ctrl-clicking an unselected view still replaces the previous selection.
        if (e.getButton() == MouseEvent.BUTTON1) {
            if ((!Constants.isMacOs() && e.isControlDown())
                    || (Constants.isMacOs() && e.isMetaDown())) {
                setControlSelected(component, !component.isLocked());
            } else {
                selectOnlyView(component);
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        if (!ready) {
            return;
        }

        // A left press on empty space clears the selection and repaints. A press on a view goes
        // through handleControlPress, which subclasses extend.
        if (e.getSource() == this) // emptiness
        {
            if (e.getButton() == MouseEvent.BUTTON1) {
                applySelection(false, true, null);
            }
        } else if (e.getSource() instanceof ControlComponent) {
            ControlComponent component = (ControlComponent) e.getSource();
            handleControlPress(component, e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (!ready) {
            return;
        }

        if (e.getSource() instanceof ControlComponent) {
            ControlComponent component = (ControlComponent) e
                    .getSource();
            // Only right-button releases act, and a release already consumed by an earlier
            // listener is skipped. Right-clicking an unselected view makes it the only selection,
            // without a batch, so each change gets its own callback. Right-clicking a selected
            // view keeps a multi selection. Listeners then get the click position relative to the
            // view.
            if (SwingUtilities.isRightMouseButton(e)) {
                if (e.isConsumed()) {
                    return;
                }

                if (!component.isLocked()) {
                    applySelection(false, true, component);
                    setControlSelected(component, true);
                }

                e.consume();
                for (ScreenChangeListener listener : (List<ScreenChangeListener>) listeners) {
                    if (listener instanceof EditorSelectionListener) {
                        ((EditorSelectionListener) listener).controlRightClicked(component,
                                e.getX(), e.getY());
                    }
                }
            }
        }
    }
}
