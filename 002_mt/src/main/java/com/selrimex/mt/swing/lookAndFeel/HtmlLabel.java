package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JLabel;

public final class HtmlLabel extends JLabel
{
	public HtmlLabel()
	{
		super();
	}

	public HtmlLabel(String text)
	{
		super(text);
	}

	/**
	 * Null text throws here; empty text is passed through unwrapped.
	 */
	public final void setText(String text)
	{
		//	If non-empty and not starting with <html> yet,
		//	wrap the text into html tags.
		if (text.length() > 0 && !text.startsWith("<html>"))
			text = "<html>" + text + "</html>";

		super.setText(text);
	}
}
