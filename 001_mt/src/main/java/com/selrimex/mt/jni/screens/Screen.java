/*
 * Mirrors one native screen and its ordered list of controls on the Java side, addressing native
 * data by the screen's index. Changes made through native calls (adding, duplicating, moving,
 * setting the background image) reach the Java list only when update() reads the native state
 * back. removeControl instead edits the Java list first and then the native side. update() matches
 * controls by ID, refreshes the background image and name, and notifies listeners of content
 * changes and name changes as separate events.
 */
package com.selrimex.mt.jni.screens;

import com.selrimex.mt.swing.Constants;

import java.util.ArrayList;
import java.util.List;

public class Screen {
    /**
     * Raw list of ScreenControl objects; a control's position in the list is meant to equal its
     * native index, which update() and removeControl keep in step.
     */
    private List controls;
    private String name;
    private String backgroundImage;
    private List listeners;
    /**
     * Fixed at construction; both public constructors leave it at -1.
     */
    private final int id;
    /**
     * Native screen index passed to every native call; -1 marks a screen that is not bound to
     * native data, and update() then does nothing.
     */
    private int index;

    Screen(int id, int index) {
        controls = new ArrayList();
        listeners = new ArrayList();
        this.id = id;
        this.index = index;
    }

    public Screen() {
        this(-1, -1);
    }

    public Screen(String name) {
        this();
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Pushes the new screen index down to every control so their own native calls target the same
     * screen; skipped when the index is unchanged.
     */
    void setIndex(int index) {
        if (this.index == index) {
            return;
        }
        this.index = index;
        int controlCount = getControlCount();
        for (int j = 0; j < controlCount; j++) {
            ((ScreenControl) controls.get(j)).setScreenIndex(index);
        }
    }

    /**
     * Detaches the screen: index -1 stops update() from reading native data, and controls and
     * listeners are dropped without notifying anyone.
     */
    public void invalidate() {
        index = -1;
        controls.clear();
        name = "";
        backgroundImage = "";
        listeners.clear();
    }

    private static native int nGetControlCount(int screenIndex);

    private static native String nGetName(int screenIndex);

    public String getBackgroundImage() {
        return backgroundImage;
    }
   
    private static native String nGetBackgroundImage(int screenIndex);

    private static native void nSetBackgroundImage(int screenIndex, String backgroundImage, boolean showEffect);

    /**
     * Only the native side changes here; getBackgroundImage keeps returning the cached value until
     * update() reads it back.
     */
    public void setBackgroundImage(String backgroundImage,boolean showEffect) {
        nSetBackgroundImage(index, backgroundImage,showEffect);
    }

    /**
     * Walks the native slots in order and makes Java slot i hold the control whose ID native
     * reports at slot i, reusing existing objects by ID. Example: Java [A id 5, B id 7], native
     * IDs [7, 5]; at i=0 B is found at slot 1, so B moves to slot 0 and A to slot 1; at i=1 A is
     * found at slot 1 but still has index 0, so it is re-indexed and refreshed.
     */
    public synchronized void update() {
        if (index < 0) {
            return;
        }
        boolean changed = false;
        // Size before the loop; slots at or beyond it are appended rather than replaced.
        int controlCount = controls.size();
        int nativeControlCount = nGetControlCount(index);
        for (int i = 0; i < nativeControlCount; i++) {
            int controlID=ScreenControl.nGetID(index, i);
            // An ID of -1 from native ends the walk early.
            if(controlID==-1){
            	break;
            }
            int nIndex;
            ScreenControl control = null;
            ScreenControl removedControl = null;
            // Slots before i are already settled, so a match there is not reused and a new control
            // is created instead.
            if ((nIndex = getControlIndexByID(controlID)) >= 0 && nIndex < i) {
                nIndex = -1;
            }
            if (nIndex < 0) {
                changed = true;
                control = createControl(ScreenControl.Type.REGION);
            } else {
                control = (ScreenControl) controls.get(nIndex);
                // Already in the right place with the right index, so it needs no refresh.
                if (control.getIndex() == i) {
                    control = null;
                } else {
                    changed = true;
                    // Remember the current occupant of slot i so it can be swapped into the
                    // matched control's old slot.
                    if (i < controlCount) {
                        removedControl = (ScreenControl) controls.get(i);
                    }
                }
            }
            if (control != null) {
                control.setIndex(i);
                control.update();
                if (i < controlCount) {
                    controls.set(i, control);
                } else {
                    controls.add(control);
                }
            }
            if (nIndex > i) { // put the displaced control into the old slot
                controls.set(nIndex, removedControl);
            }
        }
        // The native screen has fewer controls than before, so the surplus is dropped from the
        // end.
        while (controls.size() > nativeControlCount) {
            controls.remove(controls.size() - 1);
            changed = true;
        }
        String image;
        // A null image from native is treated as empty so the comparison below works.
        if ((image = nGetBackgroundImage(index)) == null) {
            image = "";
        }
        if (backgroundImage == null || !image.equals(backgroundImage)) {
            backgroundImage = image;
            changed = true;
        }
        // The content change is announced before the name is refreshed; a name change on its own
        // never counts as a content change.
        if (changed) {
            fireScreenChange();
        }
        if ((image = nGetName(index)) == null) {
            image = "";
        }
        if (name == null || !image.equals(name)) {
            name = image;
            fireScreenNameChange();
        }
        if (changed) {
            Constants.logDebug(Screen.class,
                    "Update Screen " + index + ", ID=" + id + ": now " + getControlCount() + " controls.");
        }
    }

    public int getID() {
        return id;
    }

    /**
     * New controls are bound to this screen's current index; subclasses may override this to
     * supply their own control setup.
     */
    protected ScreenControl createControl(ScreenControl.Type controlType) {
        ScreenControl control;
        (control = new ScreenControl(index)).setType(controlType);
        return control;
    }

    private static native int nAddControl(int screenIndex, int controlType);

    /**
     * The native add returns the new control's ID; update() then pulls the control into the list
     * so it can be found by that ID, and the result is null if it is not found.
     */
    public synchronized ScreenControl addControl(ScreenControl.Type controlType) {
        int controlID = nAddControl(index, controlType.nativeId);
        update();
        return getControlByID(controlID);
    }

    public synchronized boolean addControlFromXMLString(String value, boolean doUpdate) // add a control from an XML string
    {
        // The third native argument is always false here. A non-negative native result counts as
        // success; with doUpdate false the Java list stays stale until update() runs.
        int result = nAddControlFromXMLString(index, value, false);
        if (doUpdate) {
            update();
        }
        return result >= 0;
    }

    private static native int nAddControlFromXMLString(int screenIndex, String value, boolean flag);
    
    private static native int nDuplicateControl(int screenIndex, int controlIndex);

    public ScreenControl duplicate(ScreenControl control) {
        // An unknown control gives index -1 for the native call; the copy is found by the ID
        // native returns, after update().
        int controlID=nDuplicateControl(index, getControlIndex(control));
        update();
        return getControlByID(controlID);
    }

    public void addListener(Listener listener) {
    	listeners.add(listener);
    }

    public void removeListener(Listener listener) {
    	listeners.remove(listener);
    }

    /**
     * Iterates the live listener list, so a callback must not add or remove listeners.
     */
    protected void fireScreenChange() {
        for (Listener listener:(List<Listener>)listeners) {
            listener.screenChanged(this);
        }
    }

    protected void fireScreenNameChange() {
        for (Listener listener:(List<Listener>)listeners) {
            listener.screenNameChanged(this);
        }
    }

    public void fireNativeScreenChange() {
        nFireChangeEvent(index);
    }
    
    private static native void nFireChangeEvent(int screenIndex);
    
    /**
     * Removes the controls one by one without individual events and fires a single screenChanged
     * at the end if any was removed. Each removal looks the control's index up again, because
     * earlier removals shift positions.
     */
    public void removeControls(ScreenControl[] controls, boolean fireChanges, boolean resize) {
        boolean remove = false;
        for (ScreenControl control:controls) {
            if (removeControl(control, false, resize)) {
                remove = true;
            }
        }
        if (remove && fireChanges) {
            fireScreenChange();
        }
    }

    public boolean removeControl(ScreenControl control, boolean fireChanges, boolean resizeParent) {
        int controlIndex = getControlIndex(control);
        return removeControl(controlIndex, fireChanges, resizeParent);
    }
    
    private static native boolean nRemoveControl(int screenIndex, int controlIndex, boolean resize);
    
    /**
     * An out-of-range index returns false with no native call. Otherwise the Java list is updated
     * first, later controls are renumbered down by one, and then the native removal runs; its
     * result is ignored and true is returned.
     */
    public boolean removeControl(int index, boolean fireChanges, boolean resize) {
        if (index < 0 || index >= controls.size()) {
            return false;
        }
        ((ScreenControl) controls.get(index)).invalidate();
        controls.remove(index);
        int controlCount = controls.size();
        for (int i = index; i < controlCount; i++) {
            ((ScreenControl) controls.get(i)).setIndex(i);
        }
        nRemoveControl( this.index, index,resize);
        if (fireChanges) {
            fireScreenChange();
        }
        return true;
    }

    /**
     * Moves only on the native side; the Java list order follows after the next update().
     */
    public boolean moveControl(ScreenControl control, int index, boolean resizeParent) {
        return nMoveControl(this.index, getControlIndex(control), index, resizeParent);
    }

    public boolean moveControl(int fromIndex, int toIndex, boolean resizeParent) {
        return nMoveControl(index, fromIndex, toIndex, resizeParent);
    }

    private static native boolean nMoveControl( int screenIndex, int fromControlIndex, int toControlIndex, boolean resizeParent);

    /**
     * Adds to the Java list only, without any native call.
     */
    public void addControl(ScreenControl control)
    {
        controls.add(control);
        fireScreenChange();
    }
    
    public int getControlCount() {
        return controls.size();
    }
    
    /**
     * Throws IndexOutOfBoundsException for a bad index; getControlOrNull returns null instead.
     */
    public ScreenControl getControl(int index) {
        return (ScreenControl) controls.get(index);
    }
    
    public ScreenControl getControlOrNull(int index) {
        if(index>=0 && index<controls.size())
        {
        	return (ScreenControl) controls.get(index);
        }
        return null;
    }

    public ScreenControl getScreenControl(int index) {
        return getControl(index);
    }

    public ScreenControl getControl(String name) {
        int index;
        if ((index = getControlIndex(name)) >= 0) {
            return (ScreenControl) controls.get(index);
        }
        return null;
    }

    /**
     * Linear search on each control's NAME parameter; the first match wins, and -1 means none.
     */
    public int getControlIndex(String name) {
        int controlCount = controls.size();
        for (int i = 0; i < controlCount; i++) {
            if (((ScreenControl) controls.get(i)).getStringValue(ScreenControl.Param.NAME).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up by equals first, then falls back to matching the control's ID, so a different
     * object for the same native control is still found.
     */
    public int getControlIndex(ScreenControl control) {
    	if(control==null)
    	{
    		return -1;
    	}
        int index;
        if ((index = controls.indexOf(control)) < 0) {
            index = getControlIndexByID(control.getID());
        }
        return index;
    }

    public ScreenControl getControlByID(int id) {
        int index;
        if ((index = getControlIndexByID(id)) >= 0) {
            return (ScreenControl) controls.get(index);
        }
        return null;
    }

    public int getControlIndexByID(int id) {
    	int controlCount = controls.size();
        for (int i = 0; i < controlCount; i++) {
            if (((ScreenControl) controls.get(i)).getID() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the control's index to its list position, or -1 when it is not in this screen.
     */
    public void reIndex(ScreenControl control) {
        control.setIndex(getControlIndex(control));
    }

    public String getName() {
        return name;
    }

    /**
     * Null or identical names are ignored; the change is Java-side only and fires
     * screenNameChanged.
     */
    public void setName(String newName) {
        if (newName != null && !newName.equals(name)) {
            name = newName;
            fireScreenNameChange();
        }
    }

    @Override
    public String toString() {
        // Null for a screen built without a name until update() fills the name in.
        return getName();
    }
    
    /**
     * Receives content changes (controls or background image) and name changes as separate calls,
     * made on the thread that ran the change.
     */
    public static interface Listener {
        public abstract void screenChanged(Screen screen);

        public abstract void screenNameChanged(Screen screen);
    };
}
