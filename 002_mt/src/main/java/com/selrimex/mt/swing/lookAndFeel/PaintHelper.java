package com.selrimex.mt.swing.lookAndFeel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * A helper class for static painting methods
 */
public final class PaintHelper {
    /**
     * Reused by paintComponentWithInsets on every call, so its values hold only for the duration
     * of one call. Swing paints on the event dispatch thread.
     */
    private static Insets insets = new Insets(0, 0, 0, 0);
    /**
     * One pixel wide, with round caps. The single-element dash array makes dash and gap both 1.5
     * units long.
     */
    private final static Stroke dashedStroke =
            new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[]{1.5f}, 0);

    /**
     * Paints a button with color depending on pressed, rollover and selected states.
     *
     * @param g            the Graphics object to paint with.
     * @param x            the x coordinate of the upper left corner.
     * @param y            the y coordinate of the upper left corner.
     * @param w            the width to fill.
     * @param h            the height to fill.
     * @param basecolor    the color to fill with, except for pressed or rollover state.
     * @param pressed      the color to fill with, when pressed
     * @param selectcolor  the color to fill with, when selected
     * @param rounded      if corners should be rounded
     * @param pressedState the pressed state of the button
     * @param rollover     the rollover state of the button
     * @param selected     the selected state of the button
     */
    public final static void paintStateFill(Graphics g, int x, int y, int w, int h, Color basecolor,
                                            Color pressed, Color selectcolor, boolean rounded, boolean pressedState, boolean rollover, boolean selected) {
        // Priority is pressed, then rollover, then selected. The base or select color survives
        // only when the button is neither pressed nor rolled over. Pressed with rollover and
        // rollover alone take theme colors and ignore the color arguments. Callers passing null
        // colors always pass rollover true, so c never ends up null.
        Color c = selected ? selectcolor : basecolor;
        if (pressedState) {
            if (rollover) {
                if (selected)
                    c = BomeTheme.greenPale;
                else
                    c = BomeTheme.greenMain;

            } else
                c = pressed;
        } else if (rollover) {
            if (selected)
                c = BomeTheme.greenBright;
            else
                c = BomeTheme.greenLight;
        }
        // Rollover is passed on, so it also lightens the upper half.
        paintButtonFill(g, x, y, w, h, rounded, rollover, c);
    }

    /**
     * Paints a button.
     * Depending on rollover and pressed state, the fill color changes.
     *
     * @param g         the Graphics object to paint with.
     * @param x         the x coordinate of the upper left corner.
     * @param y         the y coordinate of the upper left corner.
     * @param w         the width to fill.
     * @param h         the height to fill.
     * @param basecolor the color to fill with, except for pressed or rollover state.
     * @param pressed   the color to fill with, when pressed
     * @param rounded   if corners should be rounded
     */
    public final static void paintFillWithColors(Graphics g, int x, int y, int w, int h, Color basecolor, Color pressed, boolean rounded, boolean pressedState, boolean rollover) {
        // Selected is fixed to false and selectcolor equals basecolor, so the selected branches
        // never apply.
        paintStateFill(g, x, y, w, h, basecolor, pressed, basecolor, rounded, pressedState, rollover, false);
    }

    /**
     * Paints a default button.
     *
     * @param g       the Graphics object to paint with.
     * @param x       the x coordinate of the upper left corner.
     * @param y       the y coordinate of the upper left corner.
     * @param w       the width to fill.
     * @param h       the height to fill.
     * @param rounded if the button has rounded corners
     * @param pressed the pressed state of the button
     */
    public final static void paintDefaultFill(Graphics g, int x, int y, int w, int h, boolean rounded, boolean pressed) {
        // Rollover is forced true so only theme colors are used and the null arguments are never
        // read.
        paintStateFill(g, x, y, w, h, null, null, null, rounded, pressed, true, false);
    }

    /**
     * Fills w by h with c. When rounded is set, it uses a 14 pixel arc with antialiasing and
     * restores the hint afterwards, and g must then be a Graphics2D. The Graphics color is left
     * set to the last fill color.
     */
    public final static void paintButtonFill(Graphics g, int x, int y, int w, int h, boolean rounded, boolean rollover, Color c) {

        Object old = null;
        g.setColor(c);
        if (rounded) {
            // Saved so the caller's antialiasing setting is restored at the end.
            old = ((Graphics2D) g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.fillRoundRect(x, y, w, h, 14, 14);
        } else
            g.fillRect(x, y, w, h);

        if (rollover) {
            // lighten the upper half
            Shape clip = g.getClip();
            // The clip intersects the current one and covers only the upper half. For example, h
            // 15 gives 7 rows.
            g.clipRect(x, y, w, h / 2);
            // 103 percent brightens slightly. Channels that would exceed 255 clamp there.
            g.setColor(BomeTheme.scaleColor(c, 103));
            if (rounded) {
                // The whole shape is filled again under the half clip, so the top corners match
                // the rounded outline.
                g.fillRoundRect(x, y, w, h, 14, 14);
            } else
                g.fillRect(x, y, w, h);
            // Restores the caller's clip before the hint is reset.
            g.setClip(clip);
        }
        if (rounded) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, old);
        }
    }

    public final static boolean isInToolBar(JComponent c) {
        // Only the direct parent is checked; a button nested deeper inside a toolbar gives false.
        return c.getParent() instanceof JToolBar;
    }

    /**
     * Paints a component according to it's state.
     *
     * @param g            the Graphics object to paint with
     * @param c            the component to paint
     * @param rounded      the corners should be rounded
     * @param pressedState if <b>true</b>, use component pressed state, if <b>false</b>, component is not pressed
     * @param checkInsets  if <b>true</b> the component insets are used
     */
    public final static void paintComponentState(Graphics g, Component c, boolean rounded, boolean pressedState, boolean checkInsets) {
        // Always paints as not selected.
        paintComponentWithInsets(g, c, rounded, pressedState, false, checkInsets);
    }

    /**
     * Fills in component coordinates from the inset corner. For a component smaller than its
     * insets the width or height is zero or negative, and fillRect then draws nothing.
     */
    public final static void paintComponentWithInsets(Graphics g, Component c, boolean rounded, boolean pressed, boolean selected, boolean respectInsets) {
        if (respectInsets && c instanceof JComponent) {
            // getInsets(Insets) fills and returns the passed object, so the shared field is
            // reused.
            insets = ((JComponent) c).getInsets(insets);
        } else
            insets.set(0, 0, 0, 0);

        // Rollover is always true, so the theme colors apply and the null colors are never read.
        paintStateFill(g, insets.left, insets.top,
                c.getWidth() - insets.left - insets.right,
                c.getHeight() - insets.top - insets.bottom,
                null, null, null, rounded, pressed, true, selected);
    }

    /**
     * Paints a button.
     *
     * @param g         the Graphics object to paint with
     * @param c         the button
     * @param pressedBg the background color when the button is pressed
     */
    public final static void paintButton(Graphics g, AbstractButton c, Color pressedBg) {
        ButtonModel model = c.getModel();
        // Pressed only while also armed, meaning the mouse is still over the button. A selected
        // model also paints as pressed.
        boolean pressed = model.isPressed() && model.isArmed() || model.isSelected();
        boolean rollover = model.isRollover();

        paintFillWithColors(g, 0, 0, c.getWidth(), c.getHeight(), c.getBackground(), pressedBg, true, pressed, rollover);
    }

    /**
     * Paints a button.
     *
     * @param g         the Graphics object to paint with
     * @param c         the button
     * @param pressedBg the background color when the button is pressed
     * @param selectbg  the background color when the button is selected
     */
    public final static void paintButtonWithTwoColors(Graphics g, AbstractButton c, Color pressedBg, Color selectbg) {
        ButtonModel model = c.getModel();
        // Unlike paintButton, selection is kept separate here so selectbg applies.
        boolean pressed = model.isPressed() && model.isArmed();
        boolean selected = model.isSelected();
        boolean rollover = model.isRollover();

        paintStateFill(g, 0, 0, c.getWidth(), c.getHeight(), c.getBackground(), pressedBg, selectbg, true, pressed, rollover, selected);
    }


    /**
     * Draws a dashed border
     */
    public static void drawFrame(Graphics g, Color c, int x, int y, int w, int h) {

        // g must be a Graphics2D. The color and the dashed stroke stay set on g afterwards.
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(c);
        g2.setStroke(dashedStroke);
        // w - 1 and h - 1 keep the outline inside the w by h area.
        g2.drawRect(x, y, w - 1, h - 1);
    }

}
