/*
 * Swing editor for one screen action: showing a window, hiding a window, or setting a property of
 * a screen control. The editor writes each committed edit to the native translator through
 * ScreenAction's n-methods. populate loads an action into the widgets and then sets listening;
 * clearFields and onStop clear it, and onStart sets it again. actionPerformed and itemStateChanged
 * pass user edits to commitAction, which checks the fields of the selected radio button and then
 * either only validates them or sends them on, reporting problems through CancelCaptureListener.
 * updateFieldStates then shows only the rows of the chosen action type and the hint for the
 * selected property's parameter type.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenAction;
import com.selrimex.mt.jni.screens.ScreenAction.Type;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.screens.ScreenComboModel;
import com.selrimex.mt.swing.screens.ScreenControlComboModel;
import com.selrimex.mt.swing.screens.WindowNameModel;
import com.selrimex.mt.swing.screens.editor.ColorChooserDialog;
import com.selrimex.mt.swing.screens.editor.ColorSwatchIcon;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * @brief Editor for screen action configuration
 * 
 */
public final class ScreenActionEditor extends KeyStrokeAction implements ActionListener
, ItemListener
{
	// GUI

	private JRadioButton showRadio;
	private JRadioButton hideRadio;
	private JRadioButton setControlRadio;
	private JComboBox showWindowCombo;
	private JComboBox showScreenCombo;
	private JComboBox hideWindowCombo;
	private JComboBox controlScreenCombo;
	private JComboBox controlNameCombo;
	private JComboBox controlParamCombo;
	private JComboBox controlValueCombo;
	private JButton colorButton;
	private ColorSwatchIcon colorChooser;
	private JPanel variableHelpPanel;
	private JComponent colorHint;
	private JComponent numberHint;
	private JComponent booleanHint;
	private JComponent percentHint;
	/**
	 * Two models that updateFieldStates swaps in and out of controlValueCombo: a fixed TRUE/FALSE
	 * list for boolean properties and an initially empty free-text model for all other properties.
	 */
	private ComboBoxModel booleanValueModel;
	private ComboBoxModel textValueModel;
	
	/**
	 * Static, so one dialog serves every editor instance; it is created on the first color button
	 * press, with that editor as its owner.
	 */
	private static ColorChooserDialog colorEditor;
	/**
	 * Text of the last value-combo selection handled; actionPerformed drops value-combo events
	 * that repeat it. populate and clearFields reset it to null so the first value after loading
	 * always commits.
	 */
	private String lastSelectedValue = null;
	
	// misc.
	
	private volatile boolean listening;
	/**
	 * Set at the end of buildComponents; updateFieldStates returns early until then because the
	 * components it touches are still null.
	 */
	private boolean initialized;
	
	/**
	 * The model is often replaced right away by the caller, but the listener, UI and sizing from
	 * createComboBox stay on the combo.
	 */
	private JComboBox createEmptyComboBox()
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		return createComboBox(model);
	}
	
	/**
	 * Each combo made here is editable and has this editor as its action listener, so every
	 * selection or typed entry reaches actionPerformed; height is fixed to the row height and
	 * width is capped at 300.
	 */
	private JComboBox createComboBox(ComboBoxModel model)
	{
		JComboBox combo = new JComboBox(model);
		combo.setEditable(true);
		combo.setUI(new UpdatingComboboxUI());
		combo.addActionListener(this);
		combo.setMaximumRowCount(20);
		SwingUtils.setFixedHeightValue(combo, PanelMetrics.ROW_HEIGHT);
		combo.setMaximumSize(new Dimension(300, PanelMetrics.ROW_HEIGHT));
		return combo;
	}
	
	/**
	 * Collects every caption label so buildComponents can later give all of them one common size.
	 */
	private static JLabel createLabel(String caption, ArrayList labels)
	{
		JLabel label = new JLabel(caption);
		labels.add(label);
		return label;
	}
	
	/**
	 * Each field row is a separate sub-panel with a 20-pixel indent; this matters because
	 * setFieldEnabled hides a field by hiding its parent sub-panel.
	 */
	@Override
	protected final void buildComponents()
	{
		ArrayList labels = new ArrayList(10);
		
		ButtonGroup bg;
		JPanel subPanel;
		
		bg = new ButtonGroup();
		setLayout(new VerticalStackLayout(3, true, false));
		
		// action type selectors
		
		showRadio = new JRadioButton("Show Screen Window");
		SwingUtils.makeBold(showRadio);
		showRadio.addActionListener(this);
		bg.add(showRadio);
		add(showRadio);

		subPanel = PanelFactory.createVerticalPanel();
		subPanel.add(Box.createHorizontalStrut(20));
		subPanel.add(createLabel("Window Name:", labels));
		WindowNameModel wmodel = new WindowNameModel();
		showWindowCombo = createComboBox(wmodel);
		subPanel.add(showWindowCombo, "variable");
		add(subPanel);
		
		subPanel = PanelFactory.createVerticalPanel();
		subPanel.add(Box.createHorizontalStrut(20));
		subPanel.add(createLabel("Screen Name:", labels));
		showScreenCombo = createEmptyComboBox();
		// The empty model is swapped for a screen list and the combo is made read-only; its item
		// events go to itemStateChanged, which only validates.
		showScreenCombo.setModel(new ScreenComboModel(false));
		showScreenCombo.setEditable(false);
		showScreenCombo.addItemListener(this);
		subPanel.add(showScreenCombo, "variable");
		add(subPanel);
		
		hideRadio = new JRadioButton("Hide Screen Window");
		hideRadio.addActionListener(this);
		SwingUtils.makeBold(hideRadio);
		bg.add(hideRadio);
		add(hideRadio);
		
		subPanel = PanelFactory.createVerticalPanel();
		subPanel.add(Box.createHorizontalStrut(20));
		subPanel.add(createLabel("Window Name:", labels));
		wmodel = new WindowNameModel();
		hideWindowCombo = createComboBox(wmodel);
		subPanel.add(hideWindowCombo, "variable");
		add(subPanel);

		setControlRadio = new JRadioButton("Set Screen Control Property");
		bg.add(setControlRadio);
		setControlRadio.addActionListener(this);
		SwingUtils.makeBold(setControlRadio);
		add(setControlRadio);
		
		subPanel = PanelFactory.createVerticalPanel();
		subPanel.add(Box.createHorizontalStrut(20));
		subPanel.add(createLabel("Screen Name:", labels));
		controlScreenCombo = createEmptyComboBox();
		controlScreenCombo.setModel(new ScreenComboModel(false));
		controlScreenCombo.setEditable(false);
		controlScreenCombo.addItemListener(this);
		subPanel.add(controlScreenCombo, "variable");
		add(subPanel);

		subPanel = PanelFactory.createVerticalPanel();
		subPanel.add(Box.createHorizontalStrut(20));
		subPanel.add(createLabel("Control Name:", labels));
		ScreenControlComboModel cmodel = new ScreenControlComboModel(false, true, controlScreenCombo);
		controlNameCombo = createComboBox(cmodel);
		subPanel.add(controlNameCombo, "variable");
		add(subPanel);

		subPanel = PanelFactory.createVerticalPanel();
		subPanel.add(Box.createHorizontalStrut(20));
		subPanel.add(createLabel("Control Property:", labels));
		controlParamCombo = createEmptyComboBox();
		controlParamCombo.setEditable(false);
		// Each Param carries a ParamType in its t field, which picks the hint, the color button
		// and the value model in updateFieldStates.
		controlParamCombo.addItem(ScreenControl.Param.VALUE);
		controlParamCombo.addItem(ScreenControl.Param.VALUE2);
		controlParamCombo.addItem(ScreenControl.Param.CAPTION);
		controlParamCombo.addItem(ScreenControl.Param.DESCRIPTION);
		controlParamCombo.addItem(ScreenControl.Param.COLOR);
		controlParamCombo.addItem(ScreenControl.Param.VISIBLE);		
		controlParamCombo.addItemListener(this);
		subPanel.add(controlParamCombo, "variable");
		add(subPanel);

		subPanel = PanelFactory.createVerticalPanel();
		subPanel.add(Box.createHorizontalStrut(20));
		subPanel.add(createLabel("Property Value:", labels));
		// These display strings are themselves the value text: commitAction sends getComboText of
		// the value combo, so a boolean choice is sent as the label shown.
		booleanValueModel = new DefaultComboBoxModel(new String[]{"FALSE (0)", "TRUE (1)"});
		ComboBoxModel valueModel;
		valueModel = textValueModel = new DefaultComboBoxModel();
		controlValueCombo = createComboBox(valueModel);
		subPanel.add(controlValueCombo, "variable");
		
		// The swatch is the color button's icon; loadControlValue recolors it from the typed
		// value.
		colorChooser = ColorSwatchIcon.createSwatch();
		colorChooser.setOffset(1, 1);
		colorButton = new JButton("Color...", colorChooser);
		colorButton.addActionListener(this);
		SwingUtils.setFixedSize(colorButton, colorButton.getPreferredSize().width, PanelMetrics.ROW_HEIGHT);
		subPanel.add(colorButton);
		add(subPanel);

		variableHelpPanel = PanelFactory.createDefaultPanel();
		// Indents the help text by 23 pixels, a little beyond the 20-pixel strut of the field rows
		// above it.
		variableHelpPanel.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));
		variableHelpPanel.add(new HtmlLabel("In the text, you can embed variables using the following scheme:"));
		variableHelpPanel.add(ExecuteFileActionPanel.createFormatHelp());
		add(variableHelpPanel);
		
		colorHint = new HtmlLabel("Enter a color value in hex notation (R,G,B), or select a color " +
				"with the button, or use a variable. E.g. for red, use 0xFF0000 (or a variable of the same value).");
		colorHint.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));
		add(colorHint);
		
		numberHint = new HtmlLabel("Enter a numerical value as a decimal, or as a hexadecimal number with 0x prefix, or use a variable.");
		numberHint.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));
		add(numberHint);

		booleanHint = new HtmlLabel("Select a TRUE or FALSE value. You can also use a number or a variable, where 0 means FALSE and every other value means TRUE.");
		booleanHint.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));
		add(booleanHint);
		
		percentHint = new HtmlLabel("Enter a scaled percentage value as a decimal, where 1'000'000 means 100%. You can also use variables.");
		percentHint.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));
		add(percentHint);
		
		// arrive at first column width
		
		Dimension pref;
		// Finds the widest and tallest caption label, adds 5 pixels of width, and fixes every
		// label at that size so all combos start in one column. Example: labels 80 and 95 pixels
		// wide both become 100 pixels wide.
		Dimension maxUsedSize = new Dimension();
		for (Iterator iter = labels.iterator(); iter.hasNext(); ) {
			JLabel lx = (JLabel)iter.next();
			pref = lx.getPreferredSize();
			if (pref.width > maxUsedSize.width) {
				maxUsedSize.width = pref.width;
			}
			if (pref.height > maxUsedSize.height) {
				maxUsedSize.height = pref.height;
			}
		}
		
		final int SPACING = 5;
		maxUsedSize.width += SPACING;
		
		for (Iterator iter = labels.iterator(); iter.hasNext(); ) {
			JLabel lx = (JLabel)iter.next();
			SwingUtils.setFixedSize(lx, maxUsedSize.width, maxUsedSize.height);
		}

		// Must be set before the call below, or updateFieldStates would return at once; with no
		// radio selected yet, that call hides every field row.
		initialized = true;
		updateFieldStates();
	}
	
	/**
	 * Returns null while no radio button is selected, which is the state right after
	 * buildComponents.
	 */
	private ScreenAction.Type selectedActionType()
	{
		if (showRadio.isSelected()) {
			return ScreenAction.Type.SHOW;
		} else if (hideRadio.isSelected()) {
			return ScreenAction.Type.HIDE;
		} else if (setControlRadio.isSelected()) {
			return ScreenAction.Type.SETCONTROL;
		}
		return null;
	}
	
	private ScreenControl.ParamType selectedParamType()
	{
		ScreenControl.Param param = (ScreenControl.Param)controlParamCombo.getSelectedItem();
		if (param != null) {
			return param.t;
		} else {
			return null;
		}
	}
	
	/**
	 * Hides the whole row, not just the component: the row's label and indent disappear too.
	 */
	private static void setFieldEnabled(JComponent comp, boolean enabled)
	{
		comp.setEnabled(enabled);
		if (comp.getParent() != null) {
			comp.getParent().setVisible(enabled);
		}
	}
	
	private void updateFieldStates()
	{
		if (!initialized) {
			return;
		}
		
		ScreenAction.Type type = selectedActionType();
		
		setFieldEnabled(showWindowCombo, type == Type.SHOW);
		setFieldEnabled(showScreenCombo, type == Type.SHOW);
		setFieldEnabled(hideWindowCombo, type == Type.HIDE);
		setFieldEnabled(controlScreenCombo, type == Type.SETCONTROL);
		setFieldEnabled(controlNameCombo, type == Type.SETCONTROL);
		setFieldEnabled(controlParamCombo, type == Type.SETCONTROL);
		setFieldEnabled(controlValueCombo, type == Type.SETCONTROL);

		// set sub-detail field states
		
		ScreenControl.ParamType param = selectedParamType();
		// Only a SETCONTROL action whose property is of color type shows the color button, and
		// each hint below likewise matches exactly one ParamType.
		colorButton.setVisible(type == Type.SETCONTROL && param == ScreenControl.ParamType.T_COLOR);

		variableHelpPanel.setVisible(type == Type.SETCONTROL && param == ScreenControl.ParamType.T_STRING);
		colorHint.setVisible(type == Type.SETCONTROL && param == ScreenControl.ParamType.T_COLOR);
		numberHint.setVisible(type == Type.SETCONTROL && param == ScreenControl.ParamType.T_INT);
		booleanHint.setVisible(type == Type.SETCONTROL && param == ScreenControl.ParamType.T_BOOLEAN);
		percentHint.setVisible(type == Type.SETCONTROL && param == ScreenControl.ParamType.T_DOUBLE);
		
		// Only boolean properties use the TRUE/FALSE list; every other type, and no selection,
		// uses the text model.
		ComboBoxModel model = textValueModel;
		if (param == ScreenControl.ParamType.T_BOOLEAN) {
			model = booleanValueModel;
		}
		
		// The model is swapped only when it differs, and the current selection is carried into the
		// new model first so the entered value survives. The swap is bracketed by
		// adjustLock(false) and adjustLock(true), the same bracket placed around every
		// programmatic selection change in this class, and the finally block restores the lock if
		// the swap throws.
		if (model != controlValueCombo.getModel()) {
			TranslatorController.getInstance().adjustLock(false);
			try {
				model.setSelectedItem(controlValueCombo.getSelectedItem());
				controlValueCombo.setModel(model);
			} finally {
				TranslatorController.getInstance().adjustLock(true);
			}
		}
	}

    public final void actionPerformed(ActionEvent evt)
    {
        // Events are ignored before populate or onStart has set listening, and while the
        // controller is not unlocked.
        if (!listening || !TranslatorController.getInstance().isUnlocked()) {
            return;
        }
        
        // ignore repeated events for an unchanged property value
        if (evt.getSource() != controlParamCombo) {
        	// A value-combo event whose text equals the last handled text returns without
        	// committing. Example: entering 0xFF0000 twice commits only once. A null selection
        	// neither returns here nor updates lastSelectedValue.
        	if (evt.getSource() == controlValueCombo) {
        		Object item = controlValueCombo.getSelectedItem();
        		if (item != null) {
        			String tmp = item.toString();
        			if (lastSelectedValue != null && tmp.equals(lastSelectedValue)) {
        				return;
        			} else {
        				lastSelectedValue = item.toString();
        			}
        		}
        	}
        }

        // The dialog starts from the typed value when it parses as a number, and from the swatch's
        // current color otherwise.
        if (evt.getSource() == colorButton) {
        	if (colorEditor == null) {
        		colorEditor = new ColorChooserDialog(this);
        	}
        	
        	Color initial = getTypedColor();
        	if (initial == null) {
        		initial = colorChooser.getColor();
        	}
        	
        	final Color choosen = colorEditor.showDialog(initial);
        	
            // Drops the alpha byte and pads to six hex digits: pure blue 0xFF0000FF masks to 0xFF,
            // giving "FF", then "0000FF", then "0x0000FF".
            int ix = choosen.getRGB() & 0x00FFFFFF;
            String hex = Integer.toHexString(ix).toUpperCase();
            while (hex.length() < 6) {
            	hex = "0" + hex;
            }
            hex = "0x" + hex;
            controlValueCombo.setSelectedItem(hex);
        }

        // Commits with the event source, so commitAction can tell a property change apart from a
        // value edit.
        commitAction(false, evt.getSource());

        // After a property change, commitAction has sent a null value, so the value text is read
        // back from native code. For color properties, any other event only re-syncs the swatch.
        if (evt.getSource() == controlParamCombo) {
        	// refresh property value field
        	loadControlValue(true);
        } else if (selectedParamType() == ScreenControl.ParamType.T_COLOR) {
        	loadControlValue(false);
        }

        updateFieldStates();
    }
    
    /**
     * Item events from the two screen combos and the property combo only validate; the property
     * combo still commits through actionPerformed, since createComboBox also made this editor its
     * action listener.
     */
    public final void itemStateChanged(ItemEvent evt)
    {
        if (!listening || !TranslatorController.getInstance().isUnlocked()) {
            return;
        }
        
		commitAction(true, evt.getSource());
		updateFieldStates();
    }

	/**
	 * Relies on toString because the selected items may be Screen or ScreenControl objects as well
	 * as strings; it returns "" for no selection.
	 */
	private static String getComboText(JComboBox box)
	{
		Object item = box.getSelectedItem();
		if (item != null) {
			return item.toString().trim();
		}
		return "";
	}
	
	/**
	 * Re-sends the current settings with no source, so the value text comes from the value combo.
	 */
	@Override
	public final void refreshTranslation()
	{
		commitAction(false, null);
	}

	/**
	 * Validate-only calls always run; committing calls also need the controller unlocked and
	 * listening set. Without a selected translator index, both kinds return without any message.
	 */
	private void commitAction(boolean validateOnly, Object source)
	{
		if (!(validateOnly || (TranslatorController.getInstance().isUnlocked() && listening))) {
			return;
		}
		
		TranslatorSelection selection = TranslatorSelection.getInstance();
		if (!selection.hasTranslatorIndex()) {
			return;
		}
		
		try {
			ScreenAction.Type type = selectedActionType();
			if (type == null) {
				return;
			}

			switch (type) {
			case SHOW:
			{
				String windowName = getComboText(showWindowCombo);
				String screenName = getComboText(showScreenCombo);
				
				// Validation failures are thrown as plain Exception, so the catch block shows
				// their message without printing a stack trace.
				if (windowName.length() == 0) {
					throw new Exception("enter an (arbitrary) window name");
				} else if (screenName.length() == 0) {
					throw new Exception("select a screen name");
				}
				
				if (!validateOnly) {
					Constants.logInfo(getClass(), "Update Screen Show Outgoing Action: window=" + windowName + " screen=" + screenName);
					ScreenAction.nCreateShowTranslation(selection.getPresetIndex(), selection.getTranslatorIndex(), 
							windowName, screenName);
				}
				
				// The window name list is refreshed in validate-only mode too.
				WindowNameModel.refreshNames();
				
				break;
			}
			case HIDE:
			{
				String windowName = getComboText(hideWindowCombo);
				
				if (windowName.length() == 0) {
					throw new Exception("enter an arbitrary window name");
				}
				
				if (!validateOnly) {
					Constants.logInfo(getClass(), "Update Screen Hide Outgoing Action: window=" + windowName);
					ScreenAction.nCreateHideTranslation(selection.getPresetIndex(), selection.getTranslatorIndex(), 
							windowName);
				}
				
				WindowNameModel.refreshNames();
				
				break;
			}
			case SETCONTROL:
			{
				Screen screen = (Screen)controlScreenCombo.getSelectedItem();
				if (screen == null) {
					throw new Exception("select a screen");
				}

				final String controlName = getComboText(controlNameCombo);
				if (controlName.length() == 0) {
					throw new Exception("select a control");
				} else {
					// The control name is typed or chosen as text, so it is checked against the
					// selected screen's controls before anything is sent.
					if (screen.getControl(controlName) == null) {
						throw new Exception("control '" + controlName + "' does not exist in this screen.");
					}
				}
				
				ScreenControl.Param param = (ScreenControl.Param)controlParamCombo.getSelectedItem();
				if (param == null) {
					throw new Exception("select a parameter");
				}
				
				String value = null;
				// When the property itself changed, a null value is sent; actionPerformed then
				// loads the value text back for the new property.
				if (source == controlParamCombo) {
					value = null;
				} else {
					value = getComboText(controlValueCombo);
					// Only string properties may have an empty value.
					if (value.length() == 0 && param.t != ScreenControl.ParamType.T_STRING) {
						throw new Exception("enter a control value");
					}
				}
				
				if (!validateOnly) {
					Constants.logInfo(getClass(), "Update Screen SetControl Outgoing Action: screen=" + screen + " control+" + controlName + " param=" + param + "  value=" + value);
					ScreenAction.nCreateSetControlStrValueTranslation(selection.getPresetIndex(), selection.getTranslatorIndex(), 
							screen.toString(), controlName, param.s, value);
				}

				break;
			}
			default:
				break;
			}
			
			// ok
			if (!validateOnly) {
				// Only a real commit enables the controller, but a successful validation also
				// clears any earlier error message.
				TranslatorController.getInstance().setEnabled(true);
			}
			CancelCaptureListener.clearError();
		} catch (Exception e) {
			// Unexpected exception types, such as a failed cast, also print a stack trace; every
			// exception's message is shown as the error.
			if (e.getClass() != Exception.class) {
				e.printStackTrace();
			}
			
			String msg = e.getLocalizedMessage();
			CancelCaptureListener.showError(msg);
		}
	}
	
	/**
	 * Returns null when the text is a variable or cannot be parsed. Example: "0xFF0000" gives
	 * opaque red, since Color(int) uses only the low 24 bits.
	 */
	private Color getTypedColor()
	{
		try {
			String text = getComboText(controlValueCombo);
			VarOrNumber vc = new VarOrNumber(text, null);
			if (!vc.isNumber()) {
				return null;
			}
			return new Color(vc.getNumber());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * When refreshText is true, the display value of the current translation is fetched from
	 * native code and placed in the value combo under the lock bracket. For color properties the
	 * swatch is then re-synced from the text.
	 */
	private void loadControlValue(boolean refreshText)
	{
		if (refreshText) {
			TranslatorSelection params = TranslatorSelection.getInstance();
			if (params.hasTranslatorIndex()) {
				String value = ScreenAction.nGetControlDisplayValue(params.getPresetIndex(), 
						params.getTranslatorIndex(), false);
				
				Constants.logInfo(getClass(), "Updating control value to: " + value);

				TranslatorController.getInstance().adjustLock(false);
				try {
					controlValueCombo.setSelectedItem(value);
				} finally {
					TranslatorController.getInstance().adjustLock(true);
				}
			}
		}
		
		ScreenControl.ParamType param = selectedParamType();
		if (param == ScreenControl.ParamType.T_COLOR) {
			colorChooser.setColor(getTypedColor());
			colorButton.repaint();
		}
	}

	/**
	 * Loads the action into every field, whatever its type, so switching radio buttons later keeps
	 * the loaded names. The screen found by name fills both screen combos. Validation and field
	 * states run before listening is set, so loading itself does not commit anything.
	 */
	@Override
	protected final void populate(Object o)
	{
		TranslatorController.getInstance().adjustLock(false);
		try {
			lastSelectedValue = null;
			WindowNameModel.reloadNames();
			ScreenAction action = (ScreenAction)o;
			
			ScreenAction.Type type = action.getType();
			showRadio.setSelected(type == Type.SHOW);
			hideRadio.setSelected(type == Type.HIDE);
			setControlRadio.setSelected(type == Type.SETCONTROL);
			showWindowCombo.setSelectedItem(action.getWindowName());
			Screen screen = ScreenManager.instance().getScreenByName(action.getScreenName());
			showScreenCombo.setSelectedItem(screen);
			hideWindowCombo.setSelectedItem(action.getWindowName());
			controlScreenCombo.setSelectedItem(screen);
			// The control is looked up only when the named screen exists; otherwise the control
			// combo is cleared.
			final ScreenControl control = (screen != null ? screen.getControl(action.getControlName()) : null);
			controlNameCombo.setSelectedItem(control);
			final ScreenControl.Param controlParam = action.getControlParam();
			controlParamCombo.setSelectedItem(controlParam);
			final String controlValue = action.getControlStrValue();
			controlValueCombo.setSelectedItem(controlValue);
					
			// validate the loaded settings
			commitAction(true, null);
			updateFieldStates();
			
			listening = true;
		} finally {
			TranslatorController.getInstance().adjustLock(true);
		}
	}
	
	/**
	 * Resets the editor to Show Screen Window with every field empty and stops listening until
	 * populate or onStart.
	 */
	@Override
	public final void clearFields()
	{
		TranslatorController.getInstance().adjustLock(false);
		try {
			listening = false;
			lastSelectedValue = null;
			showRadio.setSelected(true);
			hideRadio.setSelected(false);
			setControlRadio.setSelected(false);
			showWindowCombo.setSelectedItem(null);
			showScreenCombo.setSelectedItem(null);
			hideWindowCombo.setSelectedItem(null);
			controlScreenCombo.setSelectedItem(null);
			controlNameCombo.setSelectedItem(null);
			controlParamCombo.setSelectedItem(null);
			controlValueCombo.setSelectedItem(null);
		} finally {
			TranslatorController.getInstance().adjustLock(true);
		}
	}
	
	/**
	 * Re-enables event handling and re-applies row visibility for the current selection.
	 */
	@Override
	public final void onStart()
	{
		listening = true;
		updateFieldStates();
	}
	
	/**
	 * Event handling stops, and commitAction only validates until listening is set again.
	 */
	@Override
	public final void onStop()
	{
		listening = false;
	}

}
