/*
 * Wraps a native screen action attached to a state-machine transition: init() binds a native
 * handle from the state and transition indices, and the accessors read the type, window, screen,
 * control and value through that handle. Static natives create show, hide and set-control actions
 * directly on a transition. startEvents and stopEvents register a shared ScreenHost with the event
 * dispatcher, so that screen visibility events open or hide visualizer windows.
 */
package com.selrimex.mt.jni.screens;

import com.selrimex.mt.jni.TTransAction;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.ScreenHost;
import com.selrimex.mt.swing.screens.ScreenVisualizer;

/**
 * Screen action of a transition, backed by the native handle kept in nativeHandle.
 */
public class ScreenAction extends TTransAction {
    /**
     * One host shared by all calls to startEvents; it is created lazily and kept after stopEvents
     * so it can be registered again.
     */
    private static ScreenHost screenListener;
    public static enum Type {
        SHOW, HIDE, SETCONTROL
    };

    public ScreenAction() {
    }

    //-------------------------------------------------
    // Construction
    //-------------------------------------------------
    @Override
    public void init(int stateIndex, int transIndex, boolean isGuardTrans) {
    	// Must run before any accessor, since every accessor reads nativeHandle.
    	nativeHandle = nGetInstance(stateIndex, transIndex, isGuardTrans);
    }

    private static native long nGetInstance(int stateID, int transID, boolean isGuardTrans);

    //-------------------------------------------------
    // Access Methods
    //-------------------------------------------------
    public Type getType() {
        // Native returns an ordinal into SHOW, HIDE, SETCONTROL, so the enum order must match the
        // native numbering; an out-of-range value throws ArrayIndexOutOfBoundsException.
        return Type.values()[nGetType(nativeHandle)];
    }

    private static native int nGetType(long actionID);

    public String getScreenName() {
        return nGetScreenName(nativeHandle);
    }

    private static native String nGetScreenName(long actionID);

    public String getWindowName() {
        return nGetWindowName(nativeHandle);
    }

    private static native String nGetWindowName(long actionID);

    public String getControlName() {
        return nGetControlName(nativeHandle);
    }

    private static native String nGetControlName(long actionID);

    public ScreenControl.Param getControlParam() {
        // Same ordinal mapping as getType, applied to ScreenControl.Param.
        return ScreenControl.Param.values()[nGetControlParam(nativeHandle)];
    }

    private static native int nGetControlParam(long actionID);

    public VarOrNumber getControlVarOrNumber() {
    	// Wraps the raw string value in a VarOrNumber of type vonNumber.
    	return new VarOrNumber(nGetControlStrValue(nativeHandle),VarOrNumber.Type.vonNumber,0);
    }

    public String getControlStrValue() {
        return nGetControlStrValue(nativeHandle);
    }

    private static native String nGetControlStrValue(long actionID);

    public static native void nCreateShowTranslation(int stateID, int transID, String windowName, String screenName);

    public static native void nCreateHideTranslation(int stateID, int transID, String windowName);

    
    public static native void nCreateSetControlIntValueTranslation(int stateID, int transID, String windowName,
            String controlName, int controlParameter, boolean relative, int controlValue);

    
    public static native void nCreateSetControlStrValueTranslation(int stateID, int transID, String windowName, String controlName, int controlParameter, String controlValue);

    public static native String nGetControlDisplayValue(int controlParameter, int controlValue, boolean relative);

    public static native String[] getProjectWindowNames();
    //-------------------------------------------------
    // Event Methods
    //-------------------------------------------------
    public synchronized static void startEvents() {
        // Without screens, no host is registered at all.
        if (!ScreenManager.hasScreens()) {
            return;
        }
        if (screenListener == null) {
            screenListener = new ScreenHost() {
            	@Override
            	public final void hideScreenWindow(String windowName) {
            		ScreenVisualizer.hideVisualizer(windowName);
            	}
            	@Override
            	public final void showScreen(Screen screen, String windowName) {
            		ScreenVisualizer visualizer;
            		// Opens or reuses the visualizer for the window; if none is returned, the
            		// screen is not shown.
            		if ((visualizer = ScreenVisualizer.open(windowName)) != null) {
            			visualizer.setScreen(screen);
            		}
            	}
            };
        }
        // Registers on every call, although the host itself is created only once.
        EventDispatcher.getInstance().addScreenVisibilityListener(screenListener);
    }

    public synchronized static void stopEvents() {
        // Only unregisters the host; the instance is kept.
        if (screenListener != null) {
            EventDispatcher.getInstance().removeScreenVisibilityListener(screenListener);
        }
    }

}
