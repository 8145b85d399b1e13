package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.ScreenControl.Type;
import com.selrimex.mt.swing.ImageLoader;

import javax.swing.ImageIcon;

/**
 * Enum index for tools represented in EditorToolBar.
 */
public enum EditorTool {
    /**
     * Each constant takes the next ToolAction.idCounter value while it is constructed, so index
     * equals declaration order: NEW_SCREEN is 0 and IMAGE is 18. Inserting or reordering constants
     * shifts every index.
     */
    NEW_SCREEN("toolbar_new", "Create a new screen"),
    DELETE_SCREEN("toolbar_delete", "Delete this screen"),
    /**
     * No icon file; EditorToolBar installs a color swatch as this tool's icon.
     */
    COLOR(null, "Set the color"),
    /**
     * SNAP uses mode 2 and the selection and add tools use mode 1. isToolMode only tests mode > 0,
     * so all of them become toggle buttons.
     */
    SNAP("sc_editor_snaptogrid", "snap to grid", 2),
    COPY("toolbar_copy", "copy the selected control(s)"),
    PASTE("toolbar_paste", "paste controls from clipboard"),
    CUT("toolbar_cut", "cut the selected control(s) to clipboard"),
    DUPLICATE("toolbar_duplicate", "duplicate the selected control(s)"),
    DELETE("toolbar_delete", "delete the selected control(s)"),
    SELECT("sc_editor_mouse", "select regions", 1),
    REGION("sc_editor_region", "add a new region", 1, Type.REGION),
    BUTTON("sc_editor_button", "add a new button", 1, Type.BUTTON),
    KNOB("sc_editor_knob", "add a new knob", 1, Type.KNOB),
    SLIDER("sc_editor_slider", "add a new slider", 1, Type.SLIDER),
    IMAGECONTROL("sc_editor_imgctrl", "add a new image control", 1, Type.IMAGECONTROL),
    LABEL("sc_editor_statictextlabel", "add a new label", 1, Type.LABEL),
    TEXTFIELD("sc_editor_textfield", "add a new text field", 1, Type.TEXT),
    XYAREA("sc_editor_xyarea", "add a new XY area", 1, Type.XY_AREA),
    IMAGE("sc_editor_image", "add a new image", 1, Type.IMAGE);

    /**
     * Number of editor tools.
     */
    public static final int COUNT = values().length;
    /**
     * List of available editor tools.
     */
    public static final EditorTool[] VALUES = values();
    /**
     * The index of this tool in the VALUES array.
     */
    public final int index = ToolAction.idCounter++;

    /**
     * Small icon (for toolbar).
     */
    final ImageIcon icon;
    /**
     * Short description.
     */
    final String description;
    /**
     * Tool interaction mode; values above 0 mark toggle tools.
     */
    public final int mode;
    /**
     * Optional control type for add mode tools.
     */
    public final Type controlType;
    /**
     * Internal next label index. Number suffix for next new control label.
     */
    private int labelCount;


    EditorTool(String iconName, String description) {
        this(iconName, description, 0, null);
    }

    EditorTool(String iconName, String description, int mode) {
        this(iconName, description, mode, null);
    }

    EditorTool(String iconName, String description, int mode, Type controlType) {
        // Icon names resolve to classpath resources, e.g. "toolbar_new" loads
        // "/icons/toolbar_new.png".
        icon = iconName == null ? null : ImageLoader.loadIcon("/icons/" + iconName + ".png");
        this.description = description;
        this.mode = mode;
        this.controlType = controlType;
    }

    /**
     * @return true if this is a toggle tool.
     */
    public final boolean isToolMode() {
        return mode > 0;
    }

    /**
     * @return the tool corresponding to the given control type, or null if not found.
     */
    public final static EditorTool fromControlType(Type controlType) {
        // Tools without a control type have a null controlType, so fromControlType(null) returns
        // NEW_SCREEN, the first such constant.
        for (EditorTool tool : VALUES)
            if (tool.controlType == controlType)
                return tool;
        return null;
    }

    /**
     * @return the next label, with suffix.
     */
    public final String nextLabel() {
        // A tool with no control type gives a bare number, e.g. "1".
        String prefix = "";
        if (controlType != null)
            prefix = controlType.labelPrefix;
        // The counter lives on the enum constant, so it is shared for the whole run and never
        // reset. The first label gets suffix 1.
        ++labelCount;
        return prefix + labelCount;
    }
}
