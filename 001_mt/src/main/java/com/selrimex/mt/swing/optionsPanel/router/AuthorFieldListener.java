/*
 * Copies one author detail from its AuthorInfoPanel into the project through ProjectJNI on each
 * insert, removal or attribute change, then marks the project as changed. Each instance is bound
 * to one component. pushToProject picks the matching setter by comparing that component by
 * identity with the owner's five fields.
 */
package com.selrimex.mt.swing.optionsPanel.router;

import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.swing.EditorStateManager;

import java.awt.Component;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class AuthorFieldListener implements DocumentListener
{
	
	private Component target;
	private AuthorInfoPanel owner;
	
	public AuthorFieldListener(AuthorInfoPanel owner, Component target)
	{
		super();
		
		this.owner = owner;
		this.target = target;
	}
	
	@Override
	final public void changedUpdate(DocumentEvent e)	{
		pushToProject();
	}
	
	@Override
	final public void insertUpdate(DocumentEvent e)
	{
		pushToProject();
	}
	
	@Override
	final public void removeUpdate(DocumentEvent e)
	{
		pushToProject();
	}
	
	private void pushToProject()
	{
		// Suspended while AuthorInfoPanel loads text, so loading does not write the values back or
		// mark the project as changed.
		if (!EditorStateManager.getInstance().isUpdatesEnabled()) {
			return;
		}
		// Reads the text from the owner's field, not from the event. A target that matches none of
		// the fields still reaches markChanged.
		if (target == owner.authorNameField)
		{
			ProjectJNI.setAuthorName(owner.authorNameField.getText());
		}
		else if (target == owner.authorContactField)
		{
			ProjectJNI.setAuthorContact(owner.authorContactField.getText());
		}
		else if (target == owner.commentsArea)
		{
			ProjectJNI.setAuthorComments(owner.commentsArea.getText());
		}
		else if (target == owner.authorWebField)
		{
			ProjectJNI.setAuthorWWW(owner.authorWebField.getText());
		}
		else if (target == owner.copyrightField)
		{
			ProjectJNI.setAuthorCopyright(owner.copyrightField.getText());
		}
		EditorStateManager.getInstance().markChanged();
	}
}
