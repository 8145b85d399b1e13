/*
 * Sends every change to the comment field's document, whether an insert, a removal or an attribute
 * change, straight to CommentRulePanel.commit, so each edit rewrites the comment rule.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener on the text field of a comment panel
 */
final class CommentDocumentListener implements DocumentListener
	{
	private CommentRulePanel panel;

	CommentDocumentListener(CommentRulePanel p)
		{
		panel = p;
		}

	public void changedUpdate(DocumentEvent event)
		{
		panel.commit();
		}

	public void insertUpdate(DocumentEvent event)
		{
		panel.commit();
		}

	public void removeUpdate(DocumentEvent event)
		{
		panel.commit();
		}
	}
