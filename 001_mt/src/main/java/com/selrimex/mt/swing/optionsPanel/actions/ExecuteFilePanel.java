/*
 * Edits an execute-file action for the selected translator through two text fields, one for the
 * file and one for its parameters. buildContent lays out the labels, the file row with its browse
 * button and the parameters field, then registers this panel as the document listener of both
 * fields. Any insert, remove or change in either field runs apply. apply validates the input,
 * rewrites the translation through MTHighLevel and resets the parent editor. applyValue fills the
 * fields from a loaded action, and refresh clears them.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransExecuteFileAction;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class ExecuteFilePanel extends ActionPanel implements DocumentListener
{

	private CollapsibleLabel descriptionLabel;
	private CollapsibleLabel variablesHelpLabel;
	private JTextField fileField;
	private CollapsibleLabel fileLabel;
	private JTextField paramsField;
	private CollapsibleLabel paramsLabel;
	private JButton browseButton;

	public ExecuteFilePanel()
	{
		// Single-instance panel; every control starts null and is created lazily on first use.
		super(false);
		descriptionLabel = null;
		variablesHelpLabel = null;
		fileField = null;
		fileLabel = null;
		paramsField = null;
		paramsLabel = null;
		browseButton = null;
	}

	/**
	 * 把用户控件加入面板并加入层次管理
	 */
	@Override
	protected final void buildContent()
	{
		// Labels are created only when null, so a rebuilt panel reuses the same label objects,
		// while the fields and button come from their lazy getters.
		setLayout(new VerticalVariableLayout(3, true, false));
		if(descriptionLabel == null)
			this.descriptionLabel = new CollapsibleLabel(true, true, "This action lets you start a program as an outgoing action, or open a document. Just enter the full path to the program or document in File To Execute. You can also specify a path relative to the project file's folder. If you specify a .bmtp file, it is opened directly without asking to save the current project. If you want to start a program, you can also supply parameters.");
		add(this.descriptionLabel);
		if(fileLabel == null)
		{
			this.fileLabel = new CollapsibleLabel("File to Execute:");
			SwingUtils.makeBold(this.fileLabel);
		}
		add(this.fileLabel);
		// The file field goes in with the "variable" constraint and the browse button without it,
		// and the row height is fixed to one layout row.
		JPanel filePanel;
		(filePanel = SwingUtils.createStackPanel()).add(getFileField(), "variable");
		filePanel.add(getBrowseButton());
		SwingUtils.setFixedHeight(filePanel, LayoutMetrics.rowHeight);
		add(filePanel);
		if(paramsLabel == null)
		{
			this.paramsLabel = new CollapsibleLabel("Parameters:");
			SwingUtils.makeBold(this.paramsLabel);
		}
		add(this.paramsLabel);
		add(getParamsField());
		if(variablesHelpLabel == null)
			this.variablesHelpLabel = new CollapsibleLabel(false, false, (new StringBuilder()).append("In both fields you can embed variables using the following scheme:<br>").append(getVariableHelp()).toString());
		add(this.variablesHelpLabel);
		// From here on, each keystroke in either field reaches apply, so the translation is
		// rewritten on every edit.
		getBrowseButton().addActionListener(new BrowseListener(this));
		getFileField().getDocument().addDocumentListener(this);
		getParamsField().getDocument().addDocumentListener(this);
	}

	@Override
	public final void changedUpdate(DocumentEvent e)
	{
		apply();
	}

	@Override
	public final void insertUpdate(DocumentEvent e)
	{
		apply();
	}

	@Override
	public final void removeUpdate(DocumentEvent e)
	{
		apply();
	}

	@Override
	public final void apply()
	{
		// When updates are disabled in EditorStateManager, edits reach the fields but nothing is
		// written.
		if(!EditorStateManager.getInstance().isUpdatesEnabled())
			return;
		// The file name is required and the parameters may be empty; on an empty file name only
		// the error is shown and the stored action is left untouched.
		if(getFileField().getText().length() == 0)
		{
			parentPanel.showError("no file entered!");
			return;
		}
		TranslatorSelection sel;
		// Without a selected translator there is no target to write to, so the method returns
		// silently.
		if(!(sel = TranslatorSelection.getInstance()).hasTranslatorIndex())
			return;
		try
		{
			Constants.logInfo(getClass(), "Create ExecuteFile Translation");
			// Replaces the selected translator's outgoing action with one built from the current
			// file and parameter texts.
			MTHighLevel.createExecuteFileTranslation(sel.getPresetIndex(), sel.getTranslatorIndex(), getFileField().getText(), getParamsField().getText());
			EditorStateManager.getInstance().markChanged();
			parentPanel.resetEditor();
		}
		catch(Exception e)
		{
			// Any failure from the native call is shown in the parent panel with its localized
			// message, and the editor is not reset.
			parentPanel.showError((new StringBuilder()).append("error creating Execute File action: ").append(e.getLocalizedMessage()).toString());
		}
	}
	
	/**
	 * 把对象中的值应用到UI控件中
	 */
	@Override
	protected final void applyValue(Object o)
	{
		// Expects a TTransExecuteFileAction; any other object fails the cast with a
		// ClassCastException.
		TTransExecuteFileAction action = (TTransExecuteFileAction)o;
		SwingUtils.setTextKeepCaret(getFileField(), action.getFileName());
		SwingUtils.setTextKeepCaret(getParamsField(), action.getParams());
	}
	
	/**
	 * 把一个空对象赋给控件
	 */
	@Override
	public final void refresh()
	{
		// On a non-empty document, setText("") fires removeUpdate, which calls apply; with updates
		// enabled, the now empty file field leads to the no-file error.
		getFileField().setText("");
		getParamsField().setText("");
	}

	/**
	 * Static HTML help, also used in the variables label; each row applies a pattern to a variable
	 * pp holding 107, so %05d gives 00107 and %06X gives 00006B.
	 */
	public static String getVariableHelp()
	{
		return "<pre>%pp%       107     - default=decimal<br>%d pp%     107     - decimal<br>%4d pp%     107    - formatted, 4 chars<br>%05d pp%   00107   - decimal, 5 digits<br>%06X pp%   00006B  - hex uppercase<br>%3x pp%     6b     - hex lowercase<br>%c pp%     k       - ASCII character</pre>";
	}

	@Override
	public final TTransType getType()
	{
		return TTransType.ttExecuteFile;
	}

	/**
	 * Public because BrowseListener reads and writes this field.
	 */
	public final JTextField getFileField()
	{
		if(fileField == null)
		{
			fileField = new JTextField();
			SwingUtils.setFixedHeight(fileField, LayoutMetrics.rowHeight);
		}
		return fileField;
	}

	private JTextField getParamsField()
	{
		if(paramsField == null)
		{
			paramsField = new JTextField();
			SwingUtils.setFixedHeight(paramsField, LayoutMetrics.rowHeight);
		}
		return paramsField;
	}

	private JButton getBrowseButton()
	{
		if(browseButton == null)
			browseButton = new JButton("Browse...");
		return browseButton;
	}

}
