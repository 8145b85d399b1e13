/*
 * A PlainView that fills the background behind the caret's line before drawing that line's text.
 * On each paint it checks whether the container is a LineHighlightTextArea that is enabled, has
 * highlighting turned on and has an empty selection. If so, it records that line, and drawLine
 * paints the fill when it reaches that index.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.PlainView;

/**
 * Line view that is highlighting the current line, if set in {@link LineHighlightTextArea}.
 */
final class LineHighlightView extends PlainView {
    /**
     * The value -1 means no line is highlighted. Line indices start at 0, so -1 never matches.
     */
    private int highlightedLine = -1;
    private Color highlightColor;

    public LineHighlightView(Element elem) {
        super(elem);
        // 110 percent of brightLime, which is (203, 240, 20).
        highlightColor = AppTheme.scaleColor(AppTheme.brightLime, 110);
    }

    protected final void drawLine(int lineIndex, Graphics g, int x, int y) {
        if (lineIndex == highlightedLine) {
            FontMetrics metrics = g.getFontMetrics();
            int lineHeight = metrics.getHeight();
            // The y value is the text baseline, so y + descent - height is the top of the line
            // box. The fill spans the whole container width, with square corners and no rollover
            // shading.
            PaintHelper.paintButtonFill(g, 0, y + metrics.getDescent() - lineHeight, getContainer().getWidth(), lineHeight, true, false, highlightColor);
        }
        super.drawLine(lineIndex, g, x, y);
    }

    public final void paint(Graphics g, Shape a) {
        Container container = getContainer();
        // The previous line is kept so a change of caret line can be detected. On a change, the
        // whole text area is repainted so the line that was highlighted before is redrawn without
        // its fill.
        int prevLine = highlightedLine;
        highlightedLine = -1;
        if (container != null && container instanceof LineHighlightTextArea) {
            LineHighlightTextArea textArea = (LineHighlightTextArea) container;

            if (textArea.getSelectionStart() == textArea.getSelectionEnd())
                if (container.isEnabled() && textArea.isHighlightCurrentLine())
                    highlightedLine = textArea.getCurrentLine();

            if (highlightedLine != prevLine)
                textArea.repaint();
        }
        super.paint(g, a);
    }
}
