package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenControl.Listener;
import com.selrimex.mt.jni.screens.ScreenControl.Param;
import com.selrimex.mt.swing.dialogs.FileChooserHelper;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * UI component that lets users change a param value. Responds to changes
 * made in the UI and updates the model, and to updates in the model and
 * updates the UI.
 */
public final class ParamEditor extends JPanel implements Listener,
		ActionListener, ItemListener, DocumentListener {
	
	// The param to change.
	private Param param;
	
	// The model the param belongs to.
	private ScreenControl control;
	
	// Differentiate programmatic model updates from user gestures.
	private volatile int suppressEvents;
	
	// Whether the component has been initialised.
	private boolean initialized = false;
	
	// Cached value.
	private Boolean cachedBool = null;
	/**
	 * This holds the displayed percentage rounded to two decimals. It is compared against new
	 * values to avoid rewriting the text field.
	 */
	private double cachedDouble = 0.0;
	private String cachedText = null;
	private Color cachedColor = null;
	
	// Components that hold the value.
	private JCheckBox checkBox;
	private JButton colorButton;
	private JTextField textField;
	private JButton browseButton;
	
	// HTML label for displaying error messages.
	private HtmlLabel errorLabel;
	
	// Colour chooser dialog to change colours.
	private static ColorChooserDialog colorDialog;
	private ColorSwatchIcon colorIcon;
	
	/**
	 * Construct an editor.
	 * @param p The param controlled by this editor.
	 */
	public ParamEditor(Param p) {
		param = p;
	}
	
	/**
	 * Set the control that this editor controls.
	 * @param screenControl - the control to set.
	 */
	public final synchronized void setControl(ScreenControl screenControl) {
		// The caches are cleared only when the control changes, so the next show call always
		// writes to the UI. The listener moves from the old control to the new one.
		if (control != screenControl) {
			cachedText = null;
			cachedBool = null;
			cachedColor = null;
			// register to listen to the control for changes
			if (control != null)
				control.removeListener(this);
			control = screenControl;
			if (control != null)
				control.addListener(this);
		}
		// This runs even when the control is unchanged, so values are reread.
		updateDisplay();
	}
	
	/**
	 * @return The parameter edited by this editor.
	 */
	public final Param getParam() {
		return param;
	}
	
	/**
	 * Set the error summary to display to users.
	 * @param error - Error summary to display to the user.
	 */
	private void showError(String error) {
		// The error label exists only for text-field params; for boolean and colour params errors
		// are not shown.
		if (errorLabel != null) {
			if (error != null && error.length() > 0) {
				errorLabel.setText(error);
				errorLabel.setVisible(true);
			} else
				errorLabel.setVisible(false);
		}
	}
	
	// interpret each controlType and display the values of the control in the editor
	
	/**
	 * Update the user interface to reflect the value of a control.
	 */
	private synchronized void updateDisplay() {
		if (control != null) {
			// This switch has no default branch, so a type outside these five shows nothing.
			switch (param.type) {
			case T_BOOLEAN:
				showBoolean(control.getBooleanValue(param));
				break;
			case T_DOUBLE:
				showDouble(control.getDoubleValue(param));
				break;
			case T_INT:
				showInt(control.getIntValue(param));
				break;
			case T_STRING:
				showText(control.getStringValue(param));
				break;
			case T_COLOR:
				showColor(control.getColorValue(param));
				break;
			}
		} else
			showError((String)null);
	}
	
	/* (non-Javadoc)
	 * @see com.selrimex.mt.jni.screens.ScreenControl$Listener#screenControlChanged(com.selrimex.mt.jni.screens.ScreenControl, com.selrimex.mt.jni.screens.ScreenControl$Param, java.lang.Object)
	 */
	// called if a param of the control changed; refreshes the editor if it is the edited param
	public final void screenControlChanged(ScreenControl screenControl, Param parameter, Object value) {
		// Check whether it's something we're interested in.
		if (screenControl != control || parameter != param)
			return;
		// Repaint appropriately.
		switch (param.type) {
		// The value's class must match the param type, or the cast throws ClassCastException.
		case T_BOOLEAN:
			showBoolean(((Boolean)value).booleanValue());
			break;
		case T_DOUBLE:
			showDouble(((Double)value).doubleValue());
			break;
		case T_INT:
			showInt(((Integer)value).intValue());
			break;
		case T_STRING:
			showText((String)value);
			break;
		case T_COLOR:
			showColor((Color)value);
			break;
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.selrimex.mt.jni.screens.ScreenControl$Listener#screenControlChanged(com.selrimex.mt.jni.screens.ScreenControl)
	 */
	public final void screenControlChanged(ScreenControl screenControl) {
		updateDisplay();		
	}

	private void showDouble(double d) {
		// The control holds fractions, and the display shows a percentage with two decimals:
		// 0.123456 becomes 12.35.
		double d2 = Math.round(d * 10000) / 100.0;
		// Nothing is redrawn when the rounded value is unchanged and text has already been shown.
		if (cachedText == null || d2 != cachedDouble) {
			cachedDouble = d2;
			showText(Double.toString(d2));
		}
	}
	
	private void showInt(int i) {
		showText(Integer.toString(i));
	}
	
	private void showText(String text) {
		buildUi();
		// The first call, with no cached text, always writes. Later calls with identical text
		// return early.
		if (cachedText != null && text.equals(cachedText))
			return;
		// Setting the text fires document events. The counter makes changedUpdate ignore them, and
		// nested show calls keep suppression until the outermost one ends.
		suppressEvents++;
		try {
			cachedText = text;
			// The text field is null for boolean and colour params.
			if (textField != null && !cachedText.equals(textField.getText()))
				textField.setText(cachedText);
		} finally {
			suppressEvents--;
		}
	}
	
	private void showBoolean(boolean b) {
		buildUi();
		if (cachedBool != null && cachedBool.booleanValue() == b)
			return;
		suppressEvents++;
		try {
			cachedBool = b;
			// setSelected fires itemStateChanged, which returns early while suppression is active.
			checkBox.setSelected(b);
		} finally {
			suppressEvents--;
		}
	}
	
	private void showColor(Color c) {
		buildUi();
		if (cachedColor != null && cachedColor.equals(c))
			return;
		suppressEvents++;
		try {
			cachedColor = c;
			if (colorIcon != null)
				colorIcon.setColor(cachedColor);
			if (colorButton != null)
				colorButton.repaint();
		} finally {
			suppressEvents--;
		}
	}
	

	// create the ui according to the control type
	/**
	 * Perform first-time UI initialisation.
	 */
	private void buildUi() {
		// Components are built once, on the first show call, for this param's type. Only the
		// fields for that type are non-null.
		if (initialized)
			return;
		// Initialise.
		initialized = true;
		
		this.setLayout(new VerticalStackLayout());
		
		// Colour and text params get the "Initial " prefix, except NAME. Boolean params use the
		// bare label.
		String prefix = "Initial ";
		if (param.type == ScreenControl.ParamType.T_BOOLEAN) {
			checkBox = new JCheckBox(param.label);
			checkBox.addItemListener(this);
			SwingUtils.setNarrowWidth(checkBox);
			this.add(checkBox);
		} else if (param.type == ScreenControl.ParamType.T_COLOR) {
			JPanel panel = new JPanel();
			panel.setBackground(this.getBackground());
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.add(new HtmlLabel(prefix + param.label + ":"));
			panel.add(Box.createHorizontalGlue());
			colorIcon =  ColorSwatchIcon.createSwatch();
			colorButton = new JButton(colorIcon);
			colorButton.addActionListener(this);
			panel.add(colorButton);
			this.add(panel);
		} else {
			if (param == ScreenControl.Param.NAME)
				prefix = "";
			// Double params are edited as percentages, matching showDouble and changedUpdate.
			if (param.type == ScreenControl.ParamType.T_DOUBLE)
				this.add(new HtmlLabel(prefix + param.label + " (in %):"));
			else
				this.add(new HtmlLabel(prefix + param.label + ":"));
			errorLabel = new HtmlLabel("");
			errorLabel.setFont(errorLabel.getFont().deriveFont(Font.BOLD));
			errorLabel.setForeground(new Color(128,0,0));
			errorLabel.setVisible(false);
			this.add(errorLabel);
			textField = new JTextField();
			textField.getDocument().addDocumentListener(this);
			textField.setPreferredSize(new Dimension(0, PanelMetrics.rowHeight));
			SwingUtils.setNarrowWidth(textField);
			// Only the FILENAME param gets a browse button next to its text field.
			if (param == ScreenControl.Param.FILENAME) {
				JPanel panelForFilename = PanelFactory.createVerticalPanel();
				panelForFilename.add(textField, "variable");
				browseButton = new JButton("...");
				browseButton.setMaximumSize(new Dimension(25, PanelMetrics.rowHeight));
				browseButton.addActionListener(this);
				panelForFilename.add(browseButton);
				SwingUtils.setFixedHeightValue(panelForFilename, PanelMetrics.rowHeight);
				this.add(panelForFilename);
			} else
				this.add(textField);
		}
	}
	
	// Events
	
	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public final void itemStateChanged(ItemEvent event) {
		if (suppressEvents != 0)
			return;
		// when ui gets changed write the value
		if (cachedBool == null || checkBox.isSelected() != cachedBool.booleanValue()) {
			// The cache is updated before writing, so the control's change notification matches it
			// and does not rewrite the checkbox.
			cachedBool = checkBox.isSelected();
			if (control != null)
				control.setValue(param, checkBox.isSelected(), true, true, true);
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final synchronized void actionPerformed(ActionEvent event) {
		// Events caused by programmatic updates are ignored, and so is any event when no control
		// is attached.
		if (suppressEvents != 0)
			return;
		ScreenControl control;
		if ((control = this.control) == null)
			return;
		
		if (event.getSource() == colorButton) {
			if (colorDialog == null)
				colorDialog = new ColorChooserDialog(this);
			// This blocks while the modal dialog is open. On cancel it returns the control's
			// current colour, which is then written back unchanged.
			Color newColor = colorDialog.showDialog(control.getColorValue(param));
			control.setValue(param, newColor, true, true, true);
		} else if (event.getSource() == browseButton && textField != null) {
			// The chosen file is only put into the text field; the resulting document event writes
			// it to the control.
			String newFile = FileChooserHelper.chooseFile(textField.getText());
			if (newFile != null)
				textField.setText(newFile);
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public final void changedUpdate(DocumentEvent arg0) {
		if (suppressEvents != 0)
			return;
		String newText = textField.getText();
		if (newText.equals(cachedText))
			return;
		cachedText = newText;
		switch (param.type) {
		case T_DOUBLE:
			try {
				// Empty text falls through to the error message and writes nothing.
				if (newText.length() > 0) {
					double newValue = Double.parseDouble(newText);
					// Store approximate double value in user interface, to avoid varying in display.
					cachedDouble = Math.round(newValue * 100) / 100.0;
					// The typed value is a percentage, so "12.5" stores 0.125 in the control.
					if (control != null)
						control.setValue(param, newValue/100, true, true, true);
					showError((String)null);
					return;
				}
			} catch (NumberFormatException nfe) {
			}
			showError("Please enter a number.");
			break;
		case T_INT:
			try {
				if (newText.length() > 0) {
					int newValue = Integer.parseInt(newText);
					if (control != null)
						control.setValue(param, newValue, true, true, true);
					showError((String)null);
					return;
				}
			} catch (NumberFormatException nfe) {
			}
			showError("Please enter a number.");
			break;
		case T_STRING:
			if (control != null)
				control.setValue(param, newText, true, true, true);
			showError((String)null);
			break;
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public final void insertUpdate(DocumentEvent arg0) {
		// Typing and deleting arrive as insert and remove events. Both go through changedUpdate,
		// which rereads the whole text.
		changedUpdate(arg0);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public final void removeUpdate(DocumentEvent arg0) {
		changedUpdate(arg0);
	}
}
