package com.selrimex.mt.swing.optionsPanel.router;

import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.ResizeGrip;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.SectionHost;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.Dimension;
import java.awt.KeyboardFocusManager;

import javax.swing.Box;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class AuthorInfoPanel extends SectionHost
{
	/**
	 * Package visible so AuthorFieldListener can match its target against these fields and read
	 * their text.
	 */
	JTextField authorNameField = null;
	JTextField authorContactField = null;
	JTextField authorWebField = null;
	JTextField copyrightField = null;
	JTextArea commentsArea = null;
	
	private static AuthorInfoPanel instance;
	
	/**
	 * Built on the first call, after which the same instance is returned.
	 */
	public static AuthorInfoPanel getInstance()
	{
		if (instance == null)
		{
			instance = new AuthorInfoPanel();
		}
		return instance;
	}
	
	private AuthorInfoPanel()
	{
		setLayout(new VerticalVariableLayout());
		SwingUtils.applyUiBackground("Panel.background.darker", this);
		// The add calls below set the display order, not the order in which the fields are
		// created.
		authorNameField = createTextField();
		authorContactField = createTextField();
		authorWebField = createTextField();
		copyrightField = createTextField();
		commentsArea = new JTextArea();
		commentsArea.setWrapStyleWord(true);
		commentsArea.setLineWrap(true);
		AuthorFieldListener authorCommentsListener = new AuthorFieldListener(this, commentsArea);
		commentsArea.getDocument().addDocumentListener(authorCommentsListener);
		// Null keys make the area inherit its container's traversal keys, so Tab moves focus
		// instead of typing a tab.
		commentsArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		commentsArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
		JScrollPane commentsPanel = new JScrollPane(commentsArea);
		add(new CollapsibleLabel("Author:"));
		add(authorNameField);
		add(Box.createVerticalStrut(5));
		add(new CollapsibleLabel("Author's contact info (e.g. email address):"));
		add(authorContactField);
		add(Box.createVerticalStrut(5));	
		add(new CollapsibleLabel("Author's web page:"));
		add(authorWebField);
		add(Box.createVerticalStrut(5));
		add(new CollapsibleLabel("Copyright:"));
		add(copyrightField);
		add(Box.createVerticalStrut(5));
		add(new CollapsibleLabel("Comments:"));
		add(commentsPanel);
		// The width of 10 is left to the layout. 100 is the starting height, which the grip added
		// next can change under the given setting key.
		commentsPanel.setPreferredSize(new Dimension(10, 100));
		add(new ResizeGrip(commentsPanel, GripPosition.UNDER_ASSOCIATE, 4, SettingKey.keyEditWindowProjectSizeComments));		
		SwingUtils.applyContainerBackground(this);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		// minimum width of the layout, preferred height
		Dimension pref = getLayout().preferredLayoutSize(this);
		Dimension min = getLayout().minimumLayoutSize(this);
		Dimension dim = new Dimension(min.width, pref.height);
		
		return dim;
	}
	
	private JTextField createTextField()
	{
		JTextField t = new JTextField();
		// A new listener per field, bound to that field, so each edit reaches the matching
		// ProjectJNI setter.
		t.getDocument().addDocumentListener(new AuthorFieldListener(this, t));
		return t;
	}

	
	
	@Override
	public final void onUpdate(UpdateEvent k)
	{
		// Other events leave the fields as they are.
		if (k != UpdateEvent.PROJECT_SELECTED && k != UpdateEvent.EDITPANEL_CHANGED)
		{
			return;
		}
		// Setting text fires the document listeners. Updates are suspended around these calls and
		// enabled again in finally, even if one throws.
		if (EditorStateManager.getInstance().getEditPanelType() == EditPanelType.PROJECT)
		{
			// Setting text fires the document listeners, which would otherwise push each loaded
			// value straight back and mark the project as changed.
			EditorStateManager.getInstance().setUpdatesEnabled(false);
			try
			{
				SwingUtils.setTextKeepCaret(authorNameField, ProjectJNI.getAuthorName());
				SwingUtils.setTextKeepCaret(authorContactField, ProjectJNI.getAuthorContact());
				SwingUtils.setTextKeepCaret(commentsArea, ProjectJNI.getAuthorComments());
				SwingUtils.setTextKeepCaret(authorWebField, ProjectJNI.getAuthorWWW());
				SwingUtils.setTextKeepCaret(copyrightField, ProjectJNI.getAuthorCopyright()); 
			}
			finally
			{
				EditorStateManager.getInstance().setUpdatesEnabled(true);
			}
		}
	}
}
