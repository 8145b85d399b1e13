/*
 * Keeps a Java-side cache of one control on a screen held by the native Screens module, and moves
 * parameter values in both directions. update() reads the control's type, ID and every parameter
 * its Type lists through the native getters into values, and notifies listeners without writing
 * anything back. The setValue overloads change the cache and, when asked, write through
 * commitToNative and mark the editor changed. A template instance (usingInitialValues) reads and
 * writes the screen's initial values and mirrors each write, except VALUE and VALUE2, to the live
 * control at the same index. invalidate() sets the indexes to -1, after which update() returns at
 * once and toString() gives "(none)".
 */
package com.selrimex.mt.jni.screens;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScreenControl {
    // cached data:
    private Type type = Type.REGION;
    /**
     * Position of the control inside its screen, passed to every native call; -1 after
     * invalidate().
     */
    private int index;
    /**
     * Native ID read by update(); it stays 0 until then.
     */
    private int id;
    private int screenIndex;
    
    /**
     * Passed to every native get and set, so a template works on the screen's initial values
     * instead of the live ones.
     */
    private boolean usingInitialValues = false;
    
    /** Cached values of control parameters. */
    private Object[] values = new Object[Param.count];
    
    /**
     * Listeners are kept in one field while there is only one, and in the list from the second one
     * on; at most one of listener and listeners is non-null at a time.
     */
    private Listener listener = null;
    private List listeners = null;
    
    /**
     * The index keeps Java's default 0 until setIndex is called, and the cache stays empty until
     * update().
     */
    ScreenControl(int screenIndex) {
        this.usingInitialValues = false;
        this.screenIndex = screenIndex;
    }
    
    /**
     * Constructor for Screen Template controls.
     * Screen Template controls hold initial properties of a Screen control
     * @param screenIndex Index of the screen that the template come from
     */
    public ScreenControl(int screenIndex, int index) {
        this.usingInitialValues = true;
        this.screenIndex = screenIndex;
        this.index = index;
    }
    
    /**
     * The copy reads the initial values for this same screen and index through its own update();
     * this object's cache is not touched.
     */
    public ScreenControl createInitialValueClone() {
        ScreenControl scTemplate = new ScreenControl(this.screenIndex, this.index);
        scTemplate.update();
        return scTemplate;
    }
    
    public boolean isUsingInitialValues() {
        return this.usingInitialValues;
    }
    
    /**
     * Both are read by index; update() turns the type number into a Type by ordinal, which works
     * because Type.nativeId equals the ordinal.
     */
    static native int nGetID(int screenIndex, int index);
    static native int nGetType(int screenIndex, int index);
    
    private static native int nGetIntParam(int screen, int index, int paramIndex, 
    		                                 boolean usingInitialScreenTemplate);
    private static native double nGetDoubleParam(int screen, int index, int paramIndex, 
    		                           boolean usingInitialScreenTemplate);
    private static native boolean nSetStringParam(int screen, int index, int paramIndex, String value, 
    		                                        boolean usingInitialScreenTemplate, boolean markChanged);
    private static native boolean nSetIntParam(int screen, int index, int paramIndex, int value,
    		                                     boolean usingInitialScreenTemplate, boolean markChanged);
    private static native boolean nSetDoubleParam(int screen, int index, int paramIndex, 
    		                                        double value, boolean usingInitialScreenTemplate, boolean markChanged);
    private static native void nFireChangeEvent(int screen, int index, boolean firePropertyChange); 
    
    private static native String nGetStringParam(int screen, int index, int paramIndex, 
    		                                              boolean usingInitialScreenTemplate);

    /** Updates the control data from native Screens module*/
    public void update() {
        // An invalidated control has index -1 and makes no native call.
        if (this.index < 0) return;
        
        final int type = nGetType(screenIndex, this.index);
        // A type number outside Type's range means native gave no usable control, so the cache is
        // detached by invalidate() instead of being kept with a wrong type.
        if (type < 0  ||  type >= Type.COUNT) {
            com.selrimex.mt.swing.Constants.logError(ScreenControl.class, "Error: ScreenControl cannot get type. this: " + toString3());
            invalidate();
            return;
        }
        this.type = Type.values()[type];
        this.id = nGetID(screenIndex, index);
        
        Param param;
        int size = this.type.params.size();
        // Each read passes fetchFromNative true and updateNative false, so changed values reach
        // the per-param listeners but are not written back; values equal to the cached ones are
        // skipped by setValue.
        for (int i=0; i < size; i++) {
            param = (Param)this.type.params.get(i);
            // each param has a specified type. Let's request it as this type
            switch (param.type) {
            case T_DOUBLE:
                setValue(param, nGetDoubleParam(this.screenIndex, this.index, param.index, this.usingInitialValues), 
                                                  true, false, false);
                break;
                
            case T_BOOLEAN:
                setValue(param, nGetIntParam(this.screenIndex, this.index, param.index, this.usingInitialValues) 
                                                != 0, true, false, false);
                break;
                
            // Colors go through setColorValue, which forces full alpha before comparing with the
            // cache.
            case T_COLOR:
                setColorValue(param, nGetIntParam(this.screenIndex, this.index, param.index, this.usingInitialValues), 
                                                     true, false, false);
                break;                
            
            case T_INT:
                setValue(param, nGetIntParam(this.screenIndex, this.index, param.index, this.usingInitialValues), 
                                              true, false, false);
                break;
                
            case T_STRING:
                setValue(param, nGetStringParam(this.screenIndex, this.index, param.index, 
                                                        this.usingInitialValues), true, false, false);
                break;
            }
        }
    }
    
    /**
     * Writes one cached value to native. screenTemplate chooses between the template and the live
     * control, and fireChange is passed as the native markChanged flag. A null slot, one never
     * read or set, is skipped.
     */
    private void commitToNative(Param param, boolean screenTemplate, boolean fireChange) {
        final Object value = this.values[param.index];
        if (value == null) return;
            
        switch (param.type) {
        case T_DOUBLE:
            nSetDoubleParam(this.screenIndex, this.index, param.index, 
                                                    ((Double)value).doubleValue(), screenTemplate, fireChange);
            break;
            
        case T_BOOLEAN:
            nSetIntParam(this.screenIndex, this.index, param.index, 
        		                ((Boolean)value).booleanValue() ? 1 : 0, screenTemplate, fireChange);
            break;
            
        // Sent as the packed ARGB int from getRGB, the same form nGetIntParam returns to update().
        case T_COLOR:
            nSetIntParam(this.screenIndex, this.index, param.index, 
        		                ((Color)value).getRGB(), screenTemplate, fireChange);
            break;
            
        case T_INT:
            nSetIntParam(this.screenIndex, this.index, param.index, 
        		                ((Integer)value).intValue(), screenTemplate, fireChange);
            break;
        
        case T_STRING:                
            nSetStringParam(this.screenIndex, this.index, param.index, 
        		                    (String)value, screenTemplate, fireChange);
            break;
        }
    }
    
    /**
     * Commits the changed properties of this control to native module.
     */
    public void commitAllToNative(boolean fireChange) {
        Param param;
        int size = this.type.params.size();
        // Each param is written with its change flag off, so native gets at most the change events
        // fired after the loop.
        for (int i=0; i < size; i++) {
            param = (Param)this.type.params.get(i);
            commitToNative(param, this.usingInitialValues, false);
            
            // VALUE and VALUE2 are only usable in Screen Controls (not Templates)
            boolean isRuntimeParam = (param == Param.VALUE) || 
                                       (param == Param.VALUE2);
            // For a template, each non-runtime param is written a second time, to the live
            // control.
            if (this.usingInitialValues  &&  !isRuntimeParam)
                // if this is a Screen Control Template: also update corresponding Screen Control
                commitToNative(param, false, false);
        }
        
        // A template fires its own event with property change, then one for the live control
        // without it.
        if (fireChange) {
            nFireChangeEvent(this.screenIndex, this.index, this.usingInitialValues);
            if (this.usingInitialValues)
                // if this is a Screen Control Template: also update corresponding Screen Control
                nFireChangeEvent(this.screenIndex, this.index, false/*do not fire property 
                                                                               change for Screen Control*/);
        }
    
        // Marked even when fireChange is false.
        EditorStateManager.getInstance().markChanged();        
    }

	/**
	 * Detaches this object from its native control: clearing both indexes stops later native calls
	 * through update(), and dropping the listeners stops callbacks from an object that no longer
	 * maps to a control.
	 */
	void invalidate() {
	    this.index = -1;
	    this.screenIndex = -1; 
	    this.listeners = null;
	    this.listener = null;
	}
    
    public int getScreenIndex() {
        return screenIndex;
    }
    
    /**
     * Looks the screen up by the current index, so it follows setScreenIndex; after invalidate()
     * the index is -1 and getScreen returns null.
     */
    public Screen getOwnerScreen() {
        return ScreenManager.instance().getScreen(this.screenIndex);
    }
    
    public int getID() {
        return this.id;
    }
    
    public int getIndex() {
        return this.index;
    }
     
    void setIndex(int index) {
        this.index = index;
    }
    
    void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }
    
    /**
     * The first listener goes into the single field and the second moves both into a new list. The
     * same listener added twice is stored twice and notified twice.
     */
    public void addListener(Listener listener) {
        if (this.listeners == null) {
            if (this.listener == null) {
                this.listener = listener;
                return;
            }
            
            this.listeners = new ArrayList();
            this.listeners.add(this.listener);
            this.listener = null;
        }
        this.listeners.add(listener);
    }
    
    /**
     * List.remove drops only the first occurrence. When one listener is left it moves back to the
     * single field, and an emptied list is set to null.
     */
    public void removeListener(Listener listener) {
        if (listener == this.listener)
            this.listener = null;
        
        if (this.listeners != null) {
            this.listeners.remove(listener);
            if (listeners.size() == 1) {
                this.listener = (Listener)this.listeners.get(0);
                this.listeners = null;
            } else if (this.listeners.size() == 0)
                this.listeners = null;
        }
    }
    
    public boolean hasParam(Param param) {
        return type.hasParam(param);
    }
    
    /**
     * Core of every setter. Nothing happens when the value equals the cached one, so repeated sets
     * fire no events. Otherwise the cache is replaced; updateNative writes it through, marking the
     * editor changed first and mirroring non-runtime params of a template to the live control;
     * fetchFromNative decides whether per-param listeners are told. markEditorChanged goes to
     * native as its markChanged flag.
     */
    private void setValue(Param param, Object value, 
                                boolean fetchFromNative, boolean updateNative, boolean markEditorChanged) {
        if (!value.equals(this.values[param.index])) {
            this.values[param.index] = value;
            if (updateNative) {
                EditorStateManager.getInstance().markChanged(); 
                commitToNative(param, this.usingInitialValues, markEditorChanged);
                // VALUE and VALUE2 are only usable in Screen Controls (not Templates)
                boolean isRuntimeParam = (param == Param.VALUE) || 
                                           (param == Param.VALUE2);
                if (this.usingInitialValues  &&  !isRuntimeParam)
                    // if this is a Screen Control Template: also update corresponding Screen Control
                    commitToNative(param, false, markEditorChanged);
            }
            
            if (fetchFromNative) {
                // Single-field and list storage never hold listeners at the same time, so only one
                // branch runs.
                if (this.listener != null)
                    this.listener.screenControlChanged(this, param, value);
                else if (this.listeners != null) {
                    Listener listener;
                    Iterator it = this.listeners.iterator();
                    while (it.hasNext()) {
                        listener = (Listener)it.next();
                        listener.screenControlChanged(this, param, value);                    
                    }
                }
            }
        }
    }
    
    /**
     * Boxes the value and hands it to the private setValue; the assert checks the param's declared
     * type only when assertions are enabled.
     */
    public void setValue(Param param, int value, 
            boolean fetchFromNative, boolean updateInNative, boolean fireChange) {
        assert(param.type == ParamType.T_INT);
        setValue(param, Integer.valueOf(value), fetchFromNative, updateInNative, fireChange);
    }
    
    public void setValue(Param param, double value, 
                            boolean fetchFromNative, boolean updateInNative, boolean fireChange) {
        assert(param.type == ParamType.T_DOUBLE);
        setValue(param, Double.valueOf(value), fetchFromNative, updateInNative, fireChange);
    }
    
    public void setValue(Param param, Color value, 
            boolean fetchFromNative, boolean updateInNative, boolean fireChange) {
        assert(param.type == ParamType.T_COLOR);
        setValue(param, (Object) value, fetchFromNative, updateInNative, fireChange);
    }
    
    public void setColorValue(Param param, int value, 
            boolean fetchFromNative, boolean updateInNative, boolean fireChange) {
        assert(param.type == ParamType.T_COLOR);
        // For example, a native value of 0x00336699 becomes 0xFF336699 before the comparison.
        value |= 0xFF000000; // "normalizing" input data: forcing max. opacity
        // Compared as packed ints before a new Color is made. While the slot is empty the
        // comparison is against the default gray 0xFF787878, so that exact value leaves the slot
        // empty; the getters still return that gray.
        if (getColorValue(param).getRGB() != value)
            setValue(param, new Color(value), fetchFromNative, updateInNative, fireChange);
    }
    
    public void setValue(Param param, boolean value, 
                            boolean fetchFromNative, boolean updateInNative, boolean fireChange) {
        assert(param.type == ParamType.T_BOOLEAN);
        setValue(param, Boolean.valueOf(value), fetchFromNative, updateInNative, fireChange);
    }
    
    /** Sets a value for a control property
     */
    public void setValue(Param param, String value, 
            boolean fetchFromNative, boolean updateInNative, boolean fireChange) {
        assert(param.type == ParamType.T_STRING);
        setValue(param, (Object) value, fetchFromNative, updateInNative, fireChange);
    }
    
    /**
     * An empty slot reads as 0; the getters below use 0.0, gray 120/120/120, false and the empty
     * string in the same way.
     */
    public int getIntValue(Param param) {
        assert(param.type == ParamType.T_INT);
        Object o = this.values[param.index];
        assert(o == null  ||  o instanceof Integer);
        return (o == null) ? 0 : ((Integer)o).intValue();
    }
    
    public double getDoubleValue(Param param) {
        assert(param.type == ParamType.T_DOUBLE);
        Object o = this.values[param.index];
        assert(o == null  ||  o instanceof Double);
        return (o == null)? 0.0 : ((Double)o).doubleValue();
    }
    
    public Color getColorValue(Param param) {
        assert(param.type == ParamType.T_COLOR);
        Object o = this.values[param.index];
        assert(o == null  ||  o instanceof Color);
        return (o == null)? new Color(120,120,120) : (Color)o;
    }
    
    public boolean getBooleanValue(Param param) {
        assert(param.type == ParamType.T_BOOLEAN);
        Object o = this.values[param.index];
        assert(o == null  ||  o instanceof Boolean);
        return (o == null)? false : ((Boolean)o).booleanValue();
    }
    
    public String getStringValue(Param param) {
        assert(param.type == ParamType.T_STRING);
        Object o = this.values[param.index];
        assert(o == null  ||  o instanceof String);
        return o == null  ?  "" :  (String)o;
    }
    
    /** Changes the control type. */
    public void setType(Type newType) {
        this.type = newType;
    }
    
    public Type getType() {
        return this.type;
    }
    
    /** set bound of the current screen control. All 4 params are set together.
     * @param updateInNative call update of Screen in native module
     * @param fireChange if true: will have the Screen marked as 'change'
     */
    public void setBounds(double x, double y, double width, double height, 
            boolean immediatelyFireEvents, boolean updateInNative, boolean fireChange) {
        // The four coordinates are set with listener notification off and the native change flag
        // off, so they cause at most the single native event and listener call below instead of
        // one each.
        setValue(Param.X, x, false, updateInNative, false);
        setValue(Param.Y, y, false, updateInNative, false);
        setValue(Param.WIDTH, width, false, updateInNative, false);
        setValue(Param.HEIGHT, height, false, updateInNative, false);
        
        if (updateInNative  &&  fireChange) {
            nFireChangeEvent(this.screenIndex, this.index, this.usingInitialValues);
            if (this.usingInitialValues)
                // if this is a Screen Control Template: also update corresponding Screen Control
                nFireChangeEvent(this.screenIndex, this.index, false/*do not fire property 
                                                                               change for Screen Control*/);
        }
        // Listeners get the whole-control callback, not per-param ones, even when no value
        // changed.
        if (immediatelyFireEvents)
            fireControlChangedEvent();
    }
    
    public void fireControlChangedEvent() {
        if (this.listener != null)
            this.listener.screenControlChanged(this);
        else if (this.listeners != null) {
            Iterator it = this.listeners.iterator();
            Listener listener;
            while (it.hasNext()) {
                listener = (Listener)it.next();
                listener.screenControlChanged(this);
            }
        }
    }
    
    /**
     * Unlike setBounds, each coordinate passes the flags on, so each one can fire its own listener
     * call and native change mark.
     */
    public void setPosition(double x, double y, 
                            boolean fetchFromNative, boolean updateInNative, boolean fireChange) {
        setValue(Param.X, x, fetchFromNative, updateInNative, fireChange);
        setValue(Param.Y, y, fetchFromNative, updateInNative, fireChange);
    }
    
    public double getX() {
        return getDoubleValue(Param.X);
    }
    
    protected void setX(double x) {
        // Notifies listeners, writes to native and passes the change flag, all for this one
        // coordinate.
        setValue(Param.X, x, true/*fetchFromNative*/, true/*updateInNative*/, true/*fireChange*/);
    }
    
    public double getY() {
        return getDoubleValue(Param.Y);
    }
    
    protected void setY(double y) { 
        setValue(Param.Y, y, true/*fetchFromNative*/, true/*updateInNative*/, true/*fireChange*/);
    }
    
    public void setDimension(double width, double height, 
                                boolean fetchFromNative, boolean updateInNative, boolean fireChange) {
        setValue(Param.WIDTH, width, fetchFromNative, updateInNative, fireChange);
        setValue(Param.HEIGHT, height, fetchFromNative, updateInNative, fireChange);
    }
    
    public double getWidth() {
        return getDoubleValue(Param.WIDTH);
    }

    protected void setWidth(double width) {
        setValue(Param.WIDTH, width, true/*fetchFromNative*/, true/*updateInNative*/, true/*fireChange*/);
    }
    
    public double getHeight() {
        return getDoubleValue(Param.HEIGHT);
    }

    protected void setHeight(double height) {
        setValue(Param.HEIGHT, height, true/*fetchFromNative*/, true/*updateInNative*/, true/*fireChange*/);
    }
    
    public final boolean intersects(ScreenControl sc) {
        if (sc == null) return false;
        
        // On each axis there is overlap when this control's start or end lies inside sc's span, or
        // when this span covers sc's. Edges are inclusive: x=0, w=10 against x=10, w=5 gives 10 >=
        // 10 and 10 <= 15, so touching controls count as intersecting.
        final boolean intersectsX = 
            ( (getX() >= sc.getX() && getX() <= sc.getX()+sc.getWidth())
                || (getX()+getWidth() >= sc.getX() && getX()+getWidth() <= sc.getX()+sc.getWidth())
                || ( getX() <= sc.getX() && getX()+getWidth() >= sc.getX()+sc.getWidth()));
        
        final boolean intersectsY = 
            ( (getY() >= sc.getY() && getY() <= sc.getY()+sc.getHeight())
                || (getY()+getHeight() >= sc.getY() && getY()+getHeight() <= sc.getY()+sc.getHeight())
                || ( getY() <= sc.getY() && getY()+getHeight() >= sc.getY()+sc.getHeight()));
        
        if (intersectsX  &&  intersectsY) return true;
        
        return false;
    }
    
    /**
     * Called for native value events: VALUE is cached and per-param listeners are told, but
     * nothing is written back to native.
     */
    void onValue1Changed(int newValue) {
        setValue(Param.VALUE, Integer.valueOf(newValue), true/*fetchFromNative*/, false/*updateInNative*/, false);
    }
    
    void onValue2Changed(int newValue) {
        setValue(Param.VALUE2, Integer.valueOf(newValue), true/*fetchFromNative*/, false/*updateInNative*/, false);
    }
    
    public String toXMLString() {
        return nToXMLString(this.screenIndex, this.index);
    }
    private static native String nToXMLString(int screenIndex, int index);
    
    /**
     * Native applies the XML first; with updateControlCache the cache, type included, is then
     * reread by update(), which fires per-param listener calls for every changed value.
     */
    public boolean applyXMLString(String xml, boolean changeType, boolean setAllParams, 
            boolean forUndo, boolean forRedo, boolean updateControlCache) {
        boolean success = nApplyXMLString(this.screenIndex, this.index, xml, 
                                                             changeType, setAllParams, forUndo, forRedo, updateControlCache);
        if (updateControlCache) {
           update();        
        }
    
        return success;
    }
    private static native boolean nApplyXMLString(int screenIndex, int scIndex, String xml, 
            boolean changeType, boolean setAllParams, boolean forUndo, boolean forRedo, boolean updateControlCache);
    
    /**
     * The separator is added only when both name and caption are non-empty: name Btn1 and caption
     * Play give "ScreenControl Button: Btn1 - Play", and an empty caption gives "ScreenControl
     * Button: Btn1".
     */
    public String toString2() {
        String name    = getStringValue(Param.NAME);
        String caption = getStringValue(Param.CAPTION);
        if (name != null  && caption != null  &&  name.length() > 0  &&  caption.length() > 0) 
            name = name + " - ";        
        return "ScreenControl " + getType().displayName + ": " + name + caption;
    }
    
    public String toString3() {
        String name    = getStringValue(Param.NAME);
        String caption = getStringValue(Param.CAPTION);
        if (name != null  && caption != null  &&  name.length() > 0  &&  caption.length() > 0) 
            name = name + " - ";
        
        // Adds ID, index and screen index to the text, as used in update()'s error log.
        return "SC ID=" + getID() + " index=" + getIndex() + " screenIndex=" + screenIndex + ": " 
                   + getType().displayName + ": " + name + caption;
    }
    
    /**
     * Hex of the packed ARGB value with no prefix. An opaque color keeps its alpha byte, so
     * Color(0,0,255) gives ff0000ff; the padding to six digits only matters when the high bits are
     * zero, as with a fully transparent color.
     */
    public final static String color2string(Color color) {
        String res = Integer.toHexString(color.getRGB());
        while (res.length() < 6) {
            res = "0" + res;
        }
        return res;
    }
    
    public String toString4() {
        String name    = getStringValue(Param.NAME);
        String caption = getStringValue(Param.CAPTION);
        if (name != null  && caption != null  &&  name.length() > 0  &&  caption.length() > 0) 
            name = name + " - ";
        
        Param param;
        Object o;
        StringBuffer sb = new StringBuffer(200);
        sb.append("ScreenControl ").append(getType().displayName).append(": ").append(name).append(caption);
        Iterator pi = getType().params.iterator();
        while (pi.hasNext()) {
            param = (Param)pi.next();            
            // Name and caption already lead the text.
            if (param == Param.NAME  ||  param == Param.CAPTION)
                continue;
            
            o = this.values[param.index];
            // Empty slots and, below, empty strings are left out, so only values that were read or
            // set appear.
            if (o == null) continue;
            String str;
            if (o instanceof Color)
                str = color2string((Color) o);            
            else
                str = o.toString();
            if (str.length() > 0)
                sb.append(", ").append(param.displayName).append("=").append(str);
        }        
        return sb.toString();
    }
    
    public String toString() {
        // Shows only the name, which is the empty string if it was never read.
        if (this.index < 0) return "(none)";

        String name    = getStringValue(Param.NAME);
        return name;
    }

    /** Value type of a Param; selects the native getter/setter and the editor widget. */
    public static enum ParamType {
        T_INT, T_DOUBLE, T_COLOR, T_BOOLEAN, T_STRING
    };

    /**
     * Editable properties of a control. index is the slot in the value cache and the parameter
     * number of the native get/set calls; nativeName is the number by which a screen action names
     * the parameter (ScreenAction.getControlParam reads it back as an ordinal). Both equal the
     * ordinal.
     */
    public static enum Param {
        NAME(ParamType.T_STRING, "Name"),
        CAPTION(ParamType.T_STRING, "Caption"),
        DESCRIPTION(ParamType.T_STRING, "Description"),
        X(ParamType.T_DOUBLE, "X"),
        Y(ParamType.T_DOUBLE, "Y"),
        WIDTH(ParamType.T_DOUBLE, "Width"),
        HEIGHT(ParamType.T_DOUBLE, "Height"),
        COLOR(ParamType.T_COLOR, "Color"),
        VISIBLE(ParamType.T_BOOLEAN, "Visible"),
        DISABLED(ParamType.T_BOOLEAN, "Disabled"),
        VALUE(ParamType.T_INT, "Value"),
        VALUE2(ParamType.T_INT, "Value 2"),
        MIN_VALUE(ParamType.T_INT, "Min Value"),
        MAX_VALUE(ParamType.T_INT, "Max Value"),
        HORIZONTAL(ParamType.T_BOOLEAN, "Horizontal"),
        CIRCULAR(ParamType.T_BOOLEAN, "Circular"),
        COUNT(ParamType.T_INT, "Count"),
        FILENAME(ParamType.T_STRING, "File Name");

        /** Number of params. */
        public static final int count = values().length;

        public final ParamType type;
        public final int index;
        public final String displayName;
        public final int nativeName;

        Param(ParamType type, String displayName) {
            this.type = type;
            // Slot and native parameter number both come from the ordinal, so reordering the
            // constants changes the cache slots and the numbers sent to native.
            this.index = ordinal();
            this.displayName = displayName;
            this.nativeName = ordinal();
        }
    };

    /**
     * Control kinds. nativeId is the type number of nAddControl; nGetType is read back as an
     * ordinal, so both equal the ordinal. params lists the parameters update() fetches for the
     * type.
     */
    public static enum Type {
        REGION("Region", "Region", Param.VALUE, Param.DISABLED),
        BUTTON("Button", "Button", Param.VALUE),
        SLIDER("Slider", "Slider", Param.VALUE, Param.MIN_VALUE, Param.MAX_VALUE, Param.HORIZONTAL),
        XY_AREA("XY Area", "XYArea", Param.VALUE, Param.VALUE2, Param.MIN_VALUE, Param.MAX_VALUE),
        LABEL("Label", "Label"),
        TEXT("Text Field", "Text"),
        IMAGE("Image", "Image", Param.FILENAME, Param.DISABLED),
        IMAGECONTROL("Image Control", "ImageControl", Param.VALUE, Param.FILENAME, Param.DISABLED,
                Param.MIN_VALUE, Param.MAX_VALUE, Param.COUNT, Param.HORIZONTAL),
        KNOB("Knob", "Knob", Param.VALUE, Param.MIN_VALUE, Param.MAX_VALUE, Param.CIRCULAR);

        /** Number of control types. */
        public static final int COUNT = values().length;

        public final int nativeId;
        public final String displayName;
        /** Prefix of the default names of new controls of this type. */
        public final String labelPrefix;
        public final List<Param> params;

        Type(String displayName, String labelPrefix, Param... typeParams) {
            this.nativeId = ordinal();
            this.displayName = displayName;
            this.labelPrefix = labelPrefix;
            // Every type has the common parameters.
            params = new ArrayList<Param>();
            params.add(Param.NAME);
            params.add(Param.CAPTION);
            params.add(Param.DESCRIPTION);
            params.add(Param.X);
            params.add(Param.Y);
            params.add(Param.WIDTH);
            params.add(Param.HEIGHT);
            params.add(Param.COLOR);
            params.add(Param.VISIBLE);
            // Type-specific params follow the nine common ones in the order given, so BUTTON ends
            // up with ten: the nine and VALUE.
            for (Param param : typeParams) {
                params.add(param);
            }
        }

        /**
         * Linear search of the type's params list.
         */
        public boolean hasParam(Param param) {
            return params.contains(param);
        }
    };

    /**
     * The one-argument callback comes from fireControlChangedEvent, the three-argument one from
     * setValue for each changed param.
     */
    public static interface Listener {
        public abstract void screenControlChanged(ScreenControl control);

        public abstract void screenControlChanged(ScreenControl control, Param param, Object value);
    };
}
