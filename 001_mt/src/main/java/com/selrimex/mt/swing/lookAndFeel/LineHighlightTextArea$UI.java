/*
 * Text area UI whose view factory returns a LineHighlightView for each element, so all painting
 * goes through the caret-line highlight; LineHighlightTextArea installs it in updateUI.
 */
package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.Element;
import javax.swing.text.View;

/** UI class for LineHighlightTextArea. */
class LineHighlightTextArea$UI extends BasicTextAreaUI
{  
	private LineHighlightTextArea$UI() {}

	public static ComponentUI createUI(JComponent c)
	{
		return new LineHighlightTextArea$UI();
	}

	public View create(Element elem)
	{
		return new LineHighlightView(elem);
	}  
}
