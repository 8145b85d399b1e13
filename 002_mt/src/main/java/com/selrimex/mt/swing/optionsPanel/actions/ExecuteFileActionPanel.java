/*
 * Edits an action that runs a program or opens a document, using a file field with a Browse
 * button, a parameters field and help text on embedding variables. Every edit in either field goes
 * through the document listener methods to refreshTranslation. When the controller is unlocked, a
 * file is entered and a translator is selected, refreshTranslation rebuilds the action through
 * MTHighLevel.createExecuteFileTranslation and reports success or failure to parentPanel. The
 * fields and button are created lazily by their getters, so BrowseListener, populate and
 * clearFields get the same instances that buildComponents places in the panel.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransExecuteFileAction;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * this class displays the options panel for executing a file as an action
 */
public final class ExecuteFileActionPanel extends KeyStrokeAction
    implements DocumentListener
{
    private HtmlLabel descriptionLabel = null;
    private JTextField fileField = null;
    private JTextField paramsField = null;
    private JButton browseButton = null;
    private HtmlLabel schemeLabel = null;
    private HtmlLabel formatHelpLabel = null;
    private HtmlLabel fileLabel = null;
    private HtmlLabel paramsLabel = null;
    

    /**
     * All three document callbacks react the same way, so typing, deleting and setText each try to
     * rebuild the action at once.
     */
    public final void changedUpdate(final DocumentEvent e)
    {
        refreshTranslation();
    }

    public final void insertUpdate(final DocumentEvent e)
    {
        refreshTranslation();
    }

    public final void removeUpdate(final DocumentEvent e)
    {
        refreshTranslation();
    }
    
    @Override
    public final void refreshTranslation()
    {
        // While the controller is locked, edits are ignored and no error message is shown.
        if(TranslatorController.getInstance().isUnlocked() == false)
        {// not editable - inactive
            return;
        }

        // An empty file path is reported through parentPanel instead of creating an action; the
        // parameters field may be empty.
        if(getFileField().getText().length()==0)
        {
            parentPanel.showError("no file entered!");
            return;
        }
        
        final TranslatorSelection sel;
        // With no translator selected there is nothing to update, and no error is shown.
        if((sel = TranslatorSelection.getInstance()).hasTranslatorIndex() == false)
        {
            return;
        }

        // update this action
        try
        {
            Constants.logInfo(this.getClass(), "Create ExecuteFile Translation");

            // Both texts are passed as typed, untrimmed, with any variable placeholders still in
            // them.
            MTHighLevel.createExecuteFileTranslation(
                sel.getPresetIndex(), sel.getTranslatorIndex(), this.getFileField().getText(), this.getParamsField().getText()
            );

            TranslatorController.getInstance().setEnabled(true);

            // parentPanel is told only after the action was created and the controller enabled.
            parentPanel.actionUpdated();

        } catch(Exception e)
        {
            // Any exception becomes an error message built from its localized text.
            parentPanel.showError("error creating Execute File action: "+e.getLocalizedMessage());
        }
    }

    
    @Override
    protected final void buildComponents()
    {
        setLayout(new VerticalStackLayout(3, true, false));

        // label
        if(this.descriptionLabel == null)
        {
            // Each label is created only on the first build, so later builds reuse the same
            // instance.
            this.descriptionLabel = new HtmlLabel(
                    "This action lets you start a program as an outgoing action or "+
                     "open a document. Just enter the full path to the program or document "+
                     "in File To Execute. If you want to start a program, you can also "+
                     "supply parameters.");
        }
        add(descriptionLabel);

        if(this.fileLabel == null)
        {
            this.fileLabel = new HtmlLabel("File to Execute:");
            SwingUtils.makeBold(this.fileLabel);
        }
        add(this.fileLabel);

        {
            final JPanel panel = PanelFactory.createVerticalPanel();
            panel.add(this.getFileField(), "variable");
            // add button for opening chooser
            panel.add(getBrowseButton());
            // The file row is fixed to the column height so the text field and the Browse button
            // stay one line tall.
            SwingUtils.setFixedHeightValue(panel, PanelMetrics.COMBO_COLUMN_HEIGHT);
            add(panel);
        }
        if(this.paramsLabel == null)
        {
            this.paramsLabel = new HtmlLabel("Parameters:");
            SwingUtils.makeBold( this.paramsLabel );
        }
        add(this.paramsLabel);
        add(getParamsField());

        if(this.schemeLabel == null)
        {
            this.schemeLabel = new HtmlLabel(
                "In both fields you can embed variables using the following scheme:");
        }
        add(this.schemeLabel);
        
        // create help for this scheme
        if(formatHelpLabel == null)
        {
            formatHelpLabel = createFormatHelp();
        }
        add(this.formatHelpLabel);

        // update actions
        getBrowseButton().addActionListener(new BrowseListener(this));
        // Both fields share this panel as their listener, so an edit in either rebuilds the action
        // with the current text of both.
        getFileField().getDocument().addDocumentListener(this);
        getParamsField().getDocument().addDocumentListener(this);
    }

    /**
     * create a formatted text box describing the embed feature for variables
     * @return formatted info
     */
    public static HtmlLabel createFormatHelp()
    {
        // Static, so it needs no panel instance. The pre block keeps the specifiers, sample
        // outputs and descriptions lined up in columns.
        final HtmlLabel tmp = new HtmlLabel(
"<pre>"+
"%pp%       ('107')     - default=decimal<br>"+
"%d pp%     ('107')     - decimal<br>"+
"%4d pp%    (' 107')    - formatted, 4 chars<br>"+
"%05d pp%   ('00107')   - decimal, 5 digits<br>"+
"%06X pp%   ('00006B')  - hex uppercase<br>"+
"%3x pp%    (' 6b')     - hex lowercase<br>"+
"%c pp%     ('k')       - ASCII character"+
"</pre>");
        return tmp;
    }

    /**
     * populate this panel with data from an action
     */
    @Override
    protected final void populate(final Object tra)
    {
        final TTransExecuteFileAction act = (TTransExecuteFileAction)tra;
        // setText fires document events that call refreshTranslation, which rebuilds only if the
        // controller is unlocked and the file text is not empty.
        getFileField().setText(act.getFileName());
        getParamsField().setText(act.getParams());
    }

    @Override
    public final void clearFields()
    {
        // If the file field had text, clearing it fires a removal event, and refreshTranslation
        // then reports the missing file unless the controller is locked.
        getFileField().setText("");
        getParamsField().setText("");
    }

    /**
     * Public because BrowseListener reads and writes this field; it is created on the first call
     * with the fixed column height.
     */
    public final JTextField getFileField() {
        if(fileField == null) {
            fileField = new JTextField();
            SwingUtils.setFixedHeightValue(fileField,PanelMetrics.COMBO_COLUMN_HEIGHT);
        }
        return fileField;
    }
    private JTextField getParamsField() {
        if(paramsField == null) {
            paramsField = new JTextField();
            SwingUtils.setFixedHeightValue(paramsField,PanelMetrics.COMBO_COLUMN_HEIGHT);
        }
        return paramsField;
    }
    private JButton getBrowseButton() {
        if(browseButton == null) {
            browseButton = new JButton("Browse...");
        }
        return browseButton;
    }
}
