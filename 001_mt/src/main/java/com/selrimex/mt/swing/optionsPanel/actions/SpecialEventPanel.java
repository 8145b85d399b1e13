/*
 * Edits a special-event translation by offering three mutually exclusive triggers as radio
 * buttons: project opened, processing disabled and processing enabled. Clicking a button calls
 * apply, which maps the selection to a TTransSpecialAction.TTransEnableType and writes it through
 * MTHighLevel.createSpecialTranslation, but only when editor updates are enabled and a translator
 * is selected. applyValue works the other way, selecting the button that matches a loaded action,
 * and refresh clears the selection.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransSpecialAction;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class SpecialEventPanel extends ActionPanel implements ActionListener {
	private ButtonGroup group = new ButtonGroup();
    private JRadioButton projectOpenedButton = null;
	private JRadioButton processingDisabledButton = null;
	private JRadioButton processingEnabledButton = null;

	public SpecialEventPanel() {
		super(true); 
	}

	@Override
	public final TTransType getType() {
		return TTransType.ttDisablePreset;
	}

	@Override
	protected final void buildContent() {
		this.setLayout(new VerticalVariableLayout(3, true, false));
		this.add(createWrappedLabel("This special event is triggered when..."));
        projectOpenedButton = this.createRadioButton("<html>Project file is opened</html>");
		processingDisabledButton = this.createRadioButton("<html>Processing is disabled</html>");
		processingEnabledButton = this.createRadioButton("<html>Processing is enabled</html>");
		// Takes the widest preferred width of the three buttons and cuts it to two thirds with
		// integer division, e.g. widths 150, 181 and 120 give 181 * 2 / 3 = 120; all three buttons
		// then share this one Dimension object.
		Dimension maxPref = projectOpenedButton.getPreferredSize();
		maxPref.width = Math.max(maxPref.width, processingDisabledButton.getPreferredSize().width);
		maxPref.width = Math.max(maxPref.width, processingEnabledButton.getPreferredSize().width);
		maxPref.width = (maxPref.width * 2) / 3;
        projectOpenedButton.setPreferredSize(maxPref);
		processingDisabledButton.setPreferredSize(maxPref);
		processingEnabledButton.setPreferredSize(maxPref);
        SwingUtils.setFixedHeight(projectOpenedButton, LayoutMetrics.rowHeight);
		SwingUtils.setFixedHeight(processingDisabledButton, LayoutMetrics.rowHeight);
		SwingUtils.setFixedHeight(processingEnabledButton, LayoutMetrics.rowHeight);
        // After the fixed heights are applied, each preferred size is reset to null so the look
        // and feel computes it again.
        projectOpenedButton.setPreferredSize(null);
		processingDisabledButton.setPreferredSize(null);
		processingEnabledButton.setPreferredSize(null);

        JPanel sp= SwingUtils.createStackPanel();
        sp.add(projectOpenedButton,"variable");
        sp.add(createWrappedLabel("This event will be triggered whenever a project file is opened. You can use it e.g. to initialize variables."),"variable");
        this.add(sp);
        
		sp =  SwingUtils.createStackPanel();
		sp.add(processingDisabledButton,"variable");
		sp.add(createWrappedLabel("This event will be triggered when you press the panic button, or when the \"disabled processing\" outgoing action is executed."),"variable");
		this.add(sp);

		
		sp =  SwingUtils.createStackPanel();
		sp.add(processingEnabledButton,"variable");
		sp.add(createWrappedLabel("This event is triggered when you release the panic button, or when the \"enable processing\" outgoing action is executed"),"variable");
		this.add(sp);
	}

	/**
	 * Only the three radio buttons trigger apply; action events from any other source are ignored.
	 */
	public final void actionPerformed(ActionEvent e) {
		if(e.getSource() == processingDisabledButton) {
			this.apply();
		} else if(e.getSource() == processingEnabledButton) {
			this.apply();
		} else if(e.getSource() == projectOpenedButton) {
			this.apply();
		}
	}


	@Override
	public final void apply() {
		TTransSpecialAction.TTransEnableType type = null;
		if(processingDisabledButton.isSelected()) {
			type = TTransSpecialAction.TTransEnableType.tetDisable;
		} else if(processingEnabledButton.isSelected()) {
			type = TTransSpecialAction.TTransEnableType.tetEnable;
		} else if(projectOpenedButton.isSelected()) {
			type = TTransSpecialAction.TTransEnableType.tetOpenProject;
		} else {
			// With no button selected the user is asked to choose one, and nothing is written.
			this.parentPanel.showError("select an incoming action type");
			return;
		}
			
		// If updates are disabled or no translator is selected, the choice stays in the buttons
		// only and no error is shown.
		if(EditorStateManager.getInstance().isUpdatesEnabled()) {
			TranslatorSelection selection = TranslatorSelection.getInstance();
			if(selection.hasTranslatorIndex()) {
				try {
					// The translation is created for the selected preset and translator indexes;
					// on success the editor is marked changed and the parent refreshed, and any
					// exception becomes a generic error message.
					Constants.logInfo(this.getClass(), "Create SpecialIncoming Translation ");
					MTHighLevel.createSpecialTranslation(selection.getPresetIndex(), selection.getTranslatorIndex(),
								true, type);
					EditorStateManager.getInstance().markChanged();
					this.parentPanel.refresh();
				} catch (Exception ex) {
					this.parentPanel.showError("could not update the action");
				}
			}
		}
	}
	

	@Override
	protected final void applyValue(Object value) {
		// value must be a TTransSpecialAction or the cast throws; an enable type other than the
		// three handled ones leaves the selection untouched. setSelected fires no action event, so
		// loading a value does not call apply.
		TTransSpecialAction.TTransEnableType type = ((TTransSpecialAction)value).getType();
		if(type == TTransSpecialAction.TTransEnableType.tetDisable) {
			processingDisabledButton.setSelected(true);
		} else if(type == TTransSpecialAction.TTransEnableType.tetEnable) {
			processingEnabledButton.setSelected(true);
		} else if(type == TTransSpecialAction.TTransEnableType.tetOpenProject){
            projectOpenedButton.setSelected(true);
        }
	}

	
	@Override
	public final void refresh() {
		SwingUtils.ensureNoneSelected(group);
	}

	
	/**
	 * Creates a bold radio button with 3 pixels of empty border on the top, bottom and right, adds
	 * it to the shared group and registers this panel as its listener, which is how clicks reach
	 * apply.
	 */
	private JRadioButton createRadioButton(String title) {
		JRadioButton p = new JRadioButton(title);
		p.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 3));
		this.group.add(p);
		p.addActionListener(this);
		SwingUtils.makeBold(p);
		return p;
	}

	private static JLabel createWrappedLabel(String text) {
        CollapsibleLabel c=new CollapsibleLabel(text);
        // The minimum size of 10 by 1 lets the layout shrink the label far below its text width.
        c.setMinimumSize(new Dimension(10,1));
        return c;
	}
}
