package com.selrimex.mt.swing.monitor;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.listeners.GuiEventPoller;
import com.selrimex.mt.swing.listeners.StringEventListener;

import java.util.ArrayList;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * Appends the received log strings to all registered JTextAreas.
 */
public final class MessageLog implements StringEventListener
{
	private ArrayList areas = new ArrayList();
	private static MessageLog instance = null;

	/**
	 * Created on first call; every caller shares this one log.
	 */
	public static MessageLog getInstance()
	{
		if (instance == null)
		{
			instance = new MessageLog();
		}
		return instance;
	}

	private MessageLog()
	{
	}

	/** Adds the given JTextArea to the list of areas which should display the log */
	public final void addArea(JTextArea a)
	{
		// Adding the same area twice is ignored, so no area shows a line twice.
		if (!areas.contains(a))
		{
			areas.add(a);
			GuiEventPoller.getInstance().addStringEventListener(this);
		}
	}

	/** Removes the given JTextArea from the list of areas which should display the log */
	public final void removeArea(JTextArea a)
	{
		areas.remove(a);
		// Stops listening once there is no area left to write to.
		if (areas.size() == 0)
		{
			GuiEventPoller.getInstance().removeStringEventListener(this);
		}
	}

	public final void stringEventReceived(int dummy1, String name, int dummy2)
	{
		try
		{
			for (JTextArea area : (ArrayList<JTextArea>) areas)
			{
				try
				{
					int textLength = area.getDocument().getLength();
					int lines = area.getLineCount();
					// drop the oldest line once the log grows beyond 200 lines
					if (lines > 200)
					{
						// Only one line is dropped per event, and textLength shrinks by its full
						// length, including its line break.
						int start = area.getLineStartOffset(0);
						int end = area.getLineEndOffset(0);
						area.getDocument().remove(start, end - start);
						textLength -= end - start;
					}
					// No separator before the first message, so an empty log does not start with a
					// blank line.
					String text = name;
					if (textLength > 0)
					{
						text = "\n" + name;
						textLength++;
					}
					area.append(text);
					// The caret goes to the start of the new message: "abc" plus "x" becomes
					// "abc\nx", with the caret at 4.
					area.setCaretPosition(textLength);
				}
				catch (BadLocationException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			Constants.logError(getClass(), "Error selecting midi message: " + e.getMessage());
		}
	}
}
