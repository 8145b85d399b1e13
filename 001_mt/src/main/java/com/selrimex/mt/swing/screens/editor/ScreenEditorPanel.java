/*
 * Editing view of a screen that lets the user select its control components with the mouse, in
 * single or multi-select mode, and tells ScreenEditorListeners about it. The panel listens to its
 * own mouse events and to each child's, attaching itself in addControl and detaching in
 * removeComponent. Presses go through handleSelectClick and selectOnlyScreen into setSelected,
 * which updates the primary selection, the selected list and each component's checked flag before
 * calling notifyListeners. That call is held back while a batch opened by onPressed runs and
 * becomes one onChanged when endBatch closes it. Otherwise it recomputes overlap marks and reports
 * the change.
 */
package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.screens.ScreenControlComponent;
import com.selrimex.mt.swing.screens.ScreenPanel;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScreenEditorPanel extends ScreenPanel implements MouseListener {

    /**
     * Primary selection: the component selected last, and the only selection in single mode.
     */
    private ScreenControlComponent selectedScreen = null;
    private boolean multiSelect = false;
    /**
     * In multi-select mode, the selected components in ascending control index order; in single
     * mode getSelectedScreens rebuilds it from selectedScreen.
     */
    private LinkedList selectedScreens = new LinkedList();
    /**
     * Nesting depth of open selection batches; while it is above zero, notifications are held back
     * and pendingNotify records that one was due.
     */
    private volatile int batchDepth = 0;
    private volatile boolean pendingNotify = false;
    private EditorKeyForwarder keyForwarder = new EditorKeyForwarder(this);
    
    public ScreenEditorPanel() {
        this.addMouseListener(this);
        // The mouse handlers ignore events while initialized is false; setInteractive toggles it.
        initialized = true;
    }

    private void onPressed() {
        // Only the outermost batch clears the pending flag, so a nested batch cannot drop a change
        // an outer one already recorded.
        if (batchDepth == 0) pendingNotify = false;
        batchDepth++;
    }

    private void endBatch() {
        batchDepth--;
        // Example: selectControls on three controls opens depth 1, each setSelected sets
        // pendingNotify instead of notifying, and closing back to depth 0 sends one onChanged.
        if (batchDepth == 0 && pendingNotify) notifyListeners(null, false);
    }

    private boolean isBatching() {
        return batchDepth > 0;
    }

    @Override
    public final synchronized boolean setScreen(Screen screen) {
        if (screen != getScreen()) {
            // Clears the selection first, without repainting, so no component of the old screen
            // stays selected or primary.
            applySelection(false, false, null);
        }
        return super.setScreen(screen);
    }

    public final void setInteractive(boolean interactive) {
        initialized = interactive;
    }

    @Override
    protected void onComponentsMoved() {
        super.onComponentsMoved();
        // Moved bounds can change which components overlap the selection.
        updateOverlaps();
    }

    @Override
    protected ScreenControlComponent addControl(ScreenControl control, int index) {
        final ScreenControlComponent scc;
        if ((scc = super.addControl(control, index)) != null) {
            // The panel gets the child's mouse events for selection, and its key events through
            // keyForwarder.
            scc.addMouseListener(this);
            scc.addKeyListener(keyForwarder);
        }
        return scc;
    }

    @Override
    protected void removeComponent(ScreenControlComponent scc) {
        if (scc != null) {
            scc.removeMouseListener(this);
            scc.removeKeyListener(keyForwarder);
        }
        super.removeComponent(scc);
    }

    public final void setMultiSelect(boolean multiSelect) {
        if (this.multiSelect != multiSelect) {
            // Keeps the primary and deselects everything else under the old mode's rules; the
            // primary is restored afterwards because any deselection in single mode clears
            // selectedScreen.
            final ScreenControlComponent selected = selectedScreen;
            // iterate over a copy, deselecting may remove entries from the list
            for (Object object : selectedScreens.toArray()) {
                final ScreenControlComponent scc;
                if ((scc = (ScreenControlComponent) object) != selected) {
                    setSelected(scc, false);
                }
            }
            this.multiSelect = multiSelect;
            this.selectedScreen = selected;
        }
    }

    public final void setSelected(ScreenControlComponent component, boolean selected) {
        if (multiSelect) {
            // Multi-select ignores a null component; the insertion below also assumes the
            // component has a control.
            if (component == null) return;

            if (selected) {
                if (!selectedScreens.contains(component)) {
                    final int size = selectedScreens.size();
                    boolean added = false;
                    // Inserts before the first entry whose control index is at least the new
                    // one's, passing over entries without a control: indices [2, 5, 9] plus 6
                    // become [2, 5, 6, 9].
                    for (int i = 0; i < size; i++) {
                        final ScreenControlComponent scc;
                        if ((scc = (ScreenControlComponent) selectedScreens.get(i)).getControl() != null
                            && scc.getControl().getIndex() >= component.getControl().getIndex()) {
                            selectedScreens.add(i, component);
                            added = true;
                            break;
                        }
                    }
                    if (!added) selectedScreens.add(component);
                }
            } else {
                selectedScreens.remove(component);
            } 

        } else {
            // In single mode, deselecting null means deselecting the current primary.
            if (!selected && component == null) component = selectedScreen;

            if (selected && (selectedScreen != null && component != selectedScreen)) {
                // Selecting another component unchecks the previous primary directly; inside a
                // batch this records a pending notification, so the final onChanged covers it.
                if (selectedScreen.isChecked()) {
                    selectedScreen.setChecked(false);
                    if (isBatching()) pendingNotify = true;
                }
            }
        }

        // The last selected component becomes the primary. In single mode any deselection clears
        // it; in multi-select only deselecting the primary itself does.
        if (selected) {
            selectedScreen = component;
        } else if (!multiSelect || component == selectedScreen) {
            selectedScreen = null;
        }

        // Listeners hear only of real changes: reselecting a checked component, or deselecting an
        // unchecked one, sends nothing.
        if (component != null && selected != component.isChecked()) {
            component.setChecked(selected);
            notifyListeners(component, selected);
        }
    }

    public final void setControlSelected(ScreenControl control, boolean selected) {
        setSelected(findComponentFor(control), selected);
    }

    public final void selectControls(ScreenControl[] controls) {
        // Runs as one batch, so listeners get a single onChanged and the panel repaints once.
        onPressed();
        try {
            applySelection(false, false, null);
            for (ScreenControl sc : controls) {
                setControlSelected(sc, true);
            }
            repaint();
        } finally {
            endBatch();
        }
    }

    public final ScreenControlComponent getSelectedScreen() {
        return selectedScreen;
    }

    public final List getSelectedScreens() {
        if (!multiSelect) {
            // The returned list is the live field, not a copy.
            selectedScreens.clear();
            if (selectedScreen != null) selectedScreens.add(selectedScreen);
        }
        return selectedScreens;
    }

    public final int getSelectionCount() {
        if (!multiSelect) {
            return (selectedScreen != null) ? 1 : 0;
        } else {
            return selectedScreens.size();
        }
    }

    public final ScreenControl getSelectedControl() {
        if (selectedScreen != null) {
            return selectedScreen.getControl();
        }
        return null;
    }

    public final void setAllSelected(boolean selected) {
        applySelection(selected, true, null);
    }

    private void applySelection(boolean select, boolean repaint, ScreenControlComponent exception) {
        // The primary is handled first and is deselected even when it is the exception;
        // selectOnlyScreen selects it again afterwards.
        if (selectedScreen != null) setSelected(selectedScreen, select);

        if (!select) {
            // doing deselection, only loop on the selected
            final ScreenControlComponent[] screens = (ScreenControlComponent[]) selectedScreens.toArray(new ScreenControlComponent[selectedScreens.size()]);
            // Loops over a copy because each setSelected(false) removes its entry from
            // selectedScreens in multi-select mode.
            for (ScreenControlComponent s : screens) {
                if (s == exception) continue;
                setSelected(s, false);
            }
        } else {
            // doing selection, loop on all components
            final int componentCount = getComponentCount();
            for (int i = 0; i < componentCount; i++) {
                final Component child;
                final ScreenControlComponent screen;
                if ((child = getComponent(i)) instanceof ScreenControlComponent
                && (screen = (ScreenControlComponent) child) != exception) {
                    setSelected(screen, true);
                }
            }
        }
        
        if (repaint) {
            repaint();
        }
    }

    public final void selectOnly(ScreenControl sc) {
        selectOnlyScreen(findComponentFor(sc));
    }

    private void selectOnlyScreen(ScreenControlComponent scc) {
        onPressed();
        try {
            applySelection(false, false, scc);
            setSelected(scc, true);
            repaint();
        } finally {
            endBatch();
        }
    }

    private void notifyListeners(ScreenControlComponent scc, boolean fromSelected) {
        // During a batch only the flag is set, and endBatch later sends the deferred onChanged.
        if (isBatching()) {
            pendingNotify = true;
        } else {
            updateOverlaps();
            // notify listeners
            for (Object l : listeners) {
                if (l instanceof ScreenEditorListener) {
                    final ScreenEditorListener listener = (ScreenEditorListener) l;
                    // A null component stands for a batch summary and goes to onChanged instead of
                    // onSelectionChanged.
                    if (scc != null) {
                        listener.onSelectionChanged(scc, fromSelected);
                    } else {
                        listener.onChanged();
                    }
                }
            }
        }
    }

    /**
     * An unchecked component is marked as overlapping the selection only when it overlaps a
     * selected component with a lower control index, so that one shows through. Checked components
     * are never marked.
     */
    private void updateOverlaps() {
        // Goes through getSelectedScreens so that single mode's list is rebuilt first.
        final ScreenControlComponent[] selected = (ScreenControlComponent[]) getSelectedScreens().toArray(new ScreenControlComponent[getSelectionCount()]);

        final int componentCount = getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            final Component child;
            if ((child = getComponent(i)) instanceof ScreenControlComponent) {
                final ScreenControlComponent component = (ScreenControlComponent) child;
                boolean overlaps = false;
                if (!component.isChecked() && selected.length > 0) {
                    for (ScreenControlComponent screen : selected) {
                        if (component.getControl() != null && screen.getControl() != null
                            && component.getControl().getIndex() > (screen.getControl().getIndex())) {
                            // Example: an unchecked component with index 7 that overlaps a
                            // selected one with index 3 is marked; if its own index were 2, it
                            // would not be.
                            if (rectanglesOverlap(component, screen)) {
                                overlaps = true;
                                break;
                            }
                        }
                    }
                }

                // Set on every component on each pass, so marks left from an older selection are
                // cleared.
                component.setOverlapsSelection(overlaps);
            }
        }
    }

    // true if the bounds of both components intersect horizontally and vertically
    private static boolean rectanglesOverlap(ScreenControlComponent comp, ScreenControlComponent other) {
        if (other == null) {
            return false;
        }
        // Comparisons are inclusive, so touching edges count: comp at x 0 with width 10 and other
        // at x 10 with width 5 overlap through comp's right edge. The third clause covers comp
        // spanning all of other.
        final boolean xOverlap = comp.getX() >= other.getX() && comp.getX() <= other.getX() + other.getWidth()
            || comp.getX() + comp.getWidth() >= other.getX()
            && comp.getX() + comp.getWidth() <= other.getX() + other.getWidth()
            || comp.getX() <= other.getX() && comp.getX() + comp.getWidth() >= other.getX() + other.getWidth();
        final boolean yOverlap = comp.getY() >= other.getY() && comp.getY() <= other.getY() + other.getHeight()
            || comp.getY() + comp.getHeight() >= other.getY()
            && comp.getY() + comp.getHeight() <= other.getY() + other.getHeight()
            || comp.getY() <= other.getY() && comp.getY() + comp.getHeight() >= other.getY() + other.getHeight();
        return xOverlap && yOverlap;
    }

    /**
     * Opened to this package, so EditorKeyForwarder can hand the child components' key events to
     * this panel.
     */
    @Override
    protected void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
    }

    public final void notifySelected(ScreenControlComponent scc) {
        // Checks the primary first, so the list is rebuilt only when needed; a component outside
        // the selection sends nothing, and no selection state changes.
        if ((selectedScreen == scc) ? true : getSelectedScreens().contains(scc)) {
            notifyListeners(scc, true);
        }
    }


    // #### LISTENER METHODS
    @Override
    public void mouseClicked(MouseEvent e) {
        if (!initialized) return;

        // Single clicks do nothing here because selection happens on press; a double click is
        // consumed and reported to every ScreenEditorListener.
        if (e.getSource() instanceof ScreenControlComponent && e.getClickCount() == 2) {
            final ScreenControlComponent scc;
            scc = (ScreenControlComponent) e.getSource();
            e.consume();
            for (Object l : listeners) {
                if (l instanceof ScreenEditorListener) {
                    ((ScreenEditorListener) l).onDoubleClick();
                }
            }
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (!initialized) return;
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Acts on the left button only. Control, or Command (meta) on macOS, toggles just this
     * component; a plain click makes it the only selection.
     */
    protected void handleSelectClick(ScreenControlComponent scc, MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            // multi select
            if (!Constants.isMacOs() && e.isControlDown()
            || (Constants.isMacOs() && e.isMetaDown())) {
                setSelected(scc, !scc.isChecked());
                return;
            }

            selectOnlyScreen(scc);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!initialized) return;

        // The panel listens to itself and to its children, so the source tells a press on empty
        // space, which clears the selection, from a press on a control.
        if (e.getSource() == this) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                applySelection(false, true, null);
            }
        } else if (e.getSource() instanceof ScreenControlComponent) {
            handleSelectClick((ScreenControlComponent) e.getSource(), e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!initialized) return;

        if (e.getSource() instanceof ScreenControlComponent) {
            final ScreenControlComponent scc;
            scc = (ScreenControlComponent) e.getSource();

            // On an unselected component, a right-click first makes it the only selection, without
            // a batch, so listeners see each change. On a selected one, the current selection,
            // possibly multiple, stays so the menu acts on all of it.
            if (SwingUtilities.isRightMouseButton(e)) {
                if (!e.isConsumed()) {
                    if (!scc.isChecked()) {
                        applySelection(false, true, scc);
                        setSelected(scc, true);
                    }

                    e.consume();
                    // The coordinates passed are relative to the clicked component.
                    for (Object object : listeners) {
                        if (object instanceof ScreenEditorListener) {
                            ((ScreenEditorListener) object).onRightClick(scc, e.getX(), e.getY());
                        }
                    }
                }
            }
        }
    }

}
