/*
 * Edits the project's global AppleScript text as a single shared instance, in a wrapping, line
 * highlighting text area inside a scroll pane with a resize grip. The panel is its own document
 * listener: on each edit it copies the whole text to AppleScriptAction and marks the project as
 * changed. It is also its own action listener for a right click menu offering select all, cut,
 * copy and paste. onUpdate loads the script when a project is selected or the edit panel changes
 * while the project panel is shown, with updates suspended so the load is not written back.
 */
package com.selrimex.mt.swing.optionsPanel.router;

import com.selrimex.mt.jni.AppleScriptAction;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.LineHighlightTextArea;
import com.selrimex.mt.swing.lookAndFeel.ResizeGrip;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.SectionHost;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class GlobalAppleScriptPanel extends SectionHost implements ActionListener,
		DocumentListener
{
	private CollapsibleLabel descriptionLabel = null;
	private LineHighlightTextArea scriptArea = null;
	
	private static GlobalAppleScriptPanel instance;
	/**
	 * Built on the first call, after which the same instance is returned.
	 */
	public static GlobalAppleScriptPanel getInstance()
	{
		if (instance == null)
		{
			instance = new GlobalAppleScriptPanel();
		}
		return instance;
	}
	
	private GlobalAppleScriptPanel()
	{
		setLayout(new VerticalVariableLayout());
		SwingUtils.applyUiBackground("Panel.background.darker", this);
		descriptionLabel = new CollapsibleLabel("Here you can enter global AppleScript code in form of function handlers. " +
				"You can call these function handlers from translator specific AppleScript code.");
		scriptArea = new LineHighlightTextArea();
		scriptArea.setWrapStyleWord(true);
		scriptArea.setLineWrap(true);
		
		// Null keys make the area inherit its container's traversal keys, so Tab moves focus
		// instead of typing a tab.
		scriptArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		scriptArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);

		// append script area specific menu items
		{
			LineHighlightTextArea component = scriptArea;
			// Each item carries a command string that actionPerformed matches to a text area
			// operation.
			JPopupMenu menu = new JPopupMenu();
			menu.add(createMenuItem("Select All", "selectAll"));
			menu.add(createMenuItem("Cut", "cut"));
			menu.add(createMenuItem("Copy", "copy"));
			menu.add(createMenuItem("Paste", "paste"));
			component.setComponentPopupMenu(menu);
			
		}
		JScrollPane scrollPanel = new JScrollPane(scriptArea);
		add(descriptionLabel);
		add(scrollPanel);
		// The width of 10 is left to the layout. 100 is the starting height, which the grip added
		// next can change under the given setting key.
		scrollPanel.setPreferredSize(new Dimension(10, 100));
		add(new ResizeGrip(scrollPanel, GripPosition.UNDER_ASSOCIATE, 4, SettingKey.keyEditWindowProjectSizeAppleScript));
		// Registered after the area is fully set up.
		scriptArea.getDocument().addDocumentListener(this);
		SwingUtils.applyContainerBackground(this);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		// minimum width of the layout, preferred height
		Dimension pref = getLayout().preferredLayoutSize(this);
		Dimension min = getLayout().minimumLayoutSize(this);
		// Layout minimum width with preferred height, e.g. a preferred 500x260 and a minimum
		// 150x180 give 150x260.
		Dimension dim = new Dimension(min.width, pref.height);
		
		return dim;
	}
	
	
	@Override
	public final void changedUpdate(DocumentEvent e)
	{
		pushScript();
	}

	@Override
	public final void insertUpdate(DocumentEvent e)
	{
		pushScript();
	}

	@Override
	public final void removeUpdate(DocumentEvent e)
	{
		pushScript();
	}

	
	private void pushScript()
	{
		// Skipped during onUpdate's load, so reading the script back does not rewrite it or mark
		// the project as changed.
		if (!EditorStateManager.getInstance().isUpdatesEnabled()) {
			return;
		}
		// Sends the full text on every document change, not only the edited part.
		AppleScriptAction.setGlobalAppleScript(scriptArea.getText());
		EditorStateManager.getInstance().markChanged();
	}

	
	@Override
	public final void onUpdate(UpdateEvent k)
	{
		// Other events leave the script area as it is.
		if (k != UpdateEvent.PROJECT_SELECTED && k != UpdateEvent.EDITPANEL_CHANGED)
		{
			return;
		}
		if (EditorStateManager.getInstance().getEditPanelType() == EditPanelType.PROJECT)
		{
			// setTextKeepCaret fires this panel's document listener. Updates are suspended for the
			// call and enabled again in finally.
			EditorStateManager.getInstance().setUpdatesEnabled(false);
			try
			{
				SwingUtils.setTextKeepCaret(scriptArea, AppleScriptAction.getGlobalAppleScript());
			}
			finally
			{
				EditorStateManager.getInstance().setUpdatesEnabled(true);
			}
		}
	}
	
	private JMenuItem createMenuItem(String label, String command)
	{
		JMenuItem newMenuItem = new JMenuItem(label);
		// actionPerformed identifies the item by this command, not by its label.
		newMenuItem.setActionCommand(command);
		newMenuItem.addActionListener(this);
		return newMenuItem;
	}

	@Override
	final public void actionPerformed(ActionEvent e)
	{
		// Compares the command with the strings set in createMenuItem. Any other command does
		// nothing.
		String command = e.getActionCommand();
		if (command == "selectAll")
		{
			scriptArea.selectAll();
		}
		else if (command == "copy")
		{
			scriptArea.copy();
		}
		else if (command == "cut")
		{
			scriptArea.cut();
		}
		else if (command == "paste")
		{
			scriptArea.paste();
		}
	}
	}
