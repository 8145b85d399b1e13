/*
 * Swing editor panel for a mouse outgoing action with four modes: relative movement, absolute
 * position, button click/down/up with an optional position, and wheel. buildContent creates the
 * rows and radio groups, and updateVisibility then shows and enables only the rows of the selected
 * mode. Each user edit goes through actionPerformed into sendOutgoingAction, which checks the
 * fields and builds a TTransMouseAction for the selected preset and translator. applyValue loads
 * an action into the widgets and refresh resets them, both with editor updates disabled. The
 * capture buttons start and cancel native mouse capture through MouseJNI, ended by endCapture, and
 * the window callbacks feed captured positions back.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MouseJNI;
import com.selrimex.mt.jni.TTransMouseAction;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.WindowCallbacks;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.HorizontalLine;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.models.VariableComboBoxModel;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public final class MouseActionPanel
extends ActionPanel
implements WindowCallbacks, ActionListener
{
	/**
	 * Set only at the end of buildContent; until then updateVisibility returns at once, because it
	 * dereferences components that do not exist yet.
	 */
	private boolean initialized;
	private JRadioButton movementRadio;
	JRadioButton positionRadio;
	JRadioButton buttonRadio;
	private JRadioButton wheelRadio;
	private JComboBox horizontalMovementBox;
	private JComboBox verticalMovementBox;
	private JPanel movementPanel;
	private JPanel positionPanel;
	private JComboBox positionReferenceBox;
	private JComboBox positionRelativeBox;
	JComboBox positionXBox;
	JComboBox positionYBox;
	private JPanel positionNotePanel;
	private JButton positionCaptureButton;
	/**
	 * The array index is the button index passed to TTransMouseAction.createButton and compared in
	 * applyValue: 0 Left, 1 Right, 2 Middle, 3 to 5 the extra buttons.
	 */
	private JRadioButton[] buttonRadios;
	private JRadioButton clickRadio;
	private JRadioButton buttonDownRadio;
	private JRadioButton buttonUpRadio;
	private JPanel buttonPanel;
	private JComboBox buttonReferenceBox;
	private JComboBox buttonRelativeBox;
	JComboBox buttonXBox;
	JComboBox buttonYBox;
	JCheckBox buttonPositionCheckBox;
	private JButton buttonCaptureButton;
	/**
	 * Holds buttonXBox, buttonCaptureButton and buttonYBox; in button mode their enabled state
	 * follows buttonPositionCheckBox.
	 */
	private ArrayList positionedComponents = new ArrayList(15);
	private JRadioButton wheelVerticalRadio;
	private JRadioButton wheelHorizontalRadio;
	private JComboBox wheelDeltaBox;
	private JPanel wheelNotePanel;
	/**
	 * Gates all sending. actionPerformed does nothing while false, and sendOutgoingAction does
	 * nothing while false unless it is validating. It becomes true in activate and applyValue, and
	 * false in refresh and deactivate2.
	 */
	boolean active;
	/**
	 * True while a native capture runs; the capture buttons use it to decide between starting and
	 * cancelling.
	 */
	private boolean capturing;
	/**
	 * Cleared when a capture starts and after every endCapture; on a cancelled capture, a
	 * non-empty capturedX makes endCapture put these values back into the X/Y boxes.
	 */
	String capturedX = "";
	String capturedY = "";
	/**
	 * System.nanoTime taken when a running capture ends; a capture button press less than 50 ms
	 * later is ignored.
	 */
	private long captureEndTime;
	/**
	 * Created only for a single (not multiple) panel on Windows, so every use checks it for null.
	 */
	private WindowsTargetPanel emulationHelper;

	public MouseActionPanel()
	{
		super(false);
	}

	@Override
	public final TTransType getType()
	{
		return TTransType.ttMouse;
	}

	/**
	 * Makes this panel the box's action listener, so each selection or edit reaches
	 * actionPerformed. A maxWidth of zero or less leaves the maximum size unchanged.
	 */
	private void configureBox(JComboBox box, int maxWidth)
	{
		box.setUI(new UpdatingComboboxUI());
		box.addActionListener(this);
		box.setMaximumRowCount(20);
		SwingUtils.setFixedHeight((Component) box, LayoutMetrics.rowHeight);
		if (maxWidth > 0)
		box.setMaximumSize(new Dimension(maxWidth, LayoutMetrics.rowHeight));
	}
	
	/**
	 * Editable box capped at 100 pixels wide; it is used for the movement, X/Y and wheel delta
	 * fields as well as positions.
	 */
	private JComboBox createPositionBox(ComboBoxModel model) {
		
		JComboBox box = new JComboBox(model);
		box.setEditable(true);
		configureBox(box, 100);
		return box;
	}

	/**
	 * Records the label in the given group so alignLabels can later give the whole group one size.
	 */
	private static JLabel createLabel(String text, ArrayList labels)
	{
		JLabel label = new JLabel(text);
		labels.add(label);
		return label;
	}

	/**
	 * Each radio reports to actionPerformed. It is added both to the group, for mutual exclusion,
	 * and to the container, for layout.
	 */
	private JRadioButton createRadio(JComponent component, ButtonGroup group, String title)
	{
		JRadioButton radio = new JRadioButton(title);
		radio.addActionListener(this);
		group.add(radio);
		component.add(radio);
		
		return radio;
	}

	/**
	 * Returns the same component so the call can be nested inside add().
	 */
	private JComponent trackPositionedComponent(JComponent component)
	{
		this.positionedComponents.add(component);
		return component;
	}

	@Override
	protected final void buildContent()
	{
		String str = "pixels";
		// Two label groups are aligned separately: valueLabels for the movement and wheel delta
		// rows, positionLabels for the reference and X/Y rows.
		ArrayList valueLabels = new ArrayList(10);
		ArrayList positionLabels = new ArrayList(10);
		ButtonGroup modeGroup = new ButtonGroup();
		
		setLayout(new VerticalVariableLayout(3, true, false));
		this.movementRadio = createRadio(this, modeGroup, "Mouse Movement");
		SwingUtils.makeBold(movementRadio);
		
		JPanel horizontalRow;
		(horizontalRow = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		horizontalRow.add(createLabel("Right/Left:", valueLabels));
		this.horizontalMovementBox = createPositionBox(new VariableComboBoxModel());
		horizontalRow.add(this.horizontalMovementBox, "variable");
		horizontalRow.add(new JLabel(str));
		add(horizontalRow);
		
		JPanel verticalRow;
		(verticalRow = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		verticalRow.add(createLabel("Down/Up:", valueLabels));
		this.verticalMovementBox = createPositionBox(new VariableComboBoxModel());
		verticalRow.add(this.verticalMovementBox, "variable");
		verticalRow.add(new JLabel(str));
		add(verticalRow);
		
		this.movementPanel = SwingUtils.createWrapPanel(3);
		this.movementPanel.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));
		this.movementPanel.add(new CollapsibleLabel(true, true, "Use a positive value for right, and negative for left movement.<br>" + "Conversely, use a positive value for downwards movement and a negative value for upwards movement."));
		add(this.movementPanel);
		
		this.positionRadio = createRadio(this, modeGroup, "Mouse Position");
		SwingUtils.makeBold(positionRadio);
		this.positionPanel = SwingUtils.createStackPanel();
		this.positionPanel.add(Box.createHorizontalStrut(20));
		// An empty label fills the label column; since it is in positionLabels it gets the aligned
		// width, so the reference box lines up with the X/Y boxes.
		this.positionPanel.add(createLabel("", positionLabels));
		this.positionReferenceBox = new JComboBox(new DefaultComboBoxModel(MouseJNI.PointOfReference.values()));
		this.positionReferenceBox.setEditable(false);
		int i_pos = 5;
		configureBox(this.positionReferenceBox, this.positionReferenceBox.getPreferredSize().width + i_pos);
		this.positionPanel.add(this.positionReferenceBox, "variable");
		
		// Built under the same condition as emulationHelper, disabled and with a single entry. It
		// is not added here; updateVisibility swaps it in for positionReferenceBox while a window
		// target is enabled.
		if (!isMultiple() && Constants.isWindows())
		{
			DefaultComboBoxModel relativeModel;
			(relativeModel = new DefaultComboBoxModel()).addElement("Relative to Control");
			this.positionRelativeBox = new JComboBox(relativeModel);
			this.positionRelativeBox.setEditable(false);
			this.positionRelativeBox.setEnabled(false);
			configureBox(this.positionRelativeBox, this.positionRelativeBox.getPreferredSize().width + i_pos);
		}
		add(this.positionPanel);
		
		JPanel positionXRow;
		(positionXRow = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		positionXRow.add(createLabel("X:", positionLabels));
		this.positionXBox = createPositionBox(new VariableComboBoxModel());
		positionXRow.add(this.positionXBox, "variable");
		positionXRow.add(new JLabel(str));
		this.positionCaptureButton = new JButton("Capture...");
		positionXRow.add(this.positionCaptureButton);
		this.positionCaptureButton.setPreferredSize(new Dimension(this.positionCaptureButton.getPreferredSize().width, LayoutMetrics.rowHeight));
		this.positionCaptureButton.addActionListener(this);
		add(positionXRow);
		
		JPanel positionYRow;
		(positionYRow = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		positionYRow.add(createLabel("Y:", positionLabels));
		this.positionYBox = createPositionBox(new VariableComboBoxModel());
		positionYRow.add(this.positionYBox, "variable");
		positionYRow.add(new JLabel(str));
		add(positionYRow);
		
		this.positionNotePanel = SwingUtils.createWrapPanel(3);
		this.positionNotePanel.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));
		String positionNote = "X is the distance from the left side of the screen, in pixels.<br>Y is the distance from top of the screen.";
		if (Constants.isWindows()) {
			positionNote = positionNote + "<br>If you inject the event (see below), positioning is relative to the target window.";
		}
		this.positionNotePanel.add(new CollapsibleLabel(true, true, positionNote));
		add(this.positionNotePanel);
		
		this.buttonRadio = createRadio(this, modeGroup, "Mouse Button Clicks");
		SwingUtils.makeBold(buttonRadio);
		
		JPanel clickTypeRow;
		(clickTypeRow = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		ButtonGroup clickTypeGroup = new ButtonGroup();
		this.clickRadio = createRadio(clickTypeRow, clickTypeGroup, "Click (down+up)");
		this.buttonDownRadio = createRadio(clickTypeRow, clickTypeGroup, "Down");
		this.buttonUpRadio = createRadio(clickTypeRow, clickTypeGroup, "Up");
		add(clickTypeRow);
		
		JPanel buttonChoiceRow;
		(buttonChoiceRow = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		ButtonGroup mouseButtonGroup = new ButtonGroup();
		buttonRadios = new JRadioButton[6];
		buttonRadios[0] = createRadio(buttonChoiceRow, mouseButtonGroup, "Left");
		buttonRadios[1] = createRadio(buttonChoiceRow, mouseButtonGroup, "Right");
		buttonRadios[2] = createRadio(buttonChoiceRow, mouseButtonGroup, "Middle");
		buttonRadios[3] = createRadio(buttonChoiceRow, mouseButtonGroup, "#4");
		buttonRadios[4] = createRadio(buttonChoiceRow, mouseButtonGroup, "#5");
		buttonRadios[5] = createRadio(buttonChoiceRow, mouseButtonGroup, "#6");
		add(buttonChoiceRow);
		
		// Decides whether a button action carries a position; when unchecked, sendOutgoingAction
		// sends PRIMARY with invalid X/Y values.
		this.buttonPositionCheckBox = new JCheckBox("Set Mouse Position:");
		this.buttonPositionCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		this.buttonPositionCheckBox.addActionListener(this);
		add(buttonPositionCheckBox);
		SwingUtils.setNarrowPreferredWidth((Component) buttonPositionCheckBox);
		
		this.buttonPanel = SwingUtils.createStackPanel();
		this.buttonPanel.add(Box.createHorizontalStrut(20));
		this.buttonPanel.add(createLabel("", positionLabels));
		this.buttonReferenceBox = new JComboBox(new DefaultComboBoxModel(MouseJNI.PointOfReference.values()));
		this.buttonReferenceBox.setEditable(false);
		configureBox(this.buttonReferenceBox, this.buttonReferenceBox.getPreferredSize().width + 5);
		this.buttonPanel.add(this.buttonReferenceBox, "variable");
		
		if (!isMultiple() && Constants.isWindows()) {
			DefaultComboBoxModel relativeModel;
			(relativeModel = new DefaultComboBoxModel()).addElement("Relative to Control");
			this.buttonRelativeBox = new JComboBox(relativeModel);
			this.buttonRelativeBox.setEditable(false);
			this.buttonRelativeBox.setEnabled(false);
			configureBox(this.buttonRelativeBox, this.buttonRelativeBox.getPreferredSize().width + 5);
		}
		add(this.buttonPanel);
		
		JPanel buttonXRow;
		(buttonXRow = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		buttonXRow.add(createLabel("X:", positionLabels));
		this.buttonXBox = createPositionBox(new VariableComboBoxModel());
		// The button reference box is not tracked here; updateVisibility sets its enabled state
		// separately, because it also depends on the window target.
		buttonXRow.add(trackPositionedComponent(this.buttonXBox), "variable");
		buttonXRow.add(new JLabel(str));
		this.buttonCaptureButton = new JButton("Capture...");
		this.buttonCaptureButton.setPreferredSize(new Dimension(this.buttonCaptureButton.getPreferredSize().width, LayoutMetrics.rowHeight));
		buttonXRow.add(trackPositionedComponent(this.buttonCaptureButton));
		this.buttonCaptureButton.addActionListener(this);
		add(buttonXRow);
		
		JPanel buttonYRow;
		(buttonYRow = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		buttonYRow.add(createLabel("Y:", positionLabels));
		this.buttonYBox = createPositionBox(new VariableComboBoxModel());
		buttonYRow.add(trackPositionedComponent(this.buttonYBox), "variable");
		buttonYRow.add(new JLabel(str));
		add(buttonYRow);
		
		this.wheelRadio = createRadio(this, modeGroup, "Mouse Wheel");
		SwingUtils.makeBold(wheelRadio);
		
		JPanel wheelChoiceRow;
		(wheelChoiceRow = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		ButtonGroup wheelGroup = new ButtonGroup();
		this.wheelVerticalRadio = createRadio(wheelChoiceRow, wheelGroup, "Wheel 1 (vertical)");
		this.wheelHorizontalRadio = createRadio(wheelChoiceRow, wheelGroup, "Wheel 2 (horizontal)");
		add(wheelChoiceRow);
		
		JPanel wheelDeltaRow;
		(wheelDeltaRow = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		wheelDeltaRow.add(createLabel("Wheel Delta:", valueLabels));
		this.wheelDeltaBox = createPositionBox(new VariableComboBoxModel());
		wheelDeltaRow.add(this.wheelDeltaBox, "variable");
		add(wheelDeltaRow);
		
		this.wheelNotePanel = SwingUtils.createWrapPanel(3);
		this.wheelNotePanel.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));
		this.wheelNotePanel.add(new CollapsibleLabel(true, true, "For wheel 1, use a positive value for forward motion (away from you), and a negative value for backward motion.<br>" + "For wheel 2, use a positive value for motion to the right, and negative for motion to the left."));
		add(this.wheelNotePanel);
		
		// Called after every label exists, because the largest size can only be known once the
		// whole group is built.
		alignLabels(valueLabels);
		alignLabels(positionLabels);

		// A horizontal line and a Windows target section are added only on Windows and only when
		// the panel is not for multiple items.
		if (!isMultiple() && Constants.isWindows()) {
			
			add(new HorizontalLine());
			this.emulationHelper = new WindowsTargetPanel(true, this);
			this.emulationHelper.init();
			add(this.emulationHelper);
		}
		// Accessibility permission is checked once, while building, so the note stays shown until
		// the content is built again.
		if ((!this.multiple) && (Constants.isMacOs()) && (Constants.isMacOsHighSierraOrLater()) && (!MouseJNI.isAssistiveDeviceAccessEnabled()))
		{
			CollapsibleLabel accessibilityNote;
			(accessibilityNote = new CollapsibleLabel(false, false, "For outgoing mouse emulation to work, you need to allow this program to control your computer. Select it in macOS System Preferences:<br/>Security & Privacy -> Privacy -> Accessibility.")).setForeground(BomeTheme.useBorders ? BomeTheme.black : BomeTheme.greenDark);
			add(accessibilityNote);
		}
		// Must be set before the call below, otherwise updateVisibility would return without doing
		// anything.
		this.initialized = true;
		updateVisibility();
	}

	// Gives all labels of the list the size of the largest one (plus 5 pixels width).
	private static void alignLabels(ArrayList list) {
		
		// The first pass finds the largest width and height, the second fixes every label to them.
		// For example, labels of 70x16 and 55x18 both become 75x18.
		Dimension size = new Dimension();
		Iterator iterator = list.iterator();
		JLabel label;
		while (iterator.hasNext()) {
			Dimension preferredSize = (label = (JLabel)iterator.next()).getPreferredSize();
			if (preferredSize.width > size.width) {
				size.width = preferredSize.width;
			}
			if (preferredSize.height > size.height) {
				size.height = preferredSize.height;
			}
		}
		size.width += 5;
		iterator = list.iterator();
		while (iterator.hasNext()) {
			label = (JLabel)iterator.next();
			SwingUtils.setFixedSize(label, size.width, size.height);
		}
	}

	/**
	 * Shows or hides the component's whole row along with enabling it, so one call toggles a row's
	 * labels, units and capture button too. With no parent only the enabled state changes.
	 */
	private static void setEnabledWithParent(JComponent component, boolean enabled)
	{
		component.setEnabled(enabled);
		if (component.getParent() != null)
		component.getParent().setVisible(enabled);
	}

	/**
	 * Maps the four mode radios to 0 movement, 1 position, 2 button, 3 wheel. It returns -1 when
	 * none is selected, which hides every mode section.
	 */
	private int getSelectedMode()
	{
		if (this.movementRadio.isSelected()) {
			return 0;
		}
		if (this.positionRadio.isSelected()) {
			return 1;
		}
		if (this.buttonRadio.isSelected()) {
			return 2;
		}
		if (this.wheelRadio.isSelected())
		{
			return 3;
		}
		return -1;
	}

	/**
	 * Returns -1 when no button radio is selected; sendOutgoingAction turns that into a "select a
	 * mouse button" warning.
	 */
	private int getSelectedButtonIndex()
	{
		for (int i = 0; i < this.buttonRadios.length; i++)
		{
			if (this.buttonRadios[i].isSelected())
			return i;
		}
		return -1;
	}

	/**
	 * buttonRadios[0], clickRadio and wheelVerticalRadio stand for their whole rows:
	 * setEnabledWithParent hides or shows the parent, which holds the sibling radios.
	 */
	private void updateVisibility()
	{
		if (!this.initialized)
		return;

		int mode = getSelectedMode();
		setEnabledWithParent(this.horizontalMovementBox, mode == 0);
		setEnabledWithParent(this.verticalMovementBox, mode == 0);
		this.movementPanel.setVisible(mode == 0);

		this.positionPanel.setVisible(mode == 1);
		setEnabledWithParent(this.positionXBox, mode == 1);
		setEnabledWithParent(this.positionYBox, mode == 1);
		this.positionNotePanel.setVisible(mode == 1);

		setEnabledWithParent(this.buttonRadios[0], mode == 2);
		setEnabledWithParent(this.clickRadio, mode == 2);
		this.buttonPositionCheckBox.setVisible(mode == 2);

		this.buttonPanel.setVisible(mode == 2);
		setEnabledWithParent(this.buttonXBox, mode == 2);
		setEnabledWithParent(this.buttonYBox, mode == 2);
		// This runs after the X/Y boxes were enabled for mode 2, so in button mode it narrows
		// their enabled state to the checkbox.
		if (mode == 2)
		for (JComponent component : (ArrayList<JComponent>) this.positionedComponents)
			component.setEnabled(this.buttonPositionCheckBox.isSelected());
		setEnabledWithParent(this.wheelVerticalRadio, mode == 3);
		setEnabledWithParent(this.wheelDeltaBox, mode == 3);
		this.wheelNotePanel.setVisible(mode == 3);
		// With a window target enabled, capture and display choice are disabled and the relative
		// box replaces the reference box. Container.add moves a component that is already a child,
		// and removing a non-child has no effect, so repeated calls leave one copy.
		if (this.emulationHelper != null)
		{
			this.positionCaptureButton.setEnabled(!this.emulationHelper.isWindowTargetEnabled());
			this.buttonCaptureButton.setEnabled((this.buttonPositionCheckBox.isSelected()) && (!this.emulationHelper.isWindowTargetEnabled()));
			this.positionReferenceBox.setEnabled(!this.emulationHelper.isWindowTargetEnabled());
			if (this.positionRelativeBox != null)
			if (this.emulationHelper.isWindowTargetEnabled())
			{
				this.positionPanel.remove(this.positionReferenceBox);
				this.positionPanel.add(this.positionRelativeBox, "variable");
			}
			else
			{
				this.positionPanel.add(this.positionReferenceBox, "variable");
				this.positionPanel.remove(this.positionRelativeBox);
			}
			this.buttonReferenceBox.setEnabled((this.buttonPositionCheckBox.isSelected()) && (!this.emulationHelper.isWindowTargetEnabled()));
			if (this.buttonRelativeBox != null)
			if (this.emulationHelper.isWindowTargetEnabled())
			{
				this.buttonPanel.remove(this.buttonReferenceBox);
				this.buttonPanel.add(this.buttonRelativeBox, "variable");
			}
			else
			{
				this.buttonPanel.add(this.buttonReferenceBox, "variable");
				this.buttonPanel.remove(this.buttonRelativeBox);
			}
		}
		else
		{
			// Without the Windows helper, the position mode's capture button and reference box
			// stay enabled, and only the button mode's follow the checkbox.
			this.buttonCaptureButton.setEnabled(this.buttonPositionCheckBox.isSelected());
			this.buttonReferenceBox.setEnabled(this.buttonPositionCheckBox.isSelected());
		}
	}

	/**
	 * The reference comes from the position box in mode 1, or from the button box in mode 2 with
	 * the checkbox ticked; otherwise it is the fallback. sendOutgoingAction passes null to detect
	 * a missing choice, and capture passes PRIMARY so it always has a value.
	 */
	private MouseJNI.PointOfReference resolveReference(MouseJNI.PointOfReference fallback) {
		Object reference = null;
		int mode;
		if ((mode = getSelectedMode()) == 1) {
			reference = (MouseJNI.PointOfReference)this.positionReferenceBox.getSelectedItem();
		} else if ((mode == 2) && (this.buttonPositionCheckBox.isSelected())) {
			reference = (MouseJNI.PointOfReference)this.buttonReferenceBox.getSelectedItem();
		}
		if (reference == null) {
			reference = fallback;
		}
		return (MouseJNI.PointOfReference)reference;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		
		// Widget changes made by applyValue or refresh do not send actions, because both turn
		// updates off first and refresh also clears active.
		if ((this.active) && (EditorStateManager.getInstance().isUpdatesEnabled()))
		{
			if (((event.getSource() == this.positionCaptureButton) && (this.positionCaptureButton != null)) || ((event.getSource() == this.buttonCaptureButton) && (this.buttonCaptureButton != null)))
			{
				if (!this.capturing)
				{
					
					// 50000000 ns is 50 ms; a press within that time after endCapture is dropped
					// instead of starting a new capture.
					if (System.nanoTime() - this.captureEndTime < 50000000L) {
						
						Constants.logDebug(getClass(), "Mouse Capture: do not restart within 50ms of capture end.");
						return;
					}
					
					// Cleared before starting, so a cancel without fresh capture data does not
					// restore values from an earlier capture.
					this.capturedY = "";
					this.capturedX = "";
					
					Constants.logDebug(getClass(), "Mouse Capture Start.");

					TranslatorSelection selection = TranslatorSelection.getInstance();
					
					// Passes the resolved display's native value and the current preset and
					// translator indexes; the boolean result becomes the capturing state.
					this.capturing = MouseJNI.startCaptureMouse((resolveReference(MouseJNI.PointOfReference.PRIMARY)).nativeValue, 
							selection.getPresetIndex(), selection.getTranslatorIndex(), 
							0);
					// Green marks the button of the running capture; endCapture sets both buttons
					// back to the panel background.
					if (this.capturing) {
						((JComponent)event.getSource()).setBackground(Color.green);
						return;
					}

					// On failure capturing is false, so cancelCapture only logs, clears the
					// captured values and resets the colours.
					MessageDialogs.showError("Cannot capture mouse.");
					cancelCapture();
					return;
				}

				Constants.logDebug(getClass(), "Mouse Capture Cancel");
				cancelCapture();
				return;
			}

			// Changing the display during a capture also tells the native capture the new point of
			// reference.
			if (((event.getSource() == this.buttonReferenceBox) || (event.getSource() == this.positionReferenceBox)) && (this.capturing)) {
				MouseJNI.captureMouseSetPointOfReference((resolveReference(MouseJNI.PointOfReference.PRIMARY)).nativeValue);
			}
			event.getSource();
			// Capture button events return earlier; each other event sends the action and then
			// updates row visibility.
			sendOutgoingAction(false);
			updateVisibility();
		}
	}

	/**
	 * Package-private end of a capture. commit true stops native capture and sends the edited
	 * action; false stops it and restores the values shown before. When no capture is running it
	 * only logs and still resets captured values and button colours.
	 */
	void endCapture(boolean commit)
	{
		if (this.capturing)
		{
			// This time is what the 50 ms restart guard in actionPerformed compares against.
			this.captureEndTime = System.nanoTime();

			if (commit)
				Constants.logDebug(getClass(), "endOfMouseCaptureImpl(): stop and commit captured mouse");
			else
				Constants.logDebug(getClass(), "endOfMouseCaptureImpl(): cancel capturing mouse");

			MouseJNI.stopCaptureMouse();
			// Only a commit sends; a cancel leaves the previous action in place.
			if (commit)
			sendOutgoingAction(false);
			this.capturing = false;
		}
		else
		{
			Constants.logDebug(getClass(), "endOfMouseCaptureImpl(): already stopped.");

		}

		// on cancel, restore the position that was shown before capturing
		if ((!this.capturedX.isEmpty()) && (!commit))
		{

			Constants.logDebug(getClass(), 
							new StringBuilder("endOfMouseCaptureImpl(): revert to pos=(").append(this.capturedX).append(",").append(this.capturedY).append(")").toString());
			
			if (this.positionRadio.isSelected())
			{
				this.positionXBox.setSelectedItem(this.capturedX.trim());
				this.positionYBox.setSelectedItem(this.capturedY);
			}
			else if ((this.buttonRadio.isSelected()) && (this.buttonPositionCheckBox.isSelected()))
			{
				this.buttonXBox.setSelectedItem(this.capturedX.trim());
				this.buttonYBox.setSelectedItem(this.capturedY);
			}
		}
		this.capturedY = "";
		this.capturedX = "";

		// Both buttons are reset because either one may have been marked green.
		this.positionCaptureButton.setBackground(getBackground());
		this.buttonCaptureButton.setBackground(getBackground());
	}

	/**
	 * endCapture changes Swing components, so it runs right away only on the event dispatch
	 * thread; other threads post a DeferredUpdateTask for this panel through invokeLater.
	 */
	private void cancelCapture()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			endCapture(false);
		}
		else
		{
			SwingUtilities.invokeLater(new DeferredUpdateTask(this));
		}
	}

	/**
	 * Gives an empty string for no selection and trims the item's toString, so an entry of only
	 * spaces counts as empty.
	 */
	static String getTrimmedText(JComboBox box)
	{
		Object selectedItem;
		if ((selectedItem = box.getSelectedItem()) != null)
		return selectedItem.toString().trim();
		return "";
	}

	@Override
	public final void apply() {
		sendOutgoingAction(false);
	}

	/**
	 * validateOnly runs the same field checks without building an action or marking the editor
	 * changed, so applyValue can surface warnings for a loaded action. Both paths need a
	 * translator index. Each missing field throws an Exception whose message
	 * parentPanel.showWarning displays.
	 */
	private void sendOutgoingAction(boolean validateOnly)
	{
		TranslatorSelection selection;
		if (((validateOnly) || ((EditorStateManager.getInstance().isUpdatesEnabled()) && (this.active))) && ((selection = TranslatorSelection.getInstance())
				.hasTranslatorIndex()))
		{
			// The type comes from the mode radio plus its sub-radio; if no sub-radio is selected,
			// type stays null and the method returns without a warning.
			TTransMouseAction.Type type = null;

			if (this.movementRadio.isSelected())
				type = TTransMouseAction.Type.MOVEMENT;

			else if (this.positionRadio.isSelected())
				type = TTransMouseAction.Type.POSITION;

			else if (this.buttonRadio.isSelected())
			{
				if (this.clickRadio.isSelected())
					type = TTransMouseAction.Type.CLICK;
				else if (this.buttonDownRadio.isSelected())
					type = TTransMouseAction.Type.BUTTON_DOWN;
				else if (this.buttonUpRadio.isSelected())
					type = TTransMouseAction.Type.BUTTON_UP;
			}
			else if (this.wheelRadio.isSelected())
			{
				if (this.wheelVerticalRadio.isSelected())
					type = TTransMouseAction.Type.WHEEL;
			
				else if (this.wheelHorizontalRadio.isSelected())
					type = TTransMouseAction.Type.WHEEL2;
			}

			// mode and type are read from the same radios, so each switch case below matches the
			// type chosen above.
			TTransMouseAction action = null;
			int mode = getSelectedMode();
			if (type == null)
				return; 
			
			try{
					switch (mode)
					{
					case 0:
					{
						String horizontal = getTrimmedText(this.horizontalMovementBox);
						String vertical = getTrimmedText(this.verticalMovementBox);
						if (horizontal.length() == 0)
							throw new Exception("enter horizontal movement (left/right)");
						if (vertical.length() == 0)
							throw new Exception("enter vertical movement (up/down)");
						if (!validateOnly)
						{

							Constants.logInfo(getClass(), new StringBuilder("Update Mouse Movement Outgoing Action: x=").append(horizontal).append(" y=").append(vertical).toString());

							action = TTransMouseAction.createMovement(selection.getPresetIndex(), selection.getTranslatorIndex(), false, new VarOrNumber(horizontal, "left/right movement"), new VarOrNumber(vertical, "up/down movement"));
						}

						break;
					}
					case 1:
					{
						MouseJNI.PointOfReference reference;
						// Passing null as the fallback makes an unselected display combo produce
						// the "select display" warning instead of a default.
						if ((reference = resolveReference((MouseJNI.PointOfReference)null)) == null) {
							throw new Exception("select display");
						}
						String xText = getTrimmedText(this.positionXBox);
						String yText = getTrimmedText(this.positionYBox);
						if (xText.isEmpty())
							throw new Exception("enter x position");
						if (yText.isEmpty())
							throw new Exception("enter y position");
						if (!validateOnly)
						{

							Constants.logInfo(getClass(), new StringBuilder("Update Mouse Position Outgoing Action: x=").append(xText).append(" y=").append(yText).toString());

							action = TTransMouseAction.createPosition(selection.getPresetIndex(), selection.getTranslatorIndex(), false, reference, new VarOrNumber(xText, "x position"), new VarOrNumber(yText, "y position"));
						}

						break;
					}
					case 2:
					{
						int buttonIndex = getSelectedButtonIndex();
						if (buttonIndex < 0)
							throw new Exception("select a mouse button");
						// Without the position checkbox, a button action carries PRIMARY and
						// INVALID coordinates; applyValue ticks the checkbox again only when both
						// coordinates are valid.
						MouseJNI.PointOfReference reference = MouseJNI.PointOfReference.PRIMARY;
						VarOrNumber xValue = VarOrNumber.INVALID;
						VarOrNumber yValue = VarOrNumber.INVALID;
						if (this.buttonPositionCheckBox.isSelected())
						{
							if ((reference = resolveReference((MouseJNI.PointOfReference)null)) == null) {
								throw new Exception("select display");
							}
							String xText = getTrimmedText(this.buttonXBox);
							String yText = getTrimmedText(this.buttonYBox);
							if (xText.length() == 0)
								throw new Exception("enter button x position");
							if (yText.length() == 0)
								throw new Exception("enter button y position");
							xValue = new VarOrNumber(xText, "x position");
							yValue = new VarOrNumber(yText, "y position");
						}
						if (!validateOnly)
						{

							Constants.logInfo(getClass(), new StringBuilder("Update Mouse Button ").append(type).append(" Outgoing Action: buttonIndex=").append(buttonIndex).toString());

							action = TTransMouseAction.createButton(selection.getPresetIndex(), selection.getTranslatorIndex(), false, buttonIndex, type, reference, xValue, yValue);
						}

						break;
					}
					case 3:
					{
						String wheelDelta = getTrimmedText(this.wheelDeltaBox);
						if (wheelDelta.length() == 0)
							throw new Exception("enter wheel Delta");
						if (!validateOnly)
						{

							Constants.logInfo(getClass(), new StringBuilder("Update Mouse ").append(type).append(" Outgoing Action: wheelDelta=").append(wheelDelta).toString());

							// The boolean passed is true only for WHEEL2, the horizontal wheel.
							action = TTransMouseAction.createWheel(selection.getPresetIndex(), selection.getTranslatorIndex(), false, new VarOrNumber(wheelDelta, "wheel delta"), type == TTransMouseAction.Type.WHEEL2);
						}

						break;
					}
					}

				// action is null in validate-only runs, so the Windows target is only updated when
				// a real action was built.
				if (action != null) {
					if (this.emulationHelper != null)
					{
						this.emulationHelper.setMouseTarget(action);
					}
				}
				// The parent panel is refreshed after validation as well, not only after an
				// update.
				if (!validateOnly)
				{
					EditorStateManager.getInstance().markChanged();
				}
				this.parentPanel.refresh();
				return;
			} catch (Exception ex) {
				Exception error = ex;
				// Plain Exception and IllegalArgumentException are shown only as a warning; any
				// other exception type also prints its stack trace.
				if ((ex.getClass() != Exception.class) && (error.getClass() != IllegalArgumentException.class)) {
					error.printStackTrace();
				}
				this.parentPanel.showWarning(error.getLocalizedMessage());
			}
		}
	}

	@Override
	protected final void applyValue(Object value)
	{
		// The finally block always calls setUpdatesEnabled(true), even when the cast to
		// TTransMouseAction or the loading throws.
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		try
		{
			TTransMouseAction.Type type;
			// A value that is not a TTransMouseAction throws ClassCastException here and loads
			// nothing more; updates are still re-enabled.
			TTransMouseAction action = (TTransMouseAction)value;
			type = action.getActionType();
			this.movementRadio.setSelected(type == TTransMouseAction.Type.MOVEMENT);
			this.positionRadio.setSelected(type == TTransMouseAction.Type.POSITION);
			this.buttonRadio.setSelected((type == TTransMouseAction.Type.CLICK) || (type == TTransMouseAction.Type.BUTTON_DOWN) || (type == TTransMouseAction.Type.BUTTON_UP));
			this.wheelRadio.setSelected((type == TTransMouseAction.Type.WHEEL) || (type == TTransMouseAction.Type.WHEEL2));
			VarOrNumber x = action.getX();
			VarOrNumber y = action.getY();
			if (type == TTransMouseAction.Type.MOVEMENT)
			{
				this.horizontalMovementBox.setSelectedItem(x);
				this.verticalMovementBox.setSelectedItem(y);
			}
			else if (type == TTransMouseAction.Type.POSITION)
			{
				this.positionReferenceBox.setSelectedItem(action.getPointOfReference());
				this.positionXBox.setSelectedItem(x);
				this.positionYBox.setSelectedItem(y);
			}
			else if ((type == TTransMouseAction.Type.BUTTON_DOWN) || (type == TTransMouseAction.Type.BUTTON_UP) || (type == TTransMouseAction.Type.CLICK))
			{
				// A button action counts as positioned only if both X and Y are valid, which
				// mirrors the INVALID pair written when the box is unchecked.
				this.buttonPositionCheckBox.setSelected((x.isValid()) && (y.isValid()));

				if (this.buttonPositionCheckBox.isSelected())
				{
					this.buttonReferenceBox.setSelectedItem(action.getPointOfReference());
					this.buttonXBox.setSelectedItem(x);
					this.buttonYBox.setSelectedItem(y);
				}
			}
			// Button and sub-radios are set for every type. An index outside 0 to 5 leaves no
			// button selected, which validation reports.
			int buttonIndex = action.getButtonIndex();
			for (int i = 0; i < this.buttonRadios.length; i++) {
				this.buttonRadios[i].setSelected(i == buttonIndex);
			}
			this.clickRadio.setSelected(type == TTransMouseAction.Type.CLICK);
			this.buttonDownRadio.setSelected(type == TTransMouseAction.Type.BUTTON_DOWN);
			this.buttonUpRadio.setSelected(type == TTransMouseAction.Type.BUTTON_UP);
			this.wheelVerticalRadio.setSelected(type == TTransMouseAction.Type.WHEEL);
			this.wheelHorizontalRadio.setSelected(type == TTransMouseAction.Type.WHEEL2);
			this.wheelDeltaBox.setSelectedItem(action.getWheelDelta());
			if (this.emulationHelper != null) {
				this.emulationHelper.loadMouseAction(action);
			}
			// The validate-only run sends nothing but shows warnings for incomplete loaded data.
			// active is set only after loading finishes.
			sendOutgoingAction(true);
			updateVisibility();
			this.active = true;
		}
		finally
		{
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}
	}

	/**
	 * Resets to defaults: position mode at 0,0 on PRIMARY, left button click without position,
	 * vertical wheel delta "10". active becomes false, so edits are ignored until activate or
	 * applyValue.
	 */
	@Override
	public final void refresh()
	{
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		try {
			this.active = false;
			this.movementRadio.setSelected(false);
			// Selecting positionRadio deselects the other mode radios through their shared
			// ButtonGroup, wheelRadio included.
			this.positionRadio.setSelected(true);
			this.buttonRadio.setSelected(false);
			this.buttonRadio.setSelected(false);
			this.horizontalMovementBox.setSelectedItem("0");
			this.verticalMovementBox.setSelectedItem("0");
			this.positionReferenceBox.setSelectedItem(MouseJNI.PointOfReference.PRIMARY);
			this.positionXBox.setSelectedItem("0");
			this.positionYBox.setSelectedItem("0");
			this.buttonReferenceBox.setSelectedItem(MouseJNI.PointOfReference.PRIMARY);
			this.buttonXBox.setSelectedItem("0");
			this.buttonYBox.setSelectedItem("0");
			this.buttonPositionCheckBox.setSelected(false);
			for (int i = 0; i < this.buttonRadios.length; i++)
			this.buttonRadios[i].setSelected(i == 0);
			this.clickRadio.setSelected(true);
			this.buttonDownRadio.setSelected(false);
			this.buttonUpRadio.setSelected(false);
			this.wheelVerticalRadio.setSelected(true);
			this.wheelHorizontalRadio.setSelected(false);
			this.wheelDeltaBox.setSelectedItem("10");
			if (this.emulationHelper != null)
			this.emulationHelper.clearTarget();
		}
		finally
		{
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}
	}

	/**
	 * Registers for window callbacks only while active, so notifyResized and the other callbacks
	 * reach this panel only between activate and deactivate2.
	 */
	@Override
	public final void activate() {
		this.active = true;
		if (this.emulationHelper != null)
			this.emulationHelper.setEventsEnabled(this.active);
		EventDispatcher.getInstance().addWindowCallbacks(this);
		updateVisibility();
	}

	/**
	 * Unregisters the callbacks and cancels any running capture without committing it.
	 */
	@Override
	public final void deactivate2() {	
		this.active = false;
		if (this.emulationHelper != null)
			this.emulationHelper.setEventsEnabled(this.active);
		EventDispatcher.getInstance().removeWindowCallbacks(this);
		cancelCapture();
	}

	/**
	 * Called once a target window is picked. Native capture stops at once, and a ForcedUpdateTask
	 * for this panel is scheduled through SwingUtils.runLater with a delay of 100.
	 */
	@Override
	public final void notifyLayoutChanged(int windowHandle, int processId, int controlId, int x, int y, int width, int height, String windowTitle)
	{
		Constants.logDebug(getClass(), new StringBuilder("OnTargetWindowSelected pos=(").append(x).append(",").append(y).append(")").toString());

		MouseJNI.stopCaptureMouse();
		SwingUtils.runLater(new ForcedUpdateTask(this), 100);
	}

	/**
	 * Stops native capture directly, then cancelCapture clears the capturing flag and restores the
	 * earlier X/Y values.
	 */
	@Override
	public final void notifyClosed()
	{
		Constants.logDebug(getClass(), "OnTargetWindowCanceled");
		MouseJNI.stopCaptureMouse();
		cancelCapture();
	}

	@Override
	public final void notifyResized(int x, int y)
	{
		// Coordinates are forwarded only while active, in position or button mode, and while
		// capturing or targeting a window. They are handed to the event dispatch thread as a
		// CapturePositionTask.
		if (((this.capturing) || ((this.emulationHelper != null) && (this.emulationHelper.isWindowTargetEnabled()))) && (this.active) && 
			((this.positionRadio.isSelected()) || (this.buttonRadio.isSelected())))
		SwingUtilities.invokeLater(new CapturePositionTask(this, x, y));
	}
}
