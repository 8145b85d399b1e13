package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.RulesJNI;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.ButtonPainter;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.plaf.ColorUIResource;
import javax.swing.text.Element;
import javax.swing.text.PlainView;

/**
 * A plain view that handles highlighting of:
 *  <li>the current line, based on the RulesTextArea's current caret position, and </li>
 *  <li>any erronous lines.</li>
 *
 */
final class HighlightingPlainView extends PlainView
	{
	/**
	 * -1 means no line is highlighted. Line indexes are never negative, so it matches nothing.
	 */
	private int highlightedLine = -1;

	public HighlightingPlainView(Element elem)
		{
		super(elem);
		}

	/**
	 * Paints the background of the line if it is the current or an
	 * erroneous line, then renders the line as normal text.
	 *
	 * @param lineIndex line in the document to draw
	 * @param g  the graphics context
	 * @param x  the starting X coordinate
	 * @param y  the starting Y coordinate
	 */
	@Override
	protected final void drawLine(int lineIndex, Graphics g, int x, int y)
		{
		final TranslatorSelection selection = TranslatorSelection.getInstance();
		final boolean isCurrentLine = lineIndex == highlightedLine;
		// Queried for every drawn line on every paint, using the current translator selection.
		final boolean isErronous = RulesJNI.isErronous(selection.getPresetIndex(), selection.getTranslatorIndex(), lineIndex);

		//paint background
		if (isCurrentLine || isErronous)
			{
			FontMetrics fm = g.getFontMetrics();
			int fontHeight = fm.getHeight();
			// y is the text baseline. For example, height 16, descent 4 and y 30 give top 18, so
			// the band covers rows 18 to 33.
			int top = y + fm.getDescent() - fontHeight;
			// Error colour takes precedence when a line is both current and erroneous.
			ColorUIResource color = isErronous ? BomeTheme.errorRed : BomeTheme.darkGreen;
			// The band spans the full container width from x 0, not from the text start x.
			ButtonPainter.fillArea(g, 0, top, getContainer().getWidth(), fontHeight, false, color);
			}

		super.drawLine(lineIndex, g, x, y);
		}

	@Override
	public final void paint(Graphics g, Shape allocation)
		{
		//check if we should highlight the current line
		Container c = getContainer();

		// Recomputed on every paint. It stays -1 when text is selected, the area is disabled, or
		// highlighting is off.
		final int lastHighlightedLine = highlightedLine;
		highlightedLine = -1;
		if ((c != null) && (c instanceof RuleTextArea))
			{
			final RuleTextArea ta = (RuleTextArea) c;
			if (ta.getSelectionStart() == ta.getSelectionEnd() && c.isEnabled())
				{
				if (ta.isHighlightingCurrentLine())
					{
					// May be -1 when the caret line cannot be determined.
					highlightedLine = ta.getCaretLine();
					}
				}
			// A partial paint would leave the old band visible, so the whole area is repainted.
			// The next paint finds the same line, so this does not repeat.
			if (highlightedLine != lastHighlightedLine)
				ta.repaint(); //repaint all if the highlighted line changed
			}

		super.paint(g, allocation);
		}
	}
