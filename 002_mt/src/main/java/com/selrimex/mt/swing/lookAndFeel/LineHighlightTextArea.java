package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * A text area with support for line highlighting.
 */
public final class LineHighlightTextArea
    extends JTextArea
{
    /**
     * Highlighting is on by default.
     */
    private boolean highlightCurrentLine = true;

    /**
     * Accessor for synch UI with LF.  Do not call directly.
     */
    public final void updateUI() {
        // A new UI is set on every updateUI call, so switching the look and feel keeps
        // LineHighlightView in use.
        setUI(LineHighlightTextArea$UI.createUI(this));
    }

    /**
     * Set whether to highlight the current line.
     * @param highlight True to highlight current line; false otherwise.
     */
    public final void setHighlightCurrentLine(boolean highlight) {
        // Repaints only on an actual change.
        if (highlight != highlightCurrentLine) {
            highlightCurrentLine = highlight;
            repaint();
        }
    }

    /**
     * Returns true if the line containing the caret should be highlighted.
     * @return Is the line holding the caret highlighted?
     */
    public final boolean isHighlightCurrentLine() {
        return highlightCurrentLine;
    }

    /**
     * Returns the current line number.
     * @return the current line
     */
    public final int getCurrentLine() {
        int offset = getCaretPosition();
        try {
            return getLineOfOffset(offset);
        }
        catch (BadLocationException bl) {
            // Returns -1 when the caret offset cannot be mapped to a line.
            return -1;
        }
    }
}
