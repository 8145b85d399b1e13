package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.KeyboardFocusManager;

import javax.swing.JLabel;
import javax.swing.text.BadLocationException;

import com.selrimex.mt.swing.lookAndFeel.UndoableTextArea;

public final class RuleTextArea extends UndoableTextArea
	{
	private boolean highlightingCurrentLine = true;
	private JLabel lineNumberLabel = null;

	public RuleTextArea()
		{
		//inherit the focus traversal keys instead of using the text area's own
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
		}
	
	@Override
	public void updateUI()
		{
		// Reinstalls the custom UI on every look-and-feel change, so the highlighting view is kept
		// after a switch.
		setUI(RuleTextArea$UI.createUI(this));
		invalidate();
		}

	public void setHighlightingCurrentLine(boolean value)
		{
		// Repaints only on an actual change.
		if (value != highlightingCurrentLine)
			{
			highlightingCurrentLine = value;
			repaint();
			}
		}

	public boolean isHighlightingCurrentLine()
		{
		return highlightingCurrentLine;
		}

	/**
	 * Returns the line of the caret and shows it in the line number label.
	 *
	 * @return the caret's line, or -1 if it cannot be determined
	 */
	public int getCaretLine()
		{
		int pos = getCaretPosition();

		try
			{
			int lineNum = getLineOfOffset(pos);
			if (lineNumberLabel != null)
				{
				lineNumberLabel.setText(String.valueOf(lineNum + 1));
				}
			return lineNum;
			}
		catch (BadLocationException ex)
			{
			if (lineNumberLabel != null)
				{
				lineNumberLabel.setText("");
				}
			return -1;
			}
		}

	public void setLineNumberLabel(JLabel label)
		{
		lineNumberLabel = label;
		}

	}
