package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MouseJNI;
import com.selrimex.mt.jni.TTransAction;
import com.selrimex.mt.jni.TTransKeyAction;
import com.selrimex.mt.jni.TTransMouseAction;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.WindowCallbacks;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for entering a Windows target control to inject key or mouse events into.
 */
public class WindowsTargetPanel extends JPanel
			implements WindowCallbacks, ActionListener, DocumentListener {

	JTextField targetField;

	// Components
	private JButton captureButton;
	private JButton findButton;
	private JCheckBox enableCheckBox;
	JLabel statusLabel;

	/** If true, parent panel is mouse action, else key action. */
	private boolean mouse;

	/** Notifies owner of panel settings. */
	private ActionPanel listener;

	/** If false, no model events and no forwarding of model calls. */
	private boolean eventsEnabled;

	/** True if capturing target window or false if capture has ended. */
	private boolean capturing;
	private long captureEndTime;

	/** Create target panel for key or mouse panel.
	 * 
	 * @param mouse parent panel is mouse action, otherwise key action.
	 * @param listener notifies owner of panel settings.
	 */
	public WindowsTargetPanel (boolean mouse, ActionPanel listener) {
		// Components are built in init, not here. Call init before other methods, which use
		// enableCheckBox and targetField.
		this.mouse = mouse;
		this.listener = listener;

	}

	/** Return whether active target control is enabled in edits. */
	public final boolean isWindowTargetEnabled() {
		return enableCheckBox.isSelected();
	}


	/**
	 * captureButton, findButton and statusLabel exist only on Windows and stay null elsewhere,
	 * hence the null checks below.
	 */
	public final void init() {
		setLayout (new VerticalVariableLayout (3, true, false));

		// Checkbox
		enableCheckBox = new JCheckBox ("Windows: inject event (advanced)");
		enableCheckBox. addActionListener (this);
		add (enableCheckBox);
		SwingUtils.setFixedHeight (enableCheckBox, LayoutMetrics.rowHeight);
		
		// explanations
		CollapsibleLabel label = new CollapsibleLabel (true, true,
				"By specifying a target window directly, " +
				"you can inject the " +
				(mouse? "mouse": "key") +
				" event directly to a Windows control. " +
				"Different from regular emulation, the target program " +
					" does not need to be in focus. " +
				"Injected events are Windows specific. " +
				"This entire outgoing action is ignored on other systems."
				);
		// Every row below the checkbox gets the same 23-pixel inset so it sits indented beneath
		// it.
		label. setBorder (BorderFactory.createEmptyBorder (0, 23, 0, 0));
		add (label);
		if (mouse) {
			label = new CollapsibleLabel (
					"For injected mouse positioning, the X and Y coordinates " +
					"are relative to the given control."
					);
			label. setBorder (BorderFactory.createEmptyBorder (0, 23, 0, 0));
			add (label);
		}
		label = new CollapsibleLabel (
				"Note: injecting events does not work with all Windows target programs!"
				);
		label. setBorder (BorderFactory.createEmptyBorder (0, 23, 0, 0));
		SwingUtils.makeBold (label);
		add (label);

		// Label
		label = new CollapsibleLabel("Target Control Identifier:");
						label. setBorder (BorderFactory.createEmptyBorder (0, 23, 0, 0));
						SwingUtils.makeBold (label);
						add (label);

		// Target Panel
		JPanel targetPanel = SwingUtils.createStackPanel();

		targetPanel.setBorder (BorderFactory.createEmptyBorder (0, 23, 0, 0));

		// Target Field
		targetField = new JTextField();
																		targetField.getDocument(). addDocumentListener(this);
		targetPanel. add (targetField, "variable");

		if (Constants.isWindows()) {

			captureButton = new JButton ("Capture...");
																			captureButton. addActionListener  (this);
																			targetPanel. add (captureButton);
			
			findButton = new JButton ("Find");
																			findButton. addActionListener (this);
			targetPanel. add (findButton);
		}

		add (targetPanel);
		SwingUtils.setFixedHeight ((Component) targetPanel, LayoutMetrics.rowHeight);

		if (Constants.isWindows()) {
			// Status label
			statusLabel = new CollapsibleLabel();
			statusLabel. setBorder (BorderFactory.createEmptyBorder (0, 23, 0, 0));
			add (statusLabel);
		}

		// The checkbox starts unselected, so this hides the other rows without scrolling.
		updateControls (false);
			
	}



	/**
	 * Every text change reapplies the target to the action and clears the previous status.
	 */
	public void changedUpdate(DocumentEvent e) {
		listener. apply();
		if (statusLabel != null)
			 statusLabel. setText ("");
	}

	public void insertUpdate(DocumentEvent e) {
		listener. apply();
		if (statusLabel != null)
			 statusLabel. setText ("");
	}

	public void removeUpdate(DocumentEvent e) {
		listener. apply();
		if (statusLabel != null)
			 statusLabel. setText ("");
	}




	/**
	 * Apply the target settings to the action of the selected translator.
	 * Target String is set from targetField.
	 */
	public final void applyToAction() {
		// Acts only when a translator is selected and its action type matches this panel's mode.
		// Any exception is swallowed.
		TranslatorSelection item = TranslatorSelection.getInstance();

		if (!item. hasTranslatorIndex())
			return;

		TTransAction abs;
		try {
			abs = TranslatorJNI.getActionInstance (item, false);
			if (mouse  &&  abs instanceof TTransMouseAction) {
				setMouseTarget ((TTransMouseAction)abs);
			} else if (!mouse  &&  abs instanceof TTransKeyAction) {
				assert (!mouse);
				((TTransKeyAction)abs).setWindowsTargetWindow (getTargetWindow());
			}
		} catch (Throwable e) {
			// ignore problem when translator is selected
		}
	}

	/**
	 * Apply mouse target models to given mouse action.
	 * Target String is set from targetField.
	 */
	public final void setMouseTarget (TTransMouseAction action) {
		assert (mouse);
		action. setWindowsTargetWindow (getTargetWindow());
	}

	/**
	 * Return current contents of targetField (empty if not enabled).
	 */
	private String getTargetWindow() {
		// A disabled checkbox yields "", which becomes the stored target. Loading treats an empty
		// target as disabled.
		if (enableCheckBox.isSelected())
			return targetField.getText();
		else
			return "";
	}


	/**
	 * Initialize values for target and enable checkbox.
	 */
	public final void loadMouseAction (TTransMouseAction action) {
		assert (mouse);

		// Blocks actionPerformed while loading. The finally block always restores true, not the
		// previous value.
		eventsEnabled = false;
		try {
			String target = action.getWindowsTargetWindow();
			SwingUtils. setTextKeepCaret (targetField, target);
			// A non-empty target is what marks injection as enabled; the target must be non-null.
			enableCheckBox.setSelected (target.length() > 0);
			updateControls (false);
			stopCaptureOnEdt();
			if (statusLabel != null)
		  	 statusLabel.setText ("");
		} finally {
			eventsEnabled = true;
		}
		
	}

	/**
	 * Initialize values for target and enable checkbox.
	 */
	public final void loadKeyAction (TTransKeyAction action) {
		assert (!mouse);
		
		eventsEnabled = false;
		try {
			String target = action.getWindowsTargetWindow();
			SwingUtils. setTextKeepCaret (targetField, target);
			enableCheckBox.setSelected (target.length() > 0);
			if (statusLabel != null)
		  		statusLabel.setText ("");
			updateControls (false);
		} finally {
			eventsEnabled = true;
		}
	}

	/**
	 * Clear target and disable checkbox.
	 */
	public final void clearTarget() {

		eventsEnabled = false;
		try {
			enableCheckBox.setSelected (false);
			targetField. setText("");
			updateControls (false);
			stopCaptureOnEdt();
			if (statusLabel != null)
		  	 statusLabel.setText ("");
		} finally {
			eventsEnabled = true;
		}
	}

	// ------------------------------------------------------------
	//   Layouting
	// ------------------------------------------------------------



	/**
	 * Shows/hides all components depending on whether first component is checked or not.
	 */
	private void updateControls (boolean scroll) {

		// Returns when init has not yet added components.
		if (getComponentCount () < 2)
			return;
		
		// Enable/Disable all other components
		boolean enabled = enableCheckBox.isSelected();
		// only update if visibility of the last component differs
		if (enabled != getComponent(getComponentCount()-1).isVisible()) {

			// set visible for all others
			for (int i=0; i<getComponentCount(); i++) {
				Component comp = getComponent (i);
				// Exclude the enable button (first)
				if (comp == enableCheckBox)
					continue;
				comp.setVisible (enabled);
			}
		}

		if (enabled  &&  findButton != null) {
			findButton.setEnabled (!targetField.getText().isEmpty());
		}

		SwingUtils.revalidateAncestor (this, 5);

		if (scroll  &&  enabled) {
			// Give signal to scroll enabled panel to top
			scrollRectToVisible (new Rectangle (0, 0, getWidth(), getHeight()+30));
		}

	}

	public void actionPerformed (ActionEvent e) {

		if (!eventsEnabled)
			return;

		if (e.getSource() == enableCheckBox) {
			updateControls (true);

			// apply changes
			if (! targetField.getText().isEmpty())
				listener. apply();

			// check if we disabled and have previous capture
			if (!enableCheckBox.isSelected())
				stopCaptureOnEdt();

			// action has changed
			if (eventsEnabled)
				listener. activate();
		} else if (e.getSource() == captureButton  &&  captureButton != null) {
			if (!capturing) {
				// ignore possible double click to start
				if (System.nanoTime() - captureEndTime < 50000000L) {
					Constants.logDebug (getClass(),
							"Mouse Capture: do not restart within 50ms of capture end.");
					return;
				}
				// Registered before capture starts so layout notifications can arrive.
				EventDispatcher.getInstance(). addWindowCallbacks (this);
				TranslatorSelection item = TranslatorSelection.getInstance();
				// notifyLayoutChanged compares these same indices to drop notifications for
				// another translator.
				capturing = MouseJNI.startCaptureTargetWindow (item.getPresetIndex(), item.getTranslatorIndex(), 0);
				if (!capturing) {
					EventDispatcher.getInstance(). removeWindowCallbacks (this);
					MessageDialogs.showError ("Cannot capture mouse.");
				} else {
					setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
				}
				if (statusLabel != null)
					 statusLabel. setText ("");
			}
			// change colour either first time or if captured an event
			if (capturing)
				captureButton.setBackground (Color.green);
			else
				stopCaptureOnEdt();
		} else if (e.getSource() == findButton && statusLabel != null) {
			int size;
			// -1 means not found. Otherwise width is in the high 16 bits and height in the low 16,
			// e.g. 0x03200258 gives 800x600.
			if ((size = MouseJNI.identifyTargetWindow (getTargetWindow())) == -1) {
				statusLabel.setText ("Target Control cannot be found! Maybe the target application is not started?");
				return;
			}
			String s = "Target Window dimension: " + (size>>16 & 0xffff) + "x" + (size & 0xffff) + " pixels";
			statusLabel.setText (s);
		}
		

		

	}

	/**
	 * Enables/Disables all event generation and forwarding.
	 * 
	 * When eventsEnabled is set false, that metadata can be changed by client 
	 * without calling callback.
	 */
	public final void setEventsEnabled (boolean enabled) {

		// Disabling events also ends any capture in progress.
		this.eventsEnabled = enabled;
		if (enabled)
			updateControls (false);
		else
			stopCaptureOnEdt();
	}

	/**
	 * Stop capturing clicks on target control.
	 * Do nothing if capture has already ended.
	 */
	final void stopCapture() {
		// finish capture
		if (capturing) {
			// Recorded for the 50 ms restart guard.
			captureEndTime = System.nanoTime();
			// captureButton is non-null here because capture only starts from it.
			captureButton.setBackground (getBackground());
			EventDispatcher. getInstance().removeWindowCallbacks (this);
			MouseJNI.stopCaptureMouse();
			capturing = false;
		}			
		// always reset cursor to default
		setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Stop capturing clicks on target control in the GUI thread. 
	 */
	private void stopCaptureOnEdt() {
		// stopCapture changes Swing components, so callers off the event dispatch thread defer it
		// with invokeLater.
		if (SwingUtilities.isEventDispatchThread()) {
			stopCapture();
		} else {
			SwingUtilities.invokeLater(new StopCaptureTask (this));
		}
	}
	
	// ------------------------------------------------------------
	//   WindowsCallbacks
	// ------------------------------------------------------------

	@Override
	public final void notifyLayoutChanged (
			int presetIndex, int translatorIndex, int windowId,
			int x, int y, int width, int height, String name) {

		TranslatorSelection item = TranslatorSelection.getInstance();
		// ignore notification if translator is no longer selected
		// or if windowId is not 0
		if (presetIndex != item.getPresetIndex() ||
				translatorIndex != item.getTranslatorIndex() ||
				windowId != 0) {
			stopCaptureOnEdt();
			return;
		}

		// Select name string and display in edit field
		String windowString = name;
		String sizeString = "Target Window dimension: " + width + "x" + height + " pixels";

		// update fields after 100 msec
		SwingUtils.runLater(new UpdateStatusTask (this, windowString, sizeString), 100);
	}

	@Override
	public final void notifyClosed() {
		stopCaptureOnEdt();
	}

	@Override
	public final void notifyResized (int w, int h) {
	}

	
	
}
