/*
 * Edits the keystroke action of the selected translator. The user picks a mode (Text, Physical
 * Keys, Down or Up), captures a key or inserts one from the buttons and the special-key list, and
 * in Down mode sets key-repeat delay and rate. Every change goes through createTranslation, which
 * asks MTHighLevel to rebuild the key translation for the selected preset and translator, marks
 * the editor changed and returns the text the key field then shows. applyValue and refresh load or
 * reset the controls with EditorStateManager updates switched off, so the listeners they fire
 * return early instead of writing back. Live capture runs through a TTransKeyAction opened by
 * startCapture, whose KeyCaptured event onAppEvent copies into the field until stopCapture.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.MouseJNI;
import com.selrimex.mt.jni.TTransKeyAction;
import com.selrimex.mt.jni.TTransKeyAction$TTransKeyActionType;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.listeners.AppEvent;
import com.selrimex.mt.swing.listeners.AppEventListener;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.HorizontalLine;
import com.selrimex.mt.swing.lookAndFeel.RoundedButtonBorder;
import com.selrimex.mt.swing.lookAndFeel.SpinnerUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.lookAndFeel.WrapFlowLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.TranslatorPropertiesPanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public final class KeyStrokeAction extends ActionPanel implements AppEventListener, ActionListener, MouseListener {
	private ButtonGroup modeGroup;
	private JRadioButton textRadio;
	private JRadioButton physicalRadio;
	private JRadioButton downRadio;
	private JRadioButton upRadio;
	private JTextField keyField;
	private JButton clearButton;
	private JButton tabButton;
	private JButton backspaceButton;
	private JComboBox specialKeyCombo;
	/**
	 * Created only when the panel is built without multiple. When it is null, repeatCheck, both
	 * spinners and the Default button are null too, which is why methods test this field before
	 * touching them.
	 */
	JPanel repeatPanel;
	private JCheckBox repeatCheck;
	JSpinner delaySpinner;
	JSpinner rateSpinner;
	private SpinnerUI delayUi;
	private SpinnerUI rateUi;
	private JButton defaultButton;
	/**
	 * Read by updateRateCombo and updateDelayCombo, which commit typed text only while the
	 * matching flag is set.
	 */
	boolean rateChanged;
	boolean delayChanged;
	/**
	 * Shared by every instance and loaded from TTransKeyAction by a constructor that finds
	 * defaultDelay at 0.
	 */
	private static int defaultDelay;
	private static int defaultRate;
	/**
	 * Committed repeat values sent with each createKeyTranslation call; the spinners can show text
	 * that has not been committed here yet.
	 */
	int rate;
	int delay;
	private WindowsTargetPanel translationPanel;
	/**
	 * Set at the start of buildContent so the controls are built once; applyValue and refresh
	 * check it to build on first use.
	 */
	private boolean built = false;
	/**
	 * Mode last written or loaded. actionPerformed compares radio clicks with it, so clicking the
	 * mode already in effect writes nothing.
	 */
	private TTransKeyAction$TTransKeyActionType currentType;
	/**
	 * Filled by each SpecialKeyComboModel constructor and shared by every panel and model.
	 */
	static String[] specialKeys;
	private SpecialKeyComboModel specialKeyModel = null;
	/**
	 * Non-null only between a startCapture that found a selected translator and the next
	 * stopCapture.
	 */
	private TTransKeyAction capture = null;

	public KeyStrokeAction(boolean multiple) {
		super(multiple);
		// Zero means the shared defaults are not loaded yet; once they are, each new panel just
		// copies them into its own delay and rate.
		if (defaultDelay == 0) {
			defaultDelay = TTransKeyAction.getDefaultKeyRepeatInitialDelay();
			defaultRate = TTransKeyAction.getDefaultKeyRepeatSpeed();
		}
		this.rate = defaultRate;
		this.delay = defaultDelay;
	}

	@Override // com.selrimex.mt.swing.optionsPanel.actions.ActionPanel
	public final TTransType getType() {
		return TTransType.ttKey;
	}

	@Override // com.selrimex.mt.swing.optionsPanel.actions.ActionPanel
	protected final void buildContent() {
		if (this.built) {
			return;
		}
		// Switched off so the setSelected calls and listeners fired while building skip
		// createTranslation. The finally turns updates back on even if building throws.
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		try {
			this.built = true;
			setLayout(new VerticalVariableLayout(3, true, false));
			add(new CollapsibleLabel("Key Stroke action:"));
			JPanel box = new JPanel(new WrapFlowLayout(1, 0));
			this.physicalRadio = createRadio("Physical Keys");
			this.textRadio = createRadio("Text");
			// Panels with multiple start in Physical Keys mode, single panels in Text mode;
			// refresh uses the same rule.
			if (this.multiple) {
				this.physicalRadio.setSelected(true);
			} else {
				this.textRadio.setSelected(true);
			}
			this.downRadio = createRadio("Down");
			this.upRadio = createRadio("Up");
			if (this.textRadio != null) {
				box.add(this.textRadio);
			}
			box.add(this.physicalRadio);
			box.add(this.downRadio);
			box.add(this.upRadio);
			add(box);
			JPanel inbox = SwingUtils.createStackPanel();
			this.keyField = new KeyCaptureField();
			this.keyField.setUI(new KeyStrokeAction$TFUI());
			this.keyField.setColumns(10);
			this.keyField.setText("");
			this.keyField.setEditable(false);
			this.keyField.setBackground(BomeTheme.white);
			this.keyField.setBorder(new RoundedButtonBorder());
			this.keyField.setOpaque(false);
			this.keyField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			// With traversal keys off, Tab reaches KeyCaptureField.processKeyEvent instead of
			// being taken by the focus manager, so that method decides what Tab does.
			this.keyField.setFocusTraversalKeysEnabled(false);
			this.keyField.addFocusListener(new KeyStrokeRepaintFocusListener(this));
			inbox.add(this.keyField, "variable");
			this.clearButton = createButton("Clear");
			inbox.add(this.clearButton);
			add(inbox);
			JPanel inbox2 = new JPanel(new WrapFlowLayout(1, 0));
			this.tabButton = createButton("tab");
			inbox2.add(this.tabButton);
			this.backspaceButton = createButton("backspace");
			inbox2.add(this.backspaceButton);
			this.specialKeyCombo = new JComboBox();
			this.specialKeyCombo.setEditable(false);
			// Width runs from 1 to 120 pixels at the shared row height, so the combo can shrink
			// inside the wrapping row.
			this.specialKeyCombo.setMinimumSize(new Dimension(1, LayoutMetrics.rowHeight));
			this.specialKeyCombo.setMaximumSize(new Dimension(120, LayoutMetrics.rowHeight));
			this.specialKeyCombo.addActionListener(this);
			this.specialKeyCombo.setMaximumRowCount(20);
			inbox2.add(this.specialKeyCombo);
			add(inbox2);
			// The platform note is assembled from the multiple flag and the OS checks, and is
			// added as a label only when some branch wrote text.
			String diagnosis = "";
			if (!this.multiple && Constants.isWindows()) {
				diagnosis = diagnosis + "Note: if you run MIDI Translator as normal user, programs run as admin will NOT receive the emulated keystrokes (due to UIPI - User Interface Provilege Isolation).";
			} else if (this.multiple && Constants.isMacOs()) {
				// The two checks below are independent ifs, so both notes can be appended to the
				// same message.
				if (Constants.isMacOsAtMost(4)) {
					diagnosis = diagnosis + "The Incoming Keystroke action only works on macOS Leopard (10.5) and later. ";
				}
				if (Constants.isMacOsAtMost(8)) {
					diagnosis = diagnosis + "For incoming keystrokes to work, you need to enable access for assistive devices. To do so, go to OS X System Preferences, Universal Access, and check \"Enable access for assistive devices\".";
				} else if (!MouseJNI.isAssistiveDeviceAccessEnabled()) {
					diagnosis = diagnosis + "For incoming keystrokes to work, you need to allow this program to control your computer. Select it in macOS System Preferences: Security & Privacy -> Privacy -> Accessibility.";
				}
			} else if (!this.multiple && Constants.isMacOs() && Constants.isMacOsHighSierraOrLater() && !MouseJNI.isAssistiveDeviceAccessEnabled()) {
				diagnosis = diagnosis + "For outgoing keystrokes to work, you need to allow this program to control your computer. Select it in macOS System Preferences:<br/>Security & Privacy -> Privacy -> Accessibility.";
			}
			if (!diagnosis.isEmpty()) {
				CollapsibleLabel diagnosisLabel = new CollapsibleLabel(false, false, diagnosis);
				diagnosisLabel.setForeground(BomeTheme.useBorders ? BomeTheme.black : BomeTheme.greenDark);
				add(diagnosisLabel);
			}
			// Repeat controls exist only on single panels; multiple panels keep repeatPanel null.
			if (!this.multiple) {
				this.repeatCheck = new JCheckBox("Enable Key Repeat");
				this.repeatCheck.setSelected(true);
				this.repeatCheck.addActionListener(this);
				add(this.repeatCheck);
				this.repeatPanel = SwingUtils.createStackPanel();
				JPanel panel = new JPanel(new VerticalVariableLayout(0, true, false));
				panel.add(new JLabel("Delay (ms):"));
				// The delay range 0..10000 and the rate range 1..1000 below must match the clamps
				// in updateDelayCombo and updateRateCombo.
				JSpinner tmpSp = createSpinner(new SpinnerNumberModel(this.delay, 0, 10000, 1));
				// createSpinner has just installed a SpinnerUI, so this cast holds. The UI is kept
				// so actionPerformed can recognise its arrow buttons.
				this.delayUi = (SpinnerUI) tmpSp.getUI();
				this.delaySpinner = tmpSp;
				panel.add(this.delaySpinner);
				this.repeatPanel.add(panel);
				JPanel panel2 = new JPanel(new VerticalVariableLayout(0, true, false));
				JLabel repeatLabel = new JLabel("Rate (c/s):");
				panel2.add(repeatLabel);
				JSpinner tmpSp2 = createSpinner(new SpinnerNumberModel(this.rate, 1, 1000, 1));
				this.rateUi = (SpinnerUI) tmpSp2.getUI();
				this.rateSpinner = tmpSp2;
				panel2.add(this.rateSpinner);
				this.repeatPanel.add(panel2);
				JPanel panel3 = new JPanel(new VerticalVariableLayout(0, true, false));
				// A strut as tall as the Rate label keeps the Default button level with the
				// spinners beside it.
				panel3.add(Box.createVerticalStrut(repeatLabel.getPreferredSize().height));
				this.defaultButton = createButton("Default");
				SwingUtils.setFixedSize(this.defaultButton, this.defaultButton.getPreferredSize().width, this.rateSpinner.getPreferredSize().height);
				panel3.add(this.defaultButton);
				this.repeatPanel.add(panel3);
				add(this.repeatPanel);
			}
			// Attaches focus and document listeners to each spinner's text editor, only on panels
			// where the spinners exist.
			if (this.repeatPanel != null) {
				((JSpinner.DefaultEditor) this.delaySpinner.getEditor()).getTextField().addFocusListener(new KeyStrokeTextFocusListener(this));
				((JSpinner.DefaultEditor) this.delaySpinner.getEditor()).getTextField().getDocument().addDocumentListener(new KeyStrokeTextDocumentListener(this));
				((JSpinner.DefaultEditor) this.rateSpinner.getEditor()).getTextField().addFocusListener(new KeyStrokeCodeFocusListener(this));
				((JSpinner.DefaultEditor) this.rateSpinner.getEditor()).getTextField().getDocument().addDocumentListener(new KeyStrokeCodeDocumentListener(this));
			}
			// The Windows target panel is built only for single panels on Windows;
			// translationPanel stays null elsewhere, and every use checks for that.
			if (!isMultiple() && Constants.isWindows()) {
				add(new HorizontalLine());
				this.translationPanel = new WindowsTargetPanel(false, this);
				this.translationPanel.init();
				add(this.translationPanel);
			}
			addMouseListener(this);
			// Sets visibility and enabling from the initial radio choice while updates are still
			// off.
			updateState();
		} finally {
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}
	}

	private boolean isTextSelected() {
		if (this.textRadio != null && this.textRadio.isSelected()) {
			return true;
		}
		return false;
	}

	/**
	 * Only adjusts visibility and enabled states and writes nothing to the translation, so it can
	 * run after every event.
	 */
	private void updateState() {
		boolean isTextSelected = isTextSelected();
		boolean isPhysicalSelected = this.physicalRadio.isSelected();
		boolean isDownSelected = this.downRadio.isSelected();
		if (this.clearButton != null) {
			this.clearButton.setEnabled(isPhysicalSelected || isTextSelected);
		}
		if (this.repeatPanel != null) {
			boolean repeatChecked = this.repeatCheck.isSelected();
			boolean changed = false;
			// Repeat controls are shown only in Down mode. changed becomes true only when they
			// turn visible, so the relayout and scroll run once per reveal and not on hiding.
			if (this.repeatPanel.isVisible() != isDownSelected) {
				this.repeatPanel.setVisible(isDownSelected);
				changed = isDownSelected;
			}
			this.repeatCheck.setVisible(isDownSelected);
			// The spinners and Default button follow the checkbox even while hidden, so their
			// state is already right when Down is chosen.
			this.delaySpinner.setEnabled(repeatChecked);
			this.rateSpinner.setEnabled(repeatChecked);
			this.defaultButton.setEnabled(repeatChecked);
			if (changed) {
				SwingUtils.revalidateAncestor(this.repeatPanel, 5);
				SwingUtils.scrollToEdge(this.repeatPanel, true);
			}
		}
	}

	@Override // java.awt.event.ActionListener
	public final void actionPerformed(ActionEvent evt) {
		// Skips events fired while applyValue, refresh or buildContent load the controls, which
		// would otherwise rewrite the translation being loaded.
		if (!EditorStateManager.getInstance().isUpdatesEnabled()) {
			return;
		}
		// A mode radio rewrites the translation only when it differs from currentType; clicking
		// the current mode just falls through to updateState.
		if (this.textRadio != null && evt.getSource() == this.textRadio && this.currentType != TTransKeyAction$TTransKeyActionType.tkaText) {
			apply();
		} else if (evt.getSource() == this.physicalRadio && this.currentType != TTransKeyAction$TTransKeyActionType.tkaPhysical) {
			apply();
		} else if (evt.getSource() == this.downRadio && this.currentType != TTransKeyAction$TTransKeyActionType.tkaDown) {
			apply();
		} else if (evt.getSource() == this.upRadio && this.currentType != TTransKeyAction$TTransKeyActionType.tkaUp) {
			apply();
		} else if (evt.getSource() == this.clearButton) {
			TranslatorSelection selection = TranslatorSelection.getInstance();
			// Needs a selected translator and a non-empty field, so clearing an already empty
			// field does nothing.
			if (selection.hasTranslatorIndex() && this.keyField.getText().length() != 0) {
				Constants.logInfo(getClass(), "Clear Key Translation");
				this.keyField.setText("");
				MTHighLevel.clearKeyTranslation(selection.getPresetIndex(), selection.getTranslatorIndex(), this.multiple);
				this.keyField.requestFocus();
				this.parentPanel.refresh();
				EditorStateManager.getInstance().markChanged();
			}
		} else if (evt.getSource() == this.defaultButton) {
			// Rewrites the translation only when the committed delay or rate actually differed
			// from the defaults.
			if (resetRepeatDefaults()) {
				apply();
			}
		} else if (evt.getSource() == this.tabButton) {
			showKeyTranslation(KeyEvent.VK_TAB);
		} else if (this.backspaceButton != null && evt.getSource() == this.backspaceButton) {
			showKeyTranslation(KeyEvent.VK_BACK_SPACE);
		} else if (evt.getSource() == this.repeatCheck) {
			apply();
		} else if (evt.getSource() == this.specialKeyCombo) {
			Object selectedObject = this.specialKeyCombo.getSelectedItem();
			// Index 0 is the placeholder entry, so selecting it, or resetting the combo to it,
			// adds no key.
			if (selectedObject != null && !selectedObject.equals(SpecialKeyComboModel.getSpecialKey(0))) {
				TranslatorSelection selection2 = TranslatorSelection.getInstance();
				if (selection2.hasTranslatorIndex()) {
					String key = MTHighLevel.addSpecialKey(selection2.getPresetIndex(), selection2.getTranslatorIndex(), isMultiple(), selectedObject.toString(), true, true);
					// MTHighLevel returns the new key text or null; on null the field, the changed
					// mark and currentType are left as they were.
					if (key != null) {
						this.keyField.setText(key);
						EditorStateManager.getInstance().markChanged();
						this.parentPanel.refresh();
						this.currentType = selectedKeyType();
					}
				}
			}
		} else if (this.delayUi != null) {
			// delayUi is set only on single panels. The spinner arrow buttons only move focus into
			// the matching spinner's text field; nothing is written here.
			if (evt.getSource() == this.delayUi.getNextButton() || evt.getSource() == this.delayUi.getPreviousButton()) {
				((JSpinner.DefaultEditor) this.delaySpinner.getEditor()).getTextField().requestFocus();
			} else if (evt.getSource() == this.rateUi.getNextButton() || evt.getSource() == this.rateUi.getPreviousButton()) {
				((JSpinner.DefaultEditor) this.rateSpinner.getEditor()).getTextField().requestFocus();
			}
		}
		// Runs after every event that passed the guard, including ones that wrote nothing.
		updateState();
	}

	/** Returns true if delay or rate actually changed. */
	private boolean resetRepeatDefaults() {
		// Both spinners are always reset when they exist, but the result is true only when the
		// committed values differed. With delay 500, rate 20 and defaults 500 and 30, it returns
		// true and sets rate to 30.
		if (this.repeatPanel != null) {
			this.delaySpinner.setValue(Integer.valueOf(defaultDelay));
			this.rateSpinner.setValue(Integer.valueOf(defaultRate));
			if (this.delay != defaultDelay || this.rate != defaultRate) {
				this.delay = defaultDelay;
				this.rate = defaultRate;
				return true;
			}
			return false;
		}
		return false;
	}

	private void showKeyTranslation(int keyCode) {
		String keyText;
		// In Physical Keys and Text mode, two calls are made, first with up false and then with up
		// true, and the field shows the second result. Down and Up mode make one call with up
		// false.
		if (this.physicalRadio.isSelected() || isTextSelected()) {
			createTranslation(keyCode, false);
			keyText = createTranslation(keyCode, true);
		} else {
			keyText = createTranslation(keyCode, false);
		}
		// A null result, as when no translator is selected, clears the field.
		if (keyText != null) {
			this.keyField.setText(keyText);
		} else {
			this.keyField.setText("");
		}
		this.keyField.requestFocus();
	}

	/** Reads the spinner text clamped to the range, or -1 if it is not a number. */
	final int readSpinnerValue(JSpinner spinner, int minimum, int maximum, String hint) {
		try {
			String text = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().getText();
			if (text.length() > 0) {
				// Dots are removed before parsing, so "1.500" becomes 1500, and a typed 20000 for
				// the delay range is clamped to 10000. Text that does not parse throws and falls
				// through to the error.
				int newValue = Integer.valueOf(text.replace(".", "")).intValue();
				if (newValue < minimum) {
					newValue = minimum;
				}
				if (newValue > maximum) {
					newValue = maximum;
				}
				return newValue;
			}
		} catch (Exception e) {
		}
		// Reached for empty or unparseable text. -1 tells the callers to commit nothing, since
		// every valid result is at least the minimum of 0 or 1.
		this.parentPanel.showError("invalid value for " + hint);
		return -1;
	}

	/**
	 * Down, then Up, then Physical Keys are checked; Text is the fallback when none of these is
	 * selected.
	 */
	private TTransKeyAction$TTransKeyActionType selectedKeyType() {
		if (this.downRadio.isSelected()) {
			return TTransKeyAction$TTransKeyActionType.tkaDown;
		}
		if (this.upRadio.isSelected()) {
			return TTransKeyAction$TTransKeyActionType.tkaUp;
		}
		if (this.physicalRadio.isSelected()) {
			return TTransKeyAction$TTransKeyActionType.tkaPhysical;
		}
		return TTransKeyAction$TTransKeyActionType.tkaText;
	}

	@Override // com.selrimex.mt.swing.optionsPanel.actions.ActionPanel
	public final void apply() {
		if (!EditorStateManager.getInstance().isUpdatesEnabled()) {
			return;
		}
		// Re-creates the translation from the current mode and repeat settings, with key code -1
		// instead of a specific key, and shows the returned text.
		String keyText = createTranslation(-1, false);
		if (keyText != null) {
			this.keyField.setText(keyText);
		} else {
			this.keyField.setText("");
		}
	}

	private String createTranslation(int forKeyCode, boolean up) {
		// Same guard as actionPerformed, so calls made while loading write nothing and return
		// null.
		if (!EditorStateManager.getInstance().isUpdatesEnabled()) {
			return null;
		}
		TranslatorSelection selection = TranslatorSelection.getInstance();
		if (!selection.hasTranslatorIndex()) {
			return null;
		}
		// i carries the up flag to MTHighLevel: 0 for false, 1 for true.
		int i = 0;
		try {
			if (up) {
				i = 1;
			}
			// The repeat flag is false on multiple panels, which have no repeatCheck. Delay and
			// rate are the committed fields, not the spinner text.
			String text = MTHighLevel.createKeyTranslation(selection.getPresetIndex(), selection.getTranslatorIndex(), this.multiple, i, forKeyCode, (char) 0, selectedKeyType(), this.repeatCheck != null ? this.repeatCheck.isSelected() : false, this.delay, this.rate);
			if (this.translationPanel != null) {
				// The Windows target settings are written in the same step, after the key
				// translation.
				this.translationPanel.applyToAction();
			}
			EditorStateManager.getInstance().markChanged();
			this.parentPanel.resetEditor();
			// currentType follows the mode just written, so a later click on the same radio is
			// ignored.
			this.currentType = selectedKeyType();
			return text;
		} catch (Exception e) {
			// On failure the field keeps its current text, because that text is returned; the
			// message shows the key code that was passed in.
			this.parentPanel.showError("key: \"" + KeyEvent.getKeyText(forKeyCode) + "\" (Code=" + forKeyCode + ") is not recognized.");
			Constants.logError(getClass(), "Error creating Key Translation", e);
			return this.keyField.getText();
		}
	}

	@Override // com.selrimex.mt.swing.optionsPanel.actions.ActionPanel
	protected final void applyValue(Object value) {
		// Loads a TTransKeyAction into the controls with updates off. value must be a
		// TTransKeyAction, or the cast below throws.
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		try {
			if (!this.built) {
				buildContent();
			}
			// Ends any running capture first, so a later KeyCaptured event does not copy a stroke
			// into the action being shown.
			stopCapture();
			TTransKeyAction keyAction = (TTransKeyAction) value;
			String key = keyAction.getKeyStroke();
			this.keyField.setText(key);
			TTransKeyAction$TTransKeyActionType type = keyAction.getKeyType();
			switch (type) {
				case tkaText:
					if (this.textRadio != null) {
						this.textRadio.setSelected(true);
					}
					break;
				case tkaPhysical:
					this.physicalRadio.setSelected(true);
					break;
				case tkaDown:
					// Repeat values are loaded only for Down actions on single panels; both the
					// spinners and the committed fields are set so they agree.
					if (this.repeatPanel != null) {
						this.repeatCheck.setSelected(keyAction.getRepeatEnabled());
						this.delaySpinner.setValue(Integer.valueOf(keyAction.getRepeatDelay()));
						this.rateSpinner.setValue(Integer.valueOf(keyAction.getRepeatSpeed()));
						this.delay = keyAction.getRepeatDelay();
						this.rate = keyAction.getRepeatSpeed();
					}
					this.downRadio.setSelected(true);
					break;
				case tkaUp:
					this.upRadio.setSelected(true);
					break;
			}
			// The model is made on first load, or again when the shared list is null; building it
			// reloads specialKeys.
			if (specialKeys == null || this.specialKeyModel == null) {
				this.specialKeyModel = new SpecialKeyComboModel();
				this.specialKeyCombo.setModel(this.specialKeyModel);
			}
			// Shows the placeholder; updates are off, so the action event this fires is ignored.
			this.specialKeyCombo.setSelectedIndex(0);
			// Taken from the loaded action, so actionPerformed compares radio clicks with what is
			// stored.
			this.currentType = type;
			if (this.translationPanel != null) {
				this.translationPanel.loadKeyAction(keyAction);
			}
			updateState();
		} finally {
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}
	}

	@Override // com.selrimex.mt.swing.optionsPanel.actions.ActionPanel
	public final void refresh() {
		// Resets the controls to the defaults for an empty action, with updates off so nothing is
		// written.
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		try {
			if (!this.built) {
				buildContent();
			}
			if (this.textRadio != null && !isMultiple()) {
				this.textRadio.setSelected(true);
				this.currentType = TTransKeyAction$TTransKeyActionType.tkaText;
			} else {
				this.physicalRadio.setSelected(true);
				this.currentType = TTransKeyAction$TTransKeyActionType.tkaPhysical;
			}
			this.keyField.setText("");
			if (this.repeatPanel != null) {
				this.repeatCheck.setSelected(true);
				// The result is ignored; here the call only puts the defaults into the spinners
				// and the committed fields.
				resetRepeatDefaults();
			}
			if (this.translationPanel != null) {
				this.translationPanel.clearTarget();
			}
			// Ends any capture started for the previous action.
			stopCapture();
			updateState();
		} finally {
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}
	}

	@Override // com.selrimex.mt.swing.optionsPanel.actions.ActionPanel
	public final void activate() {
		// Assumes buildContent has run, since specialKeyCombo is created there. The model is made
		// only when none exists yet or the shared list is null.
		if (specialKeys == null || this.specialKeyModel == null) {
			this.specialKeyModel = new SpecialKeyComboModel();
			this.specialKeyCombo.setModel(this.specialKeyModel);
			this.specialKeyCombo.setSelectedIndex(0);
		}
		if (this.translationPanel != null) {
			this.translationPanel.setEventsEnabled(true);
		}
	}

	@Override // com.selrimex.mt.swing.optionsPanel.actions.ActionPanel
	public final void deactivate2() {
		// Event handling in the target panel and any running capture stop together when the panel
		// is left.
		if (this.translationPanel != null) {
			this.translationPanel.setEventsEnabled(false);
		}
		stopCapture();
	}

	private JRadioButton createRadio(String title) {
		JRadioButton button = new JRadioButton(title);
		button.addActionListener(this);
		// All four mode radios share one group, so only one mode is selected at a time.
		if (this.modeGroup == null) {
			this.modeGroup = new ButtonGroup();
		}
		this.modeGroup.add(button);
		return button;
	}

	private JButton createButton(String title) {
		JButton button = new JButton(title);
		button.addActionListener(this);
		return button;
	}

	public final void startCapture() {
		TranslatorSelection selection = TranslatorSelection.getInstance();
		// Without a selected translator nothing starts, and capture stays null.
		if (selection.hasTranslatorIndex()) {
			this.capture = new TTransKeyAction();
			this.capture.init(selection.getPresetIndex(), selection.getTranslatorIndex(), this.multiple);
			this.capture.startCapture();
			// Registers for app events so onAppEvent receives KeyCaptured; stopCapture removes the
			// registration.
			EventDispatcher.getInstance().addModeListener(this);
		}
	}

	public final void stopCapture() {
		if (this.capture != null) {
			this.capture.stopCapture();
			this.capture = null;
		}
		// The listener is removed even when no capture was running.
		EventDispatcher.getInstance().removeModeListener(this);
	}

	private JSpinner createSpinner(SpinnerModel model) {
		JSpinner spinner = new JSpinner(model);
		((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(8);
		SpinnerUI ui = new SpinnerUI();
		spinner.setUI(ui);
		// Arrow-button clicks reach actionPerformed, which moves focus into the spinner text.
		ui.getNextButton().addActionListener(this);
		ui.getPreviousButton().addActionListener(this);
		spinner.setBorder(null);
		return spinner;
	}

	@Override // java.awt.event.MouseListener
	public final void mouseClicked(MouseEvent evt) {
	}

	@Override // java.awt.event.MouseListener
	public final void mousePressed(MouseEvent evt) {
		// A press on the panel outside the field moves focus away from it, so it drops its focus
		// coloring.
		if (this.keyField.hasFocus()) {
			this.keyField.transferFocus();
		}
	}

	@Override // java.awt.event.MouseListener
	public final void mouseReleased(MouseEvent evt) {
	}

	@Override // java.awt.event.MouseListener
	public final void mouseEntered(MouseEvent evt) {
	}

	@Override // java.awt.event.MouseListener
	public final void mouseExited(MouseEvent evt) {
	}

	@Override // com.selrimex.mt.swing.listeners.AppEventListener
	public final void onAppEvent(AppEvent ev) {
		// Only KeyCaptured is handled; every other event is logged and ignored.
		if (ev == AppEvent.KeyCaptured) {
			if (this.capture != null) {
				String translation = this.capture.getKeyStroke();
				// A null stroke leaves the field and the editor state unchanged.
				if (translation != null) {
					Constants.logDebug(getClass(), "onNotification: Keystroke text: " + translation);
					this.keyField.setText(translation);
					EditorStateManager.getInstance().markChanged();
					this.parentPanel.refresh();
					this.currentType = selectedKeyType();
					return;
				}
				return;
			}
			Constants.logDebug(getClass(), "onNotification: no keystroke action set!");
			return;
		}
		Constants.logDebug(getClass(), "onNotification: ignored type: " + ev);
	}

	/**
	 * Commits a typed repeat rate. This happens only with repeat controls present, rateChanged
	 * set, parseable text and a value that differs from rate. Invalid text leaves rate unchanged.
	 * A valid value equal to rate writes nothing and only clears the editor's message.
	 */
	static void updateRateCombo(KeyStrokeAction action) {
		int value = -1;
		// The tests short-circuit: readSpinnerValue runs only when the controls exist and
		// rateChanged is set, and it shows its own error for bad text. With rate 30 and typed
		// "45", rate becomes 45 and apply rewrites the translation.
		if (action.repeatPanel != null && action.rateChanged && (value = action.readSpinnerValue(action.rateSpinner, 1, 1000, "repeat rate")) >= 0 && action.rate != value) {
			action.rate = value;
			Constants.logDebug(TranslatorPropertiesPanel.class, "Set repeat rate -> createKeyTranslation");
			action.apply();
		} else if (value >= 0) {
			action.parentPanel.resetEditor();
		}
	}

	/**
	 * Same as updateRateCombo for the delay, clamped to 0..10000.
	 */
	static void updateDelayCombo(KeyStrokeAction action) {
		int value = -1;
		// With delay 500 and typed "20000", the clamped 10000 is stored and written. A -1 from bad
		// text reaches neither branch.
		if (action.repeatPanel != null && action.delayChanged && (value = action.readSpinnerValue(action.delaySpinner, 0, 10000, "delay")) >= 0 && action.delay != value) {
			action.delay = value;
			Constants.logDebug(TranslatorPropertiesPanel.class, "Set delay -> createKeyTranslation");
			action.apply();
		} else if (value >= 0) {
			action.parentPanel.resetEditor();
		}
	}
}
