/*
 * Lists the editor's toolbar tools. It has one-shot commands (kind 0), the SNAP toggle (kind 2)
 * and mode tools (kind 1); most mode tools place a new control of a given ScreenControl.Type. Each
 * constant takes the next value of the shared ToolbarAction.nextIndex counter in declaration
 * order, and EditorToolBar uses that value as an array slot. Each constant loads its icon from
 * /icons/<name>.png when the enum is initialised. Each constant also keeps its own counter for
 * default control names.
 */
package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.ImageLoader;

import javax.swing.ImageIcon;

public enum EditorTool {

    NEW_SCREEN("toolbar_new", "Create a new screen"),

    DELETE_SCREEN("toolbar_delete", "Delete this screen"),

    COLOR(null, "Set the color"),

    SNAP("sc_editor_snaptogrid", "snap to grid",
            2),

    COPY("toolbar_copy", "copy the selected control(s)"),
    PASTE("toolbar_paste", "paste controls from clipboard"),
    CUT("toolbar_cut", "cut the selected control(s) to clipboard"),
    DUPLICATE("toolbar_duplicate", "duplicate the selected control(s)"),
    DELETE("toolbar_delete", "delete the selected control(s)"),

    // modes

    SELECT("sc_editor_mouse", "select regions",
            1),

    REGION("sc_editor_region", "add a new region",
            1, ScreenControl.Type.REGION),

    BUTTON("sc_editor_button", "add a new button",
            1, ScreenControl.Type.BUTTON),

    KNOB("sc_editor_knob", "add a new knob",
            1, ScreenControl.Type.KNOB),

    SLIDER("sc_editor_slider", "add a new slider",
            1, ScreenControl.Type.SLIDER),

    IMAGECONTROL("sc_editor_imgctrl",
            "add a new image control",
            1, ScreenControl.Type.IMAGECONTROL),

    LABEL("sc_editor_statictextlabel", "add a new label",
            1, ScreenControl.Type.LABEL),

    TEXTFIELD("sc_editor_textfield", "add a new text field",
            1, ScreenControl.Type.TEXT),

    XYAREA("sc_editor_xyarea", "add a new XY area",
            1, ScreenControl.Type.XY_AREA),

    IMAGE("sc_editor_image", "add a new image",
            1, ScreenControl.Type.IMAGE),


    ;

    /**
     * VALUES is one shared copy of values(), so loops avoid allocating a new array each time;
     * writing into it would change what every caller sees.
     */
    public static final int COUNT = EditorTool.values().length;
    public static final EditorTool[] VALUES = EditorTool.values();

    public final int index;
    final ImageIcon icon; 
    final String description;
    /**
     * Any positive kind counts as a mode in isModeTool, so SNAP (kind 2) is treated like the
     * placement modes (kind 1) and gets a toggle button.
     */
    public final int kind; // mode kind

    /**
     * Null for every tool that does not place a control, including SELECT.
     */
    public final ScreenControl.Type controlType;

    private EditorTool(String icon, String description) {
        this(icon, description, 0);
    }

    private EditorTool(String icon, String description, int kind) {
        this(icon, description, kind, null);
    }

    /**
     * A null icon name, as for COLOR, leaves icon null, so ToolbarAction sets no SMALL_ICON and
     * EditorToolBar installs its colour swatch instead.
     */
    private EditorTool(String icon, String description, int kind, ScreenControl.Type type) {
        this.index = ToolbarAction.nextIndex++;
        this.icon = icon == null ? null : ImageLoader.loadImageIcon("/icons/"
                + icon + ".png");
        this.description = description;
        this.kind = kind;
        this.controlType = type;
    }
    
    public final boolean isModeTool() {
        return kind > 0;
    }

    /**
     * Per-constant and only ever incremented, so names keep counting up for as long as the enum is
     * loaded.
     */
    private int nameCounter;

    /**
     * Linear search that returns the first tool with a matching type, or null if none matches; a
     * null argument matches the first tool without a control type, which is NEW_SCREEN.
     */
    public static final EditorTool fromControlType(ScreenControl.Type type) {
        for (EditorTool tool : VALUES) {
            if (tool.controlType == type)
                return tool;
        }

        return null;
    }

    /**
     * With a type label L, successive calls return L1, L2, L3 and so on; tools without a control
     * type return just the number.
     */
    public final String nextName() {
        String prefix = "";
        if (controlType != null)
            prefix = controlType.label;
        nameCounter++;
        return prefix + nameCounter;
    }

}
