package com.selrimex.mt.swing.dialog;

import com.selrimex.mt.jni.GUIEvents;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.dialogs.DialogHelper;
import com.selrimex.mt.swing.dialogs.DialogType;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.listeners.FullTransListener;
import com.selrimex.mt.swing.listeners.GuiEventPoller;
import com.selrimex.mt.swing.listeners.NamedValueListener;
import com.selrimex.mt.swing.listeners.ParamStringListener;
import com.selrimex.mt.swing.listeners.StringEventListener;
import com.selrimex.mt.swing.listeners.TransListener;
import com.selrimex.mt.swing.listeners.TransRangeListener;
import com.selrimex.mt.swing.monitor.DeviceListCache;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.ports.SettingsManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class implements the pop-up window for logging debug output.
 */
public final class LogWindow extends BaseDialog
  implements NamedValueListener, TransListener, TransRangeListener,
             FullTransListener, StringEventListener, ParamStringListener,
             ItemListener {
	/** The scroll pane that holds the text area. */
	private JScrollPane scrollPane;
	
  /** The text area where the log gets logged to. */
  private JTextArea textArea;
  
  /** Clears the text area. */
  private JButton clearButton;
  
  /** Dumps all variables. */
  private JButton dumpButton;
  
  /** Starts or stops logging. */
  private JButton toggleButton;
  
  /** Writes all output into the textArea. */
  TextAreaLogger logger = new TextAreaLogger(getTextArea(), true);
  
  /** Whether the logger is running or not. */
  boolean loggerRunning;
  
  /** Whether the logger should be started immediately when the window opens. */
  private boolean startOnLoad;
  
  /** Checkbox for incoming messages. */
  private JCheckBox incomingBox;

	/** Checkbox for outgoing messages. */
  private JCheckBox outgoingBox;

  /** Checkbox for rule messages. */
  private JCheckBox rulesBox;

  /** Checkbox whether MIDI input is logged. */
  private JCheckBox midiInBox;

  /** Checkbox whether MIDI output is logged. */
  private JCheckBox midiOutBox;

  /** Checkbox whether timestamps are shown. */
  private JCheckBox timestampBox;

  /**
	 * Creates a new dialog.
	 */
	public LogWindow() {
		super("Log Window");
		// The logger field initializer runs after super() returns and calls getTextArea(), so
		// textArea always exists by this line.
		textArea.setFont(new Font("Courier", Font.PLAIN, 12));
  }

  /**
	 * Stops the logger when the dialog is hidden.
	 */
	@Override protected final void onHide() {
		// With loggerRunning false, updateListeners() removes every poller listener, so a hidden
		// window receives no more events.
		stopLogger();
	} // onHide()

	/**
	 * Starts or stops the logger when the dialog opens.
	 */
	@Override protected final void onOpen() {
		// startOnLoad comes from loadWindowState(); getOptionsPanel() starts the logger and does
		// nothing if it is already running.
		if (startOnLoad) {
  		getOptionsPanel();
    } else {
    	// This also resets the button to "Start" and removes all listeners, even when the logger
    	// was never started.
    	stopLogger();
    }
	} // onOpen()

	/**
	 * Creates and returns the main component.
   */
	@Override protected final JComponent createMainComponent() {
		// Created once, so every call returns the same pane around the same text area.
		if (scrollPane == null) {
			scrollPane = new JScrollPane(getTextArea());
		}
		return scrollPane;
	} // createMainComponent()

	/**
	 * Load the windows's state (size and position) from the Settings Manager
	 */
	@Override protected final void loadWindowState() {
		restoreLayout(SettingKey.keyLogWindowLeft, SettingKey.keyLogWindowTop,
				SettingKey.keyLogWindowWidth, SettingKey.keyLogWindowHeight,
				SettingKey.keyLogWindowDialog);
		// This is the loggerRunning value written by saveWindowState(); onOpen() acts on it.
		startOnLoad = SettingsManager.getInstance().getBoolean(SettingKey.keyLogWindowLoggerStarted);

		// Make sure the components are created, so the checkboxes exist.
    getPrimaryComponent();

    // Restore the logging checkboxes.
		incomingBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyLogWindowLogIn));
		outgoingBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyLogWindowLogOut));
		rulesBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyLogWindowLogRules));
		midiInBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyLogWindowLogMidiIn));
		midiOutBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyLogWindowLogMidiOut));
		timestampBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyLogWindowTimestamps));
	} // loadWindowState()

	/**
	 * Save the windows's state (size and position) to the Settings Manager
	 */
	@Override protected final void saveWindowState() {
		saveLayout(SettingKey.keyLogWindowLeft, SettingKey.keyLogWindowTop,
				SettingKey.keyLogWindowWidth, SettingKey.keyLogWindowHeight,
				SettingKey.keyLogWindowDialog);
		// Read back as startOnLoad by loadWindowState().
		SettingsManager.getInstance().setValue(SettingKey.keyLogWindowLoggerStarted, loggerRunning);

		// Only save checkbox selections if they were created.
		if (incomingBox != null) {
  		SettingsManager.getInstance().setValue(SettingKey.keyLogWindowLogIn, incomingBox.isSelected());
      SettingsManager.getInstance().setValue(SettingKey.keyLogWindowLogOut, outgoingBox.isSelected());
      SettingsManager.getInstance().setValue(SettingKey.keyLogWindowLogRules, rulesBox.isSelected());
      SettingsManager.getInstance().setValue(SettingKey.keyLogWindowLogMidiIn, midiInBox.isSelected());
      SettingsManager.getInstance().setValue(SettingKey.keyLogWindowLogMidiOut, midiOutBox.isSelected());
      SettingsManager.getInstance().setValue(SettingKey.keyLogWindowTimestamps, timestampBox.isSelected());
		}
	} // saveWindowState()

	/**
	 * Adds or removes the listeners for the GuiEventPoller depending on the
   * selected checkboxes.
	 */
	private void updateListeners() {
    // Touch the main component to make sure it's already created, otherwise
    // one of the checkboxes might not exist yet.
    getPrimaryComponent();

    // Named values are logged whenever the logger runs, whatever the checkboxes say.
    if (loggerRunning) {
      GuiEventPoller.getInstance().addNamedValueListener(this);
    } else {
      GuiEventPoller.getInstance().removeNamedValueListener(this);
    }

    // Each checkbox maps to one listener: Incoming to trans, Outgoing to trans range, Rules to
    // full trans, MIDI IN to string events, MIDI OUT to param strings. This runs on every checkbox
    // change and every start or stop, so add can be called for a listener that is already
    // registered.
    if (loggerRunning && incomingBox.isSelected()) {
      GuiEventPoller.getInstance().addTransListener(this);
    } else {
      GuiEventPoller.getInstance().removeTransListener(this);
    }

    if (loggerRunning && outgoingBox.isSelected()) {
      GuiEventPoller.getInstance().addTransRangeListener(this);
    } else {
      GuiEventPoller.getInstance().removeTransRangeListener(this);
    }

    if (loggerRunning && rulesBox.isSelected()) {
      GuiEventPoller.getInstance().addFullTransListener(this);
    } else {
      GuiEventPoller.getInstance().removeFullTransListener(this);
    }

    if (loggerRunning && midiInBox.isSelected()) {
      GuiEventPoller.getInstance().addStringEventListener(this);
    } else {
      GuiEventPoller.getInstance().removeStringEventListener(this);
    }

    if (loggerRunning && midiOutBox.isSelected()) {
      GuiEventPoller.getInstance().addParamStringListener(this);
    } else {
      GuiEventPoller.getInstance().removeParamStringListener(this);
    }

    // Timestamps and line numbers are exclusive, and the native side is told about timestamps even
    // while the logger is stopped.
    logger.setNumbered(!timestampBox.isSelected());
    GUIEvents.setLogTimeStamps(timestampBox.isSelected());
  } // updateListeners()

  /**
	 * Starts the logger.
	 */
	public final void getOptionsPanel() {
		// The guard keeps a second start from showing the info dialog again or re-registering
		// listeners.
		if (!loggerRunning) {
			Constants.logDebug(getClass(), "Starting logger");
      DialogHelper.getInstance().showDialog(DialogType.logInfo, null);
      // This must be set before updateListeners(), which reads it to decide what to register.
      loggerRunning = true;
			updateListeners();
			getToggleButton().setText("Stop");
			getToggleButton().setIcon(stopIcon);
		}
	}	// getOptionsPanel()

	/**
	 * Stops the logger.
	 */
	public final void stopLogger() {
		Constants.logDebug(getClass(), "Stopping logger");
		// This is set before updateListeners() so that every listener is removed.
		loggerRunning = false;
		updateListeners();
		getToggleButton().setText("Start");
		getToggleButton().setIcon(startIcon);
	}	// stopLogger()

	/**
	 * This is first called from the logger field initializer, before the constructor body runs.
	 */
	private JTextArea getTextArea() {
    if (textArea == null) {
      textArea = new JTextArea();
      textArea.setEditable(false);
    }
    return textArea;
  } // getTextArea()

	/**
	 * Creates and return the footer panel.
	 */
	@Override protected final JComponent createFooterComponent() {
    JPanel footer = new JPanel();
    FlowLayout layout = new FlowLayout();
    layout.setAlignment(FlowLayout.TRAILING);
    footer.setLayout(layout);

    getToggleButton().addActionListener(new StartStopListener(this));

    // Add the Clear button.
    clearButton = new JButton("Clear");
    clearButton.addActionListener(new ClearListener(this));
    footer.add(clearButton);

    // Add the Dump Variables button.
    dumpButton = new JButton("Dump Variables");
    dumpButton.addActionListener(new DumpVariablesListener(this));
    footer.add(dumpButton);

    // A Swing component has one parent, so adding clearButton again moves it to the end; the final
    // order is Dump Variables, Clear, Start/Stop.
    footer.add(clearButton);
    // The field is set here because getToggleButton() already ran above.
    footer.add(toggleButton);
    return footer;
	} // createFooterComponent()

	private JCheckBox createCheckBox(String label, boolean selected, JPanel panel) {
    JCheckBox checkBox = new JCheckBox(label, selected);
    // Every selection change, including setSelected() in loadWindowState(), goes through
    // itemStateChanged() and re-applies the listeners.
    checkBox.addItemListener(this);
    checkBox.setBackground(panel.getBackground());
    panel.add(checkBox);
    return checkBox;
  } // createCheckBox()

  /**
	 * Creates and return the top panel.
	 */
	@Override protected final JComponent createTopComponent() {
    JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

    // These are defaults until loadWindowState() restores the saved selections; the call order
    // sets the on-screen order.
    incomingBox = createCheckBox("Incoming", true, panel);
    rulesBox = createCheckBox("Rules", false, panel);
    outgoingBox = createCheckBox("Outgoing", true, panel);
    midiInBox = createCheckBox("MIDI IN", false, panel);
    midiOutBox = createCheckBox("MIDI OUT", false, panel);
    timestampBox = createCheckBox("Timestamped", false, panel);

    // A fixed small minimum replaces the one derived from the checkboxes, so this row does not set
    // the dialog's minimum width.
    panel.setMinimumSize(new Dimension(30, 1));
    return panel;
	} // createTopComponent()

	/**
	 * Return the toggle button for Start/Stop
	 */
	private JButton getToggleButton() {
		if (toggleButton == null) {
			// This is created in the "Stop" state; start and stop set the text and icon
			// afterwards.
			toggleButton = new JButton("Stop", stopIcon);
		}
		return toggleButton;
	} // getToggleButton()

  private static final String formatIndexPrefix(int index) {
		// For example, index 12 gives "12 - ".
		return Integer.toString(index) + " - ";
	} // formatIndexPrefix()

	@Override public final void onNamedValue(String name, int index) {
    // Only a positive index gets a prefix; zero or negative values log the bare text. The other
    // handlers follow the same rule.
    if (index > 0) {
      logger.appendLine(formatIndexPrefix(index) + name);
    } else {
      logger.appendLine(name);
    }
  } // onNamedValue()

	@Override public final void onTrans(String text, int location, int patch,
																			int index) {
    // For example, location 2 and patch 5 give "IN   2.5  text".
    String output = "IN   " + location + '.' + patch + "  " + text;
    if (index > 0) {
      logger.appendLine(formatIndexPrefix(index) + output);
    } else {
      logger.appendLine(output);
    }
  } // onTrans()

	@Override public final void onTransRange(String text, int location,
																					 int patch, int index) {
    String output = "OUT  " + location + '.' + patch + "  " + text;
    if (index > 0) {
      logger.appendLine(formatIndexPrefix(index) + output);
    } else {
      logger.appendLine(output);
    }
  } // onTransRange()

	@Override public final void onFullTrans(String text, int location, int patch,
																          int rule, int index) {
    String output;
    if (rule >= 0) {
      // The rule is zero-based and shown one-based: rule 0 at 2.5 gives "RULE 2.5:1 text". A
      // negative rule omits the number.
      output = "RULE " + location + '.' + patch + ':' + (rule + 1) + ' ' + text;
    } else {
      output = "RULE " + location + '.' + patch + "  " + text;
    }

    if (index > 0) {
      logger.appendLine(formatIndexPrefix(index) + output);
    } else {
      logger.appendLine(output);
    }
  } // onFullTrans()

	@Override public final void onStringEvent(int deviceIndex, String message,
	                                          int index) {
    String[] inDeviceList = DeviceListCache.getInstance().getInputDevices();
		String inDeviceName;
		// The device list is fetched for each event; an index outside it is logged as "unknown".
		if ((deviceIndex >= 0) && (deviceIndex < inDeviceList.length)) {
			inDeviceName = inDeviceList[deviceIndex];
      } else {
        inDeviceName="unknown";
        }

		String output = "MIDI IN [" + inDeviceName + "]: " + message;

    if (index > 0) {
      logger.appendLine(formatIndexPrefix(index) + output);
    } else {
      logger.appendLine(output);
    }
  } // onStringEvent()

	@Override public final void onParamString(int deviceIndex, String cmd,
	                                           int index) {
    String[] outDeviceList = DeviceListCache.getInstance().getOutputDevices();
	String outDeviceName;
	// The same bounds rule as for MIDI IN, but checked against the output device list.
	if ((deviceIndex >= 0) && (deviceIndex < outDeviceList.length)) {
			outDeviceName = outDeviceList[deviceIndex];
    } else {
      outDeviceName="unknown";
    }

	String output = "MIDI OUT [" + outDeviceName + "]: " + cmd;

    if (index > 0) {
      logger.appendLine(formatIndexPrefix(index) + output);
    } else {
      logger.appendLine(output);
    }
  } // onParamString()

  /**
   * This is called for any checkbox; while stopped it only removes listeners and applies the
   * timestamp setting.
   */
  @Override public final void itemStateChanged(ItemEvent event) {
    updateListeners();
  } // itemStateChanged()

} // class LogWindow
