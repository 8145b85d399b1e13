/*
 * Editor for a special incoming event with three exclusive triggers: project opened, processing
 * disabled, and processing enabled, each shown with a description label. buildComponents creates
 * and sizes the radios. Clicking any radio calls refreshTranslation, which maps the selection to a
 * TTransEnableType. If the controller is unlocked and the track selection is valid, it then
 * creates the special translation and reports through status. populate selects the radio matching
 * a loaded action, and clearFields deselects all three.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransSpecialAction;
import com.selrimex.mt.jni.TTransSpecialAction.TTransEnableType;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.TrackSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class SpecialEventPanel extends KeyStrokeAction implements ActionListener {
	/**
	 * Shared by createRadio so the three radios become mutually exclusive.
	 */
	private ButtonGroup group = new ButtonGroup();
	private JRadioButton openProjectRadio = null;
	private JRadioButton disabledRadio = null;
	private JRadioButton enabledRadio = null;

	@Override
	protected final void buildComponents() {
		setLayout(new VerticalStackLayout(3, true, false));
		add(createDescription("This special event is triggered when..."));
		openProjectRadio = createRadio("<html>Project file is opened</html>");
		disabledRadio = createRadio("<html>Processing is disabled</html>");
		enabledRadio = createRadio("<html>Processing is enabled</html>");
		// fix the width to 2/3 of the maximum preferred width:
		Dimension size = openProjectRadio.getPreferredSize();
		// The widest of the three is taken first. For example, widths 180, 150 and 160 give 180,
		// and 180 * 2 / 3 is 120 with integer division.
		size.width = Math.max(size.width, disabledRadio.getPreferredSize().width);
		size.width = Math.max(size.width, enabledRadio.getPreferredSize().width);
		size.width = size.width * 2 / 3;
		openProjectRadio.setPreferredSize(size);
		disabledRadio.setPreferredSize(size);
		enabledRadio.setPreferredSize(size);
		// fix the height:
		PanelFactory.setFixedHeight(openProjectRadio, PanelMetrics.FIELD_HEIGHT);
		PanelFactory.setFixedHeight(disabledRadio, PanelMetrics.FIELD_HEIGHT);
		PanelFactory.setFixedHeight(enabledRadio, PanelMetrics.FIELD_HEIGHT);
		// remove artificial width after fixing height:
		openProjectRadio.setPreferredSize(null);
		disabledRadio.setPreferredSize(null);
		enabledRadio.setPreferredSize(null);
		// add the radio buttons with their descriptions:
		JPanel panel = PanelFactory.createVerticalPanel();
		panel.add(openProjectRadio, "variable");
		panel.add(createDescription("This event will be triggered whenever a project file is opened. You can use it e.q. to initialize variables."),
				"variable");
		add(panel);
		
		panel = PanelFactory.createVerticalPanel();
		panel.add(disabledRadio, "variable");
		panel.add(createDescription("This event will be triggered when you press the panic button, or when the \"disabled processing\" outgoing action is executed."),
				"variable");
		add(panel);

		panel = PanelFactory.createVerticalPanel();
		panel.add(enabledRadio, "variable");
		panel.add(createDescription("This event is triggered when you release the panic button, or when the \"enable processing\" outgoing action is executed"),
				"variable");
		add(panel);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// All three radios lead to the same refresh; events from any other source are ignored.
		if (e.getSource() == disabledRadio) {
			refreshTranslation();
			return;
		}
		if (e.getSource() == enabledRadio) {
			refreshTranslation();
			return;
		}
		if (e.getSource() == openProjectRadio) {
			refreshTranslation();
			return;
		}
	}

	@Override
	public final void refreshTranslation() {
		TTransEnableType type = null;
		// The group allows at most one selected radio, so the order of these checks only matters
		// for reading.
		if (disabledRadio.isSelected()) {
			type = TTransEnableType.tetDisable;
		} else if (enabledRadio.isSelected()) {
			type = TTransEnableType.tetEnable;
		} else if (openProjectRadio.isSelected()) {
			type = TTransEnableType.tetOpenProject;
		}
		// With no radio selected, the error is shown before the lock check, and nothing is
		// created.
		if (type == null) {
			status.showError("select an incoming action type");
			return;
		}
		// make sure we can modify this track:
		if (TranslatorController.getInstance().isUnlocked() == false) {
			return;
		}
		TrackSelection track = TrackSelection.getInstance();
		if (track.isValid()) {
			try {
				AppEnvironment.logInfo(getClass(), "Create SpecialIncoming Translation ");
				MTHighLevel.createSpecialTranslation(track.getTrackIndex(), track.getPresetIndex(), true, type);
				TranslatorController.getInstance().setEnabled(true);
				status.notifyUpdated();
			} catch (Exception ex) {
				status.showError("could not update the action");
			}
		}
	}

	@Override
	protected final void populate(Object obj) {
		// The cast assumes a TTransSpecialAction and throws ClassCastException for anything else.
		TTransSpecialAction action = (TTransSpecialAction) obj;
		TTransEnableType type = action.getType();
		// setSelected does not fire ActionEvents, so loading does not recreate the translation. A
		// type matching none of the three leaves the radios as they were.
		if (type == TTransEnableType.tetDisable) {
			disabledRadio.setSelected(true);
		} else if (type == TTransEnableType.tetEnable) {
			enabledRadio.setSelected(true);
		} else if (type == TTransEnableType.tetOpenProject) {
			openProjectRadio.setSelected(true);
		}
	}

	@Override
	public final void clearFields() {
		SwingUtils.ensureNoneSelected(group);
	}

	/**
	 * @return a radio button with given title
	 */
	private JRadioButton createRadio(String title) {
		JRadioButton button = new JRadioButton(title);
		// Empty border of 3 pixels on the top, bottom and right, and none on the left.
		button.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 3));
		group.add(button);
		button.addActionListener(this);
		SwingUtils.makeBold(button);
		return button;
	}
	
	private static JLabel createDescription(String description) {
		JLabel label = new HtmlLabel(description);
		// A minimum of 10 by 1 lets the layout shrink the description label well below its text
		// width.
		label.setMinimumSize(new Dimension(10, 1));
		return label;
	}
}
