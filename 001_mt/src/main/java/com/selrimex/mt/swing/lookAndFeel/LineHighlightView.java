package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.PlainView;

/**
 * View class that implements line highlighting functionality.
 */
final class LineHighlightView extends PlainView
{
	private int highlightedLine = -1;

	public LineHighlightView(Element element)
	{
		super(element);
	}

	protected final void drawLine(int line, Graphics g, int x, int y)
	{
		if (line == highlightedLine)
		{
			// The height of this line.
			FontMetrics fontMetrics = g.getFontMetrics();
			// y is the baseline, so y + descent - height is the top of the line; the fill spans
			// the container's full width from x = 0.
			int h = fontMetrics.getHeight();
			
			// Fill the background of the highlighted line.
			ButtonPainter.fillArea(g, 0, y + fontMetrics.getDescent() - h, getContainer().getWidth(), h, false, BomeTheme.darkGreen);
		}
      
		super.drawLine(line, g, x, y);
	}

	public final void paint(Graphics g, Shape alloc)
	{
		Container container = getContainer();

		int old = highlightedLine;
		// Reset first so any failed check below clears the highlight; -1 matches no line.
		highlightedLine = -1;
		if (container != null && container instanceof LineHighlightTextArea)
		{
			// isUndoAvailable and isRedoAvailable return focusListenerAdded and editable, both
			// true once the constructor has run, so the caret line is highlighted only while
			// focused is set.
			LineHighlightTextArea textArea = (LineHighlightTextArea) container;

			// Only map selection if it's a simple caret cursor.
			if (textArea.getSelectionStart() == textArea.getSelectionEnd() && container.isEnabled())	
				if ((!textArea.isUndoAvailable() && textArea.isRedoAvailable()) || (textArea.focused && textArea.isUndoAvailable() && textArea.isRedoAvailable()))
					highlightedLine = textArea.getCaretLine();

			// A full repaint also clears the fill of the previously highlighted line.
			if (highlightedLine != old)
				// We changed the highlighted line.
				textArea.repaint();
		}

		super.paint(g, alloc);
	}
}
