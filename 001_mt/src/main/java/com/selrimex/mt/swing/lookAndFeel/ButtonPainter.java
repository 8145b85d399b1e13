/*
 * Static helpers that fill button and component backgrounds with colours chosen from the pressed,
 * rollover and selected state, and draw a dotted focus rectangle. Each wrapper reads state from a
 * component or its ButtonModel and funnels into paintButtonFill, which picks the colour and hands
 * it to fillArea. Painting changes the colour of the given Graphics and, for focus rectangles, its
 * stroke, without restoring them.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * Funktionen zum Painten von Custom Buttons
 */
public final class ButtonPainter {
    /**
     * Scratch object reused by paintComponentBounds so insets are read without a new allocation on
     * each paint; it is shared by all calls.
     */
    private static Insets insets = new Insets(0, 0, 0, 0);
    /**
     * One-pixel dashed stroke with 1.5-unit dashes and gaps, used only by drawFocusRect.
     */
    private static final Stroke focusStroke = new BasicStroke(1.0f,
            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
            1.0f, new float[]{1.5f}, 0.0f);


    /**
     * @param g             graphic instance
     * @param x             left position
     * @param y             top position
     * @param width         width
     * @param height        height
     * @param backgroundColor      Hintergrund-Color
     * @param pressedColor         Color beim Mouse-pressed
     * @param alternateColor       Alternativ-Color, falls Button ausgewählt
     * @param rounded       true -> abgerundete Ecken
     * @param pressed       true -> Maus über Button gedrückt
     * @param rollover      true -> Maus über Button
     * @param selected      true -> Button ausgewählt
     */
    public static final void paintButtonFill(final Graphics g, final int x, final int y, final int width,
                                             final int height, final Color backgroundColor, final Color pressedColor,
                                             final Color alternateColor, final boolean rounded,
                                             final boolean pressed, final boolean rollover, final boolean selected) {
        // Precedence: pressed with rollover uses a fixed theme colour (scrollThumb if selected,
        // else sliderThumb); pressed without rollover uses pressedColor; rollover alone uses
        // tabSelection or comboSelection; otherwise the selected or background colour. E.g.
        // pressed, not rollover, selected gives pressedColor, not alternateColor.
        Color fillColor = selected ? alternateColor : backgroundColor;

        if (pressed) {
            if (rollover) {
                if (selected) {
                    fillColor = BomeTheme.scrollThumb;
                } else {
                    fillColor = BomeTheme.sliderThumb;
                }
            } else fillColor = pressedColor;
        } else if (rollover) {
            if (selected) {
                fillColor = BomeTheme.tabSelection;
            } else {
                fillColor = BomeTheme.comboSelection;
            }
        }

        fillArea(g, x, y, width, height, rounded, fillColor);
    }


    public static final void paintButton(final Graphics g, final int x, final int y, final int width,
                                         final int height, final Color backgroundColor,
                                         final Color pressedColor, final boolean rounded,
                                         final boolean pressed, final boolean rollover) {
        // Selected is fixed to false and the background doubles as the alternate colour, so only
        // pressed and rollover change the result.
        paintButtonFill(g, x, y, width, height, backgroundColor, pressedColor, backgroundColor
                , rounded, pressed, rollover, false);
    }


    public static final void fillArea(final Graphics g, final int x, final int y, final int width,
                                      final int height, final boolean rounded,
                                      final Color fillColor) {  //set proper fill color

        g.setColor(fillColor);
        // An arc width and height of 5 pixels give the slightly rounded corners.
        if (rounded) g.fillRoundRect(x, y, width, height, 5, 5);
        else g.fillRect(x, y, width, height);
    }

    /**
     * abfrage, ob komponente in toolBar liegt
     *
     * @param c Komponente
     * @return true, wenn in ToolBar
     */
    public static final boolean isInToolBar(final JComponent c) {
        // Only the direct parent is checked, so a button nested in a panel inside a tool bar
        // reports false.
        return c.getParent() instanceof JToolBar;
    }

    /**
     * Rechteck malen
     *
     * @param g        graphic instance
     * @param x        left position
     * @param y        top position
     * @param width    width
     * @param height   height
     * @param rounded  true -> abgerundete Ecken
     * @param pressed  true -> Maus über Button gedrückt
     */
    public static final void paintRect(final Graphics g, final int x, final int y, final int width,
                                       final int height, final boolean rounded, final boolean pressed) {
        // With rollover fixed true and selected false, the three null colours are never chosen:
        // pressed gives sliderThumb, otherwise comboSelection.
        paintButtonFill(g, x, y, width, height, null, null, null, rounded, pressed, true, false);
    }


    public static final void paintComponent(final Graphics g, final Component c, final boolean pressed,
                                            final boolean selected) {
        paintComponentBounds(g, c, false, pressed, true, selected);
    }


    public static final void paintComponentBounds(final Graphics g, final Component c, final boolean rounded,
                                                  final boolean pressed, final boolean rollover, final boolean selected) {
        // Insets are removed so only the area inside the border is filled; a 100x30 component with
        // 2-pixel insets fills 96x26 at (2,2).
        if (c instanceof JComponent) insets = ((JComponent) c).getInsets(insets);
        else insets.set(0, 0, 0, 0);

        paintButtonFill(g, insets.left, insets.top, c.getWidth() - insets.left - insets.right,
                c.getHeight() - insets.top - insets.bottom, c.getBackground(), null, null, rounded, pressed,
                rollover, selected);
    }


    public static final void paintButtonState(final Graphics g, final AbstractButton b, final Color pressedColor,
                                              final boolean rounded) {
        final ButtonModel model = b.getModel();
        // Selection counts as pressed here, so a selected button keeps the pressed look. Pressing
        // also needs the model armed, so dragging off a held button drops the pressed look.
        final boolean pressed = (model.isPressed() && model.isArmed()) || model.isSelected(), rollover = model.isRollover();

        paintButton(g, 0, 0, b.getWidth(), b.getHeight(), b.getBackground(), pressedColor, rounded,
                pressed, rollover);
    }


    public static final void paintButtonColors(final Graphics g, final AbstractButton b, final Color pressedColor,
                                               final Color alternateColor) {
        final ButtonModel model = b.getModel();
        // Unlike paintButtonState, selection is passed separately so it can pick alternateColor,
        // and corners are always rounded.
        final boolean pressed = model.isPressed() && model.isArmed(), selected = model.isSelected(), rollover = model.isRollover();

        paintButtonFill(g, 0, 0, b.getWidth(), b.getHeight(), b.getBackground(), pressedColor, alternateColor,
                true, pressed, rollover, selected);
    }


    public static void drawFocusRect(final Graphics g, final Color focusColor, final int x, final int y,
                                     final int width, final int height) {
        final Graphics2D g2 = (Graphics2D) g;
        g2.setColor(focusColor);
        g2.setStroke(focusStroke);
        // One pixel is subtracted so the right and bottom lines fall inside the given width and
        // height.
        g2.drawRect(x, y, width - 1, height - 1);
    }
}
