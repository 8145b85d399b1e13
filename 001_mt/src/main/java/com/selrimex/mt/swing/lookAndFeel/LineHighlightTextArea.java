package com.selrimex.mt.swing.lookAndFeel;

import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.BadLocationException;

/** Text area that is able to highlight the line of the caret. This is the case
 * when there is only a caret, i.e. no selection exists. */
public final class LineHighlightTextArea extends UndoableTextArea implements FocusListener
{
	private boolean editable = true;
	private boolean focusListenerAdded;
	boolean focused = false;
    
	public LineHighlightTextArea()
	{
		// Null makes the area inherit traversal keys from its ancestors, so the standard keys move
		// focus out of the area.
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);	
    	
		if (!focusListenerAdded)
		{
			focusListenerAdded = true;
			addFocusListener(this);
		}
	}
	
	/** Installs the line highlighting UI. */
	public final void updateUI()
	{
		// Installs its own UI instead of looking one up in UIManager; invalidate so layout uses
		// it.
		setUI(LineHighlightTextArea$UI.createUI(this));
		invalidate();
	}
    
	public final boolean isRedoAvailable()
	{
		return editable;
	}

	/** Sets whether the caret line is highlighted; repaints only on a change. */
	public final void setHighlightCurrentLine(boolean highlight)
	{
		if (highlight != editable)
		{
			editable = highlight;
			repaint();
		}
	}

	/** Repaints the area, so the highlight follows the caret line after the text was set. */
	public final void updateHighlight()
	{
		repaint();
	}

	public final boolean isUndoAvailable()
	{
		return focusListenerAdded;
	}

	/** Returns the current line number. */
	public final int getCaretLine()
	{
		int pos = getCaretPosition();
		
		int result;
      
		try
		{
			int line = getLineOfOffset(pos);
			result = line;
		}
		catch(BadLocationException e)
		{
			// -1 matches no line, so LineHighlightView then highlights nothing.
			result = -1;
		}
      
		return result;
	}
    
	public final void focusGained(FocusEvent e)
	{
		focused = true;
		repaint();
	}
    
	public final void focusLost(FocusEvent e)
	{	
		// Temporary losses, such as to a popup or another window, keep focused set and the
		// highlight visible.
		if (!e.isTemporary())
		{
			focused = false;
			repaint();
		}
	}
}
