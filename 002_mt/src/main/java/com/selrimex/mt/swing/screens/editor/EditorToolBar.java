/*
 * Toolbar with one button per EditorTool, created in enum order. Each button wraps a ToolbarAction
 * that passes clicks to the given handler. Mode tools get toggle buttons and the others plain
 * buttons. The COLOR button shows a ColorSwatchIcon whose colour this class reads and writes.
 * Buttons are kept by tool index for direct lookup, and struts after SNAP and DELETE split the bar
 * into groups.
 */
package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JToolBar;

public final class EditorToolBar extends JToolBar {

    /**
     * Indexed by EditorTool.index and sized to COUNT, so every tool index has to fall in
     * 0..COUNT-1.
     */
    private AbstractButton[] buttons = new AbstractButton[EditorTool.COUNT];
    private ColorSwatchIcon colorChooser;

    public EditorToolBar(ToolHandler handler) {

        this.setLayout(new EditorToolBarLayout());
        this.setMinimumSize(new Dimension(100, 32));

        this.setFloatable(false);
        this.setFocusable(false);
        this.setRollover(true);

        this.setOpaque(true);

        // Buttons are added last, after the layout and flags are set.
        createButtons(handler);
    }

    private void createButtons(ToolHandler handler) {

        for (EditorTool tool : EditorTool.VALUES) {
            Action a = new ToolbarAction(tool, handler);

            // install color swatch chooser, if this is it
            if (tool == EditorTool.COLOR) {
                colorChooser = new ColorSwatchIcon();
                a.putValue(Action.SMALL_ICON, colorChooser);
            }

            // Includes SNAP, whose kind is 2.
            boolean isToggleButton = tool.isModeTool();

            AbstractButton button = isToggleButton ? SwingUtils
                    .createToggleButton((ToolbarAction) a) : SwingUtils.createButton((ToolbarAction) a);

            // The array slot lets getButton and setColor reach a button without scanning the child
            // components.
            buttons[tool.index] = button;
            this.add(button);

            // sneak in a little separator here
            if (tool == EditorTool.SNAP || tool == EditorTool.DELETE)
                this.add(Box.createHorizontalStrut(10));
        }
    }

    /**
     * Scans the actual child components rather than the buttons array. Struts and other non-button
     * children fail the instanceof checks and are skipped. Returns null when no button carries
     * that tool.
     */
    public final ToolbarAction findAction(EditorTool tool) {
        int n = this.getComponentCount();
        for (int i = 0; i < n; ++i) {
            Component c = this.getComponent(i);
            if (c instanceof AbstractButton) {
                Action a = ((AbstractButton) c).getAction();
                if (a instanceof ToolbarAction) {
                    ToolbarAction ta = (ToolbarAction) a;
                    if (ta.getTool() == tool)
                        return ta;
                }
            }
        }
        return null;
    }

    public final void setColor(Color color) {
        // colorChooser is assigned in createButtons whenever COLOR is among the tools, which it
        // always is.
        colorChooser.setColor(color);
        // Changing the icon's colour does not repaint the button by itself, so a repaint of the
        // COLOR button is requested within 100 ms.
        buttons[EditorTool.COLOR.index].repaint(100);
    }

    public final Color getColor() {
        return colorChooser.getColor();
    }

    public final AbstractButton getButton(EditorTool tool) {
        // A null tool has no slot, so null is returned instead of indexing the array.
        if (tool == null)
            return null;
        return buttons[tool.index];
    }

}
