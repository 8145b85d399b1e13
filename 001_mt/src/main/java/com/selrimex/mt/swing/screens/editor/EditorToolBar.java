/*
 * Non-floating wrapping toolbar that builds one button per EditorTool, in EditorTool.VALUES order,
 * and wires each one through a ToolAction to the given CommandListener. It also keeps the color
 * swatch that getColor and setColor read and update.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JToolBar;

import com.selrimex.mt.swing.models.SwingUtils;

public final class EditorToolBar extends JToolBar {
    /**
     * Indexed by EditorTool.index and sized to hold one button for each tool.
     */
    private AbstractButton[] buttons = new AbstractButton[EditorTool.COUNT];
    /**
     * Created in addButtons for the COLOR tool; setColor and getColor depend on it having been set
     * there.
     */
    private ColorSwatchIcon colorChooser;

    public EditorToolBar(CommandListener listener) {
        super();
        setLayout(new WrapLayout());
        setMinimumSize(new Dimension(100, 32));
        setFloatable(false);
        setFocusable(false);
        setRollover(true);
        setOpaque(true);
        addButtons(listener);
    }

    private void addButtons(CommandListener listener) {
        for (EditorTool tool : EditorTool.VALUES) {
            ToolAction action = new ToolAction(tool, listener);
            if (tool == EditorTool.COLOR) {
                colorChooser = new ColorSwatchIcon();
                action.putValue(Action.SMALL_ICON, colorChooser);
            }
            // Tools whose mode is above 0 get a toggle button, and the rest get a plain push
            // button.
            AbstractButton button = tool.isToolMode() ? SwingUtils.createToggleButton(action) : SwingUtils.createButton(action);
            buttons[tool.index] = button;
            add(button);
            // insert some padding
            if (tool == EditorTool.SNAP || tool == EditorTool.DELETE)
                add(Box.createHorizontalStrut(10));
        }
    }

    /**
     * Find toolbar button for specified command.
     *
     * @param tool tool to look for.
     * @return matching ToolAction or null.
     */
    public final ToolAction findAction(EditorTool tool) {
        // Scans the child components rather than the buttons array, skipping padding struts and
        // any button whose action is not a ToolAction.
        for (int i = 0, count = getComponentCount(); i < count; ++i) {
            Component c = getComponent(i);
            if (c instanceof AbstractButton) {
                Action a = ((AbstractButton) c).getAction();
                if (a instanceof ToolAction) {
                    ToolAction ta = (ToolAction) a;
                    if (ta.getTool() == tool)
                        return ta;
                }
            }
        }
        return null;
    }

    public final void setColor(Color color) {
        colorChooser.setColor(color);
        // Repaints the COLOR button within 100 ms so the new swatch color becomes visible.
        buttons[EditorTool.COLOR.index].repaint(100); // send timed repaint request
    }

    public final Color getColor() {
        return colorChooser.getColor();
    }

    public final AbstractButton getButton(EditorTool tool) {
        return tool == null ? null : buttons[tool.index];
    }
}
