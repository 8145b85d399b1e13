/*
 * Editor panel for the keystroke action of the selected translator, in an outgoing or an incoming
 * variant. The widgets are built on first use by populate or clearFields, and then loaded. Key
 * presses and releases in the read-only key field, the TAB and BACKSPACE buttons, and changes to
 * the type or repeat settings all reach createTranslation. It sends the current type, location
 * flags and committed repeat values to MTHighLevel and returns the text shown in the field. The
 * static helpers at the end let spinner listeners commit typed repeat values and resend the
 * translation.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransKeyAction;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.ButtonBorder;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.SpinnerUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.editors.OutgoingTypePanel;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Out going keystroke.
 */
public final class OutgoingKeyStroke extends KeyStrokeAction 
		implements ActionListener, KeyListener {

	/**
	 * True for the incoming variant, which has no Clear button, no BACKSPACE button and no repeat
	 * controls, and labels the first radio differently.
	 */
	private boolean incoming;

	private ButtonGroup buttonGroup;
	private JRadioButton pressRadio, downRadio, upRadio;
	private JTextField keyField;
	private JButton clearButton, tabButton, backspaceButton;
	JPanel repeatPanel;
	private JCheckBox repeatCheckBox;
	JSpinner delaySpinner, rateSpinner;
	private SpinnerUI delaySpinnerUi, rateSpinnerUi;
	private JButton defaultButton;
	/**
	 * Set outside this class; applyRepeatRate and applyRepeatDelay commit a spinner value only
	 * while the matching flag is true.
	 */
	boolean rateEditing, delayEditing;

	/**
	 * Shared by all instances and fetched from TTransKeyAction while defaultDelay is still zero,
	 * so a zero result makes the next constructor fetch again.
	 */
	private static int defaultDelay, defaultRate;

	/**
	 * Values last committed and sent with every translation; they can differ from the spinner text
	 * until an apply helper or restoreDefaults updates them.
	 */
	int repeatRate, repeatDelay;

	/**
	 * Set before any widget is added, so a nested call to buildComponents during building returns
	 * at once.
	 */
	private boolean built = false;

	public OutgoingKeyStroke(boolean incoming) {
		this.incoming = incoming;
		
		// Widgets are not made here; only the repeat values are seeded from the defaults.
		if(defaultDelay == 0) {
			defaultDelay = TTransKeyAction.getDefaultKeyRepeatInitialDelay();
			defaultRate = TTransKeyAction.getDefaultKeyRepeatSpeed();
		}
		repeatRate = defaultRate;
		repeatDelay = defaultDelay;
	}

	@Override
	protected final void buildComponents() {
		if(built)
		{
			return;
		}

		// The lock is adjusted for the build and restored in the finally block, even if building
		// throws.
		TranslatorController.getInstance().adjustLock(false);
		try {
			built = true;

			setLayout(new VerticalStackLayout(3, true, false));

			add(new HtmlLabel("Key Stroke action:"));

			JPanel panel = PanelFactory.createVerticalPanel();
			if(incoming) {
				pressRadio = createRadio("Press (Down+Up)");
			}
			else {
				pressRadio = createRadio("Press/Sequence");
			}
			// All three radios share one ButtonGroup through createRadio, so selecting one clears
			// the others.
			pressRadio.setSelected(true);
			downRadio = createRadio("Down");
			upRadio = createRadio("Up");
			panel.add(pressRadio);
			panel.add(downRadio);
			panel.add(upRadio);
			add(panel);

			panel = PanelFactory.createVerticalPanel();
			JTextField tf = new JTextField();
			// The field is not editable: keystrokes are captured by this panel's key listener, and
			// the text always comes back from the translation layer.
			tf.setUI(new OutgoingKeyStroke$TFUI());
			tf.setColumns(10);
			tf.setText("");
			tf.setEditable(false);
			tf.setBackground(Color.white);
			tf.setBorder(new ButtonBorder());
			tf.setOpaque(true);
			tf.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			tf.addKeyListener(this);
			tf.addFocusListener(new RepaintFocusListener());
			keyField = tf;
			panel.add(keyField, "variable");
			if(!incoming) {
				clearButton = createButton("Clear");
				panel.add(clearButton);
			}
			add(panel);

			panel = PanelFactory.createVerticalPanel();
			{
				tabButton = createButton("TAB");
				panel.add(tabButton);
				if(!incoming) {
					backspaceButton = createButton("BACKSPACE");
					panel.add(backspaceButton);
				}
			}
			add(panel);

			// Repeat controls exist only in the outgoing variant, and every later use checks
			// repeatPanel for null first.
			if(!incoming) {
				repeatCheckBox = new JCheckBox("Enable Key Repeat");
				repeatCheckBox.setSelected(true);
				repeatCheckBox.addActionListener(this);
				add(repeatCheckBox);

				repeatPanel = PanelFactory.createVerticalPanel();
				{
					JPanel subPanel = new JPanel(new VerticalStackLayout(0, true, false));
					JLabel displayLabel = new JLabel("Delay (ms):");
					subPanel.add(displayLabel);
					// The spinner ranges, 0..10000 for delay and 1..1000 for rate, match the
					// clamps used by applyRepeatDelay and applyRepeatRate.
					JSpinner spinner = createSpinner(new SpinnerNumberModel(repeatDelay, 0, 10000, 1));
					delaySpinnerUi = (SpinnerUI)spinner.getUI();
					delaySpinner = spinner;
					subPanel.add(delaySpinner);
					repeatPanel.add(subPanel);
	
					subPanel = new JPanel(new VerticalStackLayout(0, true, false));
					displayLabel = new JLabel("Rate (c/s):");
					subPanel.add(displayLabel);
					spinner = createSpinner(new SpinnerNumberModel(repeatRate, 1, 1000, 1));
					rateSpinnerUi = (SpinnerUI)spinner.getUI();
					rateSpinner = spinner;
					subPanel.add(rateSpinner);
					repeatPanel.add(subPanel);
	
					subPanel = new JPanel(new VerticalStackLayout(0, true, false));
					// A strut as tall as the label keeps the Default button level with the
					// spinners beside it.
					subPanel.add(Box.createVerticalStrut(displayLabel.getPreferredSize().height));
					defaultButton = createButton("Default");
					SwingUtils.setFixedSize(defaultButton, defaultButton.getPreferredSize().width, rateSpinner.getPreferredSize().height);
					subPanel.add(defaultButton);
					repeatPanel.add(subPanel);
				}
				add(repeatPanel);
			}
			else {
				if(Constants.isMacOs()) {
					HtmlLabel note = new HtmlLabel("Note: the Incoming Keystroke action "
							+ "only works on OS X Leopard (10.5) and later. And for "
							+ "incoming keystrokes to work, you need to enable "
							+ "access for assistive devices. To do so, go to OS "
							+ "X System Preferences, Universal Access, and check \"Enable "
							+ "access for assistive devices\".");
					note.setForeground(BomeTheme.greenDark);
					add(note);
				}
			}

			// Typed spinner values are committed through these listeners; the arrow buttons are
			// handled in actionPerformed instead.
			if(repeatPanel != null) {
				((JSpinner.DefaultEditor)rateSpinner.getEditor()).getTextField().addFocusListener(new KeyStrokeFirstFocusListener(this));
				((JSpinner.DefaultEditor)rateSpinner.getEditor()).getTextField().getDocument().addDocumentListener(new KeyStrokeFirstDocumentListener(this));
				((JSpinner.DefaultEditor)delaySpinner.getEditor()).getTextField().addFocusListener(new KeyStrokeSecondFocusListener(this));
				((JSpinner.DefaultEditor)delaySpinner.getEditor()).getTextField().getDocument().addDocumentListener(new KeyStrokeSecondDocumentListener(this));
			}

			updateState();
		}
		finally {
			TranslatorController.getInstance().adjustLock(true);
		}
	}

	/**
	 * Derives widget state from the radios and the checkbox. Clear is enabled only for Press, the
	 * repeat controls show only for Down, and the spinners and Default button follow the repeat
	 * checkbox.
	 */
	private void updateState() {
		boolean pressChecked = pressRadio.isSelected();
		boolean downChecked = downRadio.isSelected();
		if(clearButton != null) {
			clearButton.setEnabled(pressChecked);
		}
		if(repeatPanel != null) {
			boolean repeatChecked = repeatCheckBox.isSelected();
			// True only when this call has just shown the panel. Example: switching from Press to
			// Down shows it, revalidates and scrolls, while a later call with Down still selected
			// does neither.
			boolean repeatPanelVisible = false;
			if(repeatPanel.isVisible() != downChecked) {
				repeatPanel.setVisible(downChecked);
				repeatPanelVisible = downChecked;
			}
			repeatCheckBox.setVisible(downChecked);
			delaySpinner.setEnabled(repeatChecked);
			rateSpinner.setEnabled(repeatChecked);
			defaultButton.setEnabled(repeatChecked);
			if(repeatPanelVisible) {
				SwingUtils.revalidateAncestors(repeatPanel, 5);				
				SwingUtils.scrollToEdge(repeatPanel, true);
			}
		}
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// While locked, every event is ignored, including the updateState call at the end.
		if(!TranslatorController.getInstance().isUnlocked()) {
			return;
		}
		// Changing the type resends the translation with the new type, then clears the stored key
		// and the field if the field has text.
		if(evt.getSource() == pressRadio) {
			refreshTranslation();
			clearTranslation();
		}
		else if(evt.getSource() == downRadio) {
			refreshTranslation();
			clearTranslation();
		}
		else if(evt.getSource() == upRadio) {
			refreshTranslation();
			clearTranslation();
		}
		else if(evt.getSource() == clearButton) {
			clearTranslation();
		}
		else if(evt.getSource() == defaultButton) {
			// The translation is resent only when the committed values actually changed.
			if(restoreDefaults()) {
				refreshTranslation();
			}
		}
		else if(evt.getSource() == tabButton) {
			sendSpecialKey(9);
		}
		else if(backspaceButton != null && evt.getSource() == backspaceButton) {
			sendSpecialKey(8);
		}
		else if(evt.getSource() == repeatCheckBox) {
			refreshTranslation();
		}
		else if(evt.getSource() == delaySpinnerUi.getNextButton() || evt.getSource() == delaySpinnerUi.getPreviousButton()) {
			((JSpinner.DefaultEditor)delaySpinner.getEditor()).getTextField().requestFocus();
		}
		else if(evt.getSource() == rateSpinnerUi.getNextButton() || evt.getSource() == rateSpinnerUi.getPreviousButton()) {
			((JSpinner.DefaultEditor)rateSpinner.getEditor()).getTextField().requestFocus();
		}
		updateState();
	}

	@Override
	public final void keyPressed(KeyEvent evt) {
        if(Constants.debugEnabled) {
            Constants.logDebug(OutgoingTypePanel.class, "Key pressed: " + evt);
        }
        int javaKeyCode = evt.getKeyCode();
		int keyLocation = evt.getKeyLocation();

        // Keys Java cannot identify are reported and left unconsumed.
        if (javaKeyCode == java.awt.event.KeyEvent.VK_UNDEFINED)
        {
            owner.showSelectorError("error: key is not supported");
            return;
        }
		
		// Backspace removes the last key of the outgoing sequence
		if(incoming == false && javaKeyCode == java.awt.event.KeyEvent.VK_BACK_SPACE) {
			TranslatorSelection trackInfo = TranslatorSelection.getInstance();
			// Nothing is removed when the field is already empty; the event is consumed either
			// way, so the backspace is never recorded as a key.
			if(trackInfo.hasTranslatorIndex() && keyField.getText().length() != 0) {
				Constants.logInfo(getClass(), "Remove last key");
				// Returns the remaining sequence text; null empties the field.
				String keyStroke = MTHighLevel.removeLastKeySequence(trackInfo.getPresetIndex(), trackInfo.getTranslatorIndex(), incoming);		
				if(keyStroke != null) {
					keyField.setText(keyStroke);
				}
				else {
					keyField.setText("");
				}
				owner.clearSelectorMessage();
				TranslatorController.getInstance().setEnabled(true);
			}
			evt.consume();
			return;
		}
		// A press is sent as a key-down, with keyRelease false.
		String keyStroke = createTranslation(javaKeyCode, false, keyLocation);
		if(keyStroke != null) {
			keyField.setText(keyStroke);
		}
		else {
			keyField.setText("");
		}
		evt.consume();
	}

	@Override
	public final void keyReleased(KeyEvent evt) {
		Constants.logDebug(OutgoingTypePanel.class, "Key released : "  + evt);
		int javaKeyCode = evt.getKeyCode();
		int keyLocation = evt.getKeyLocation();

		//VK_BACK_SPACE is ignored
		if(javaKeyCode == java.awt.event.KeyEvent.VK_BACK_SPACE) {
			Constants.logDebug(OutgoingTypePanel.class, " -> VK_BACK_SPACE is ignored.");
			evt.consume();
			return;
		}

        if (javaKeyCode == java.awt.event.KeyEvent.VK_UNDEFINED)
        {
            owner.showSelectorError("error: key not supported");
            return;
        }
		
		String keyStroke = createTranslation(javaKeyCode, true, keyLocation);
		if(keyStroke != null) {
			keyField.setText(keyStroke);
		}
		else {
			keyField.setText("");
		}
		evt.consume();
	}

	@Override
	public final void keyTyped(KeyEvent evt) {
	}

	/**
	 * Always resets the spinners, but returns true only if the committed values changed, which
	 * tells the caller a resend is needed.
	 */
	private boolean restoreDefaults() {
		if(repeatPanel != null) {
			delaySpinner.setValue(defaultDelay);
			rateSpinner.setValue(defaultRate);
			if(repeatDelay != defaultDelay || repeatRate != defaultRate) {
				repeatDelay = defaultDelay;
				repeatRate = defaultRate;
				return true;
			}
		}
		return false;
	}

	private void sendSpecialKey(int javaKeyCode) {
		String keyStroke;
		// In Press mode the key is sent as a down and then a release, and the field shows the text
		// from the release call; other modes send only a down.
		if(pressRadio.isSelected()) {
			keyStroke = createTranslation(javaKeyCode, false, 0);
			keyStroke = createTranslation(javaKeyCode, true, 0);
		}
		else {
			keyStroke = createTranslation(javaKeyCode, false, 0);
		}
		if(keyStroke != null) {
			keyField.setText(keyStroke);
		}
		else {
			keyField.setText("");
		}
		// Focus returns to the key field so that the next physical key is captured there.
		keyField.requestFocus();
	}

	/**
	 * Reads the editor's raw text rather than the model value, so text that is not yet committed
	 * is also read. Dots are removed, and the result is clamped to [min, max]. Example: "1.500"
	 * gives 1500, and "20000" with max 10000 gives 10000. Empty or unparseable text shows an error
	 * naming friendlyName and returns -1, which callers treat as no change.
	 */
	final int readSpinnerValue(JSpinner spinner, int min, int max, String friendlyName) {
		try {
			String value  = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().getText();
			if(value.length() > 0) {
				int delay = Integer.valueOf(value.replace(".", ""));
				if(delay < min) {
					delay = min;
				}
				if(delay > max) {
					delay = max;
				}
				return delay;
			}
		}
		catch(Exception exception) {
		}
		owner.showSelectorError("invalid value for " + friendlyName);
		return -1;
	}

	@Override
	public final void refreshTranslation() {
		// Sends key code -1 with no flags to resend the current type and repeat settings; the
		// returned text is discarded, so the key field is not updated.
		createTranslation(-1, false, 0);
	}

	/**
	 * Returns null when locked or when no translator is selected, and the new key text on success.
	 * On failure it returns the field's current text, so callers leave the field unchanged.
	 */
	private String createTranslation(int javaKeyCode, boolean keyRelease, int keyLocation) {
		if(!TranslatorController.getInstance().isUnlocked()) {
			return null;
		}

		TranslatorSelection trackSel = TranslatorSelection.getInstance();
		if(trackSel.hasTranslatorIndex()) {
			Constants.logDebug(getClass(), "Create Key Translation: javaKeyCode=" + javaKeyCode + " isRelease=" + keyRelease + " keyLocation = " + keyLocation);

			// Flag bits: 1 for a release, 2 for a right-hand key and 4 for the numeric pad.
			// Example: releasing a right-side key gives 1 + 2 = 3, and pressing a numpad key gives
			// 4.
			int javaKeyModifier = 0;
			if(keyRelease) {
				javaKeyModifier += 1;
			}
			// keyLocation = 3 --> java.awt.event.KeyEvent.KEY_LOCATION_RIGHT
			// keyLocation = 4 --> java.awt.event.KeyEvent.KEY_LOCATION_NUMPAD
			if ( keyLocation == 3 )
			{
				javaKeyModifier += 2;
			}
			else if ( keyLocation == 4 )
			{
				javaKeyModifier += 4;
			}
			try {
				String keyStroke = MTHighLevel.createKeyTranslation(trackSel.getPresetIndex(),
					trackSel.getTranslatorIndex(), incoming, javaKeyModifier, javaKeyCode,
					downRadio.isSelected()? TTransKeyAction.TTransKeyActionType.tkaDown: upRadio.isSelected()?TTransKeyAction.TTransKeyActionType.tkaUp: TTransKeyAction.TTransKeyActionType.tkaNormal,
					repeatCheckBox != null? repeatCheckBox.isSelected(): false, repeatRate, repeatDelay
					);

				TranslatorController.getInstance().setEnabled(true);
				owner.resetState();
				return keyStroke;
			}
			catch(Exception exception) {
				owner.showSelectorError("key: \"" + KeyEvent.getKeyText(javaKeyCode) + "\" (Code=" + javaKeyCode + ") is not recognized.");

				Constants.logError(getClass(), "Error creating Key Translation", exception);
			}
			return keyField.getText();
		}
		return null;
	}

	/**
	 * Acts only when a translator is selected and the field has text, so clearing an empty field
	 * never reaches MTHighLevel.
	 */
	private void clearTranslation() {
		TranslatorSelection trackSel = TranslatorSelection.getInstance();
		if(trackSel.hasTranslatorIndex() && keyField.getText().length() != 0) {
			Constants.logInfo(getClass(), "Clear Key Translation");
			keyField.setText("");
			MTHighLevel.clearKeyTranslation(trackSel.getPresetIndex(), trackSel.getTranslatorIndex(), incoming);
			keyField.requestFocus();
			owner.clearSelectorMessage();
			TranslatorController.getInstance().setEnabled(true);
		}
	}

	@Override
	protected final void populate(Object obj) {
		// Builds on demand, so populate may be the first call on a new panel.
		if(!built) {
			buildComponents();
		}

		// obj must be a TTransKeyAction. Repeat settings are loaded only for the Down type, into
		// the spinners and into repeatDelay and repeatRate.
		TTransKeyAction action = (TTransKeyAction)obj;
		keyField.setText(action.getKeyStroke());
		// With the caret at the start, the beginning of a long sequence stays in view.
		keyField.setCaretPosition(0);
		TTransKeyAction.TTransKeyActionType keyType = action.getKeyType();
		if(keyType == TTransKeyAction.TTransKeyActionType.tkaNormal) {
			pressRadio.setSelected(true);
		}
		else if(keyType == TTransKeyAction.TTransKeyActionType.tkaDown) {
			if(repeatPanel != null) {
				repeatCheckBox.setSelected(action.getRepeatEnabled());
				delaySpinner.setValue(action.getRepeatDelay());
				rateSpinner.setValue(action.getRepeatSpeed());
				repeatDelay = action.getRepeatDelay();
				repeatRate = action.getRepeatSpeed();
			}
			downRadio.setSelected(true);
		}
		else if(keyType == TTransKeyAction.TTransKeyActionType.tkaUp) {
			upRadio.setSelected(true);
		}
		updateState();
	}

	@Override
	public final void clearFields() {
		if(!built) {
			buildComponents();
		}

		// Resets to Press with an empty field and default repeat values; nothing is sent to the
		// translation layer here.
		pressRadio.setSelected(true);
		keyField.setText("");
		if(repeatPanel != null) {
			repeatCheckBox.setSelected(true);
			restoreDefaults();
		}
		updateState();
	}

	private JRadioButton createRadio(String text) {
		JRadioButton radio = new JRadioButton(text);		
		radio.addActionListener(this);
		// The group is created lazily with the first radio.
		if(buttonGroup == null) {
			buttonGroup = new ButtonGroup();
		}
		buttonGroup.add(radio);
		return radio;
	}

	private JButton createButton(String text) {
		JButton button = new JButton(text);		
		button.addActionListener(this);
		return button;
	}

	/**
	 * The arrow buttons of the custom SpinnerUI report to actionPerformed, which matches them by
	 * identity against delaySpinnerUi and rateSpinnerUi.
	 */
	private JSpinner createSpinner(SpinnerModel spinnerModel) {
		JSpinner spinner = new JSpinner(spinnerModel);
		((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setColumns(8);
		SpinnerUI ui = new SpinnerUI();
		spinner.setUI(ui);
		ui.getNextButton().addActionListener(this);
		ui.getPreviousButton().addActionListener(this);
		return spinner;
	}

	// Applies the rate typed into the rate spinner and rebuilds the translation
	static void applyRepeatRate(OutgoingKeyStroke stroke) {
		int rate;
		// Commits only while the rate is being edited, the text parses and the value differs from
		// the current rate; the assignment inside the condition runs only if the earlier checks
		// pass. Example: with a rate of 30, typing "45" sets repeatRate to 45 and resends once,
		// while typing "30" does nothing.
		if(stroke.repeatPanel != null && stroke.rateEditing
				&& (rate = stroke.readSpinnerValue(stroke.rateSpinner, 1, 1000, "repeat rate")) >= 0
				&& stroke.repeatRate != rate) {
			stroke.repeatRate = rate;
			Constants.logDebug(OutgoingTypePanel.class, "Set repeat rate -> createKeyTranslation");
			stroke.refreshTranslation();
		}
	}

	// Applies the delay typed into the delay spinner and rebuilds the translation
	static void applyRepeatDelay(OutgoingKeyStroke stroke) {
		int delay;
		// Same rule as for the rate, but the delay range is 0..10000, so a typed 0 is accepted as
		// a valid delay.
		if(stroke.repeatPanel != null && stroke.delayEditing
				&& (delay = stroke.readSpinnerValue(stroke.delaySpinner, 0, 10000, "delay")) >= 0
				&& stroke.repeatDelay != delay) {
			stroke.repeatDelay = delay;
			Constants.logDebug(OutgoingTypePanel.class, "Set delay -> createKeyTranslation");
			stroke.refreshTranslation();
		}
	}
}
