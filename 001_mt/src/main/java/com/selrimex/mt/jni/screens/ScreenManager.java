/*
 * Holds the Java Screen objects that mirror the native module's screens, one array slot per native
 * screen index, and keeps them in step. update() reads the native count and IDs, reuses existing
 * Screen objects by ID, invalidates those whose ID is gone, and tells list listeners when a screen
 * was added, moved or removed. As the native ScreenListener it turns screen and control events
 * into Screen.update or ScreenControl.update calls followed by the global listeners. Lookups,
 * update and add are synchronized on the manager.
 */
package com.selrimex.mt.jni.screens;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.ScreenListener;

import java.util.ArrayList;
import java.util.List;

public class ScreenManager implements ScreenListener {
    /**
     * Null before the first update(); after it, slot i holds the screen at native index i.
     */
    private Screen[] screens = null;

    static private ScreenManager instance = null;

    private List<Screen.Listener> globalScreenListeners;
    private List<Listener> screenListListeners;
    private List<GlobalScreenControlListener> globalScreenControlListeners; 

    /**
     * Private, so instance() is the only creator; the first update() runs here.
     */
    private ScreenManager() {
        screenListListeners = new ArrayList();
        globalScreenListeners = new ArrayList();
        globalScreenControlListeners = new ArrayList();
        
        this.update();        
    }

    public native static boolean hasScreens();
    
    public static final ScreenManager instance() {
        if (instance == null) {
            instance = new ScreenManager();

            // Hooks up to native events only when native reports screens at the moment the manager
            // is created; later calls return the existing instance without checking again.
            if (hasScreens())
                // hook up to native events 
                EventDispatcher.getInstance().setScreenListener(instance);
        }
        return instance;
    }
    
    public synchronized int getCount() {
        if (this.screens == null)
            return 0;
        else
            return this.screens.length;
    }

    /**
     * Get a Screen object by its screen index.
     * @param index Screen index
     * @return the Screen object or null
     */
    public final synchronized Screen getScreen(int index) {
        if (this.screens == null  ||  index >= screens.length  ||   index < 0) 
            return null;
        
        return this.screens[index];
    }
    
    /**
     * Get a ScreenControl by its parent screen index and the sc index.
     * @param screenIndex Screen index
     * @param scIndex ScreenControl index
     * @return  the ScreenControl object or null
     */
    public final synchronized ScreenControl 
           getScreenControl(int screenIndex, int scIndex) {
        Screen screen = getScreen(screenIndex);
        if (screen != null)
            return screen.getControlOrNull(scIndex);
        else
            return null;
    }
    
    public synchronized int getScreenIndexByID(int screenID) {
        Screen screen;
        final int cnt = getCount();
        for (int i=0; i < cnt; i++) {
            screen = this.screens[i];
            // Null slots are skipped because update() calls this while it nulls out reused entries
            // of the old array.
            if (screen != null  &&  screen.getID() == screenID)
                return i;
        }
        return -1;
    }
    public synchronized Screen getScreenByID(int screenID) {
        final int cnt = getCount();
        for (int i=0; i < cnt; i++){
            // Unlike the index lookup this reads every slot, which holds no null outside update().
            if (this.screens[i].getID() == screenID)
                return this.screens[i];
        }
        return null;
    }
    
    /** Returns a screen with a given name, or null if no screen with that name 
     *  was found */
    public synchronized Screen getScreenByName(String name) {
        final int cnt = getCount();
        for (int i=0; i < cnt; i++){
            // Returns the first screen whose name equals the given one.
            if (this.screens[i].getName().equals(name))
                return this.screens[i];
        }
        return null;
    }
    
    public synchronized boolean exists(Screen screen) {
        final int cnt = getCount();
        for (int i=0; i < cnt; i++){
            if (this.screens[i] == screen)
                return true;
        }
        return false;
    }
    
    public synchronized void update() {
        int countNat = nGetScreenCount();
        Screen[] screensNew = new Screen[countNat];
        int screenID;
        int screenIndexOld;
        Screen screen;
        boolean listChanged = false;
        for (int i=0; i < countNat; i++) {
            screenID = nGetScreenID(i);
            // The ID, not the index, identifies a screen across updates; the index may shift.
            screenIndexOld = getScreenIndexByID(screenID);
            if (screenIndexOld < 0) {
                screen = new Screen(screenID, i);
                listChanged = true;
            } else {
                if (i != screenIndexOld) 
                    listChanged = true;
                screen = this.screens[screenIndexOld];
                screen.setIndex(i);
                // Nulling the reused slot stops it from matching a second time, so what is left
                // after the loop is the screens native no longer has.
                this.screens[screenIndexOld] = null;
            }
            screensNew[i] = screen;
        }
        
        // Each leftover is invalidated and counts as a change. Example: old [A with ID 5, B with
        // ID 7], native now only 7: B is reused at index 0 and counts as moved, and A is
        // invalidated.
        if (this.screens != null) {
            for (int i=0; i < this.screens.length; i++) {
                if (this.screens[i] != null) {
                    this.screens[i].invalidate();
                    listChanged = true;
                }
            }
        }
        
        this.screens = screensNew;
        // List listeners hear of the new array before the screens refresh their own data.
        if (listChanged)
            fireScreenListChange();
        
        for (int i=0; i < countNat; i++) {
            this.screens[i].update();
        }
        
        if (listChanged) {
            com.selrimex.mt.swing.Constants.logDebug(ScreenManager.class, 
                        "Update ScreenManager: now " + getCount() + " screens");
        }
    }
    
    /** Create a new screen
      * @param name A user-friendly name for the new screen
      * @return A Screen object for manipulating/querying the created screen 
      */
    public synchronized Screen add(String name) {
        // nAdd returns the new screen's ID; the screen is looked up by that ID because its index
        // is only known after update().
        int screenID = nAdd(name);
        update();
        return getScreenByID(screenID);
    }
    
    /**
     * Delete a screen
     * 
     * @param screen
     *            The Screen-object representing the screen to delete.
     */
    public void remove(Screen screen) {
        // update() runs only when native reports that the removal succeeded.
        if (screen != null && ScreenManager.nRemoveByID(screen.getID())) {
            update();
        }
    }
    
    private native static int nGetScreenID(int index);
    private native static int nGetScreenCount();
    private native static int nAdd(String name);
    private native static boolean nRemoveByID(int screenID);

    public void addListener(Listener listener) {
        screenListListeners.add(listener);
    }
    public void removeListener(Listener listener) {
        screenListListeners.remove(listener);
    }
    protected void fireScreenListChange() {
        for (Listener listener : this.screenListListeners)
            listener.screenListChanged();
    }
    
    public void addGlobalScreenListener(Screen.Listener listener) {
        this.globalScreenListeners.add(listener);
    }
    public void removeGlobalScreenListener(Screen.Listener listener) {
        this.globalScreenListeners.remove(listener);
    }
    
    public void addGlobalScreenControlListener(GlobalScreenControlListener listener) {
        this.globalScreenControlListeners.add(listener);
    }
    public void removeGlobalScreenControlListener(GlobalScreenControlListener listener) {
        this.globalScreenControlListeners.remove(listener);
    }
    
    public void screenListChangeStart() {
    }
    /**
     * Nothing happens at the start of a change; the whole list is reread at the end.
     */
    public void screenListChangeEnd() {
        update();
    }
    public void screenChanged(int screenIndex) {
        // The screen is refreshed before the global listeners are called, so they see current
        // data; an unknown index is ignored.
        final Screen screen = getScreen(screenIndex);
        if (screen != null) { 
            screen.update();
            if (this.globalScreenListeners.size() > 0)
                for (Screen.Listener l : this.globalScreenListeners)
                    l.screenChanged(screen);               
        }
    }
    public void screenNameChanged(int screenIndex) {
        final Screen screen = getScreen(screenIndex);
        if (screen != null) {
            screen.update();
            for (Screen.Listener l : this.globalScreenListeners)
                l.screenNameChanged(screen);
        }
    }
    public void screenControlChanged(int screenIndex, int scIndex) {
        // The control's cache is reread first, then every global control listener is told; an
        // unknown screen or control index is ignored.
        final ScreenControl sc = getScreenControl(screenIndex, scIndex);
        if (sc != null) {
            sc.update();                
            for (GlobalScreenControlListener l: globalScreenControlListeners)
                l.screenControlChanged(sc);
        }
    }

    /**
     * Only the runtime value is stored and the per-param listeners told; the rest of the cache is
     * not reread.
     */
    public void screenControlValue1Changed(int screenIndex, int scIndex, int newVal) {
        final ScreenControl sc = getScreenControl(screenIndex, scIndex);
        if (sc != null) 
            sc.onValue1Changed(newVal);
    }
    
    public void screenControlValue2Changed(int screenIndex, int scIndex, int newVal) {
        final ScreenControl sc = getScreenControl(screenIndex, scIndex);
        if (sc != null) 
            sc.onValue2Changed(newVal);
    }

    public static interface Listener {
        public abstract void screenListChanged();
    };

    public static interface GlobalScreenControlListener {
        public abstract void screenControlChanged(ScreenControl control);
    };
}
