/*
 * Text area UI that changes one thing: every element view is a HighlightingPlainView, which paints
 * current-line and error backgrounds. RuleTextArea.updateUI obtains it through createUI.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.Element;
import javax.swing.text.View;

class RuleTextArea$UI extends BasicTextAreaUI
	{
	private RuleTextArea$UI()
		{
		}

	public static ComponentUI createUI(JComponent target)
		{
		return new RuleTextArea$UI();
		}

	@Override
	public View create(Element elem)
		{
		return new HighlightingPlainView(elem);
		}
	}
