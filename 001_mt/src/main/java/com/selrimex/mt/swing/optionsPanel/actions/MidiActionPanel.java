/*
 * Edits a translator's MIDI action: a type combo chooses either a simple message editor or a raw
 * message panel, and apply() writes the shown values, the description, the swallow flag (multiple
 * case) and the ports for the current TranslatorSelection. refresh() and applyValue() work in the
 * other direction and load the controls while suppressDepth is raised, so the action and document
 * callbacks those updates trigger skip apply(). A capture list backed by MidiCaptureListModel
 * shows captured messages; choosing a row writes that message into the translator and reloads the
 * editor. A class-wide instance slot lets only one panel show its capture list at a time. The
 * small Action and Runnable classes in this package call back into the package-private members.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransMidiAction;
import com.selrimex.mt.jni.TTransMidiAction.SimpleType;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.alias2.AliasScope;
import com.selrimex.mt.swing.alias2.MidiPortPanel;
import com.selrimex.mt.swing.alias2.PortSelectionListener;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.HorizontalLine;
import com.selrimex.mt.swing.lookAndFeel.ResizeGrip;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class MidiActionPanel extends ActionPanel
implements PortSelectionListener, ActionListener, DocumentListener, ListSelectionListener, MouseListener, PopupMenuListener
{	

	/**
	 * Package-private so RefreshActionRunnable can revalidate around it; its selected SimpleType
	 * decides which editor panel is shown and how apply() commits.
	 */
	JComboBox actionTypeCombo;
	private JTextField descriptionField;
	private JButton optionsButton;
	private JCheckBox captureCheckBox;
	/**
	 * Package-private so DescriptionSetRunnable can tick it; while it is unticked, apply() stores
	 * an empty description whatever the field holds.
	 */
	JCheckBox descriptionCheckBox;
	private JScrollPane captureScrollPane;
	private JList actionList;
	private JCheckBox swallowCheckBox;
	private MidiPortPanel translatorAction;
	private JButton closeButton;
	private RawMidiActionPanel outgoingPanel;
	private MidiActionEditor incomingPanel;
	/**
	 * A nesting counter rather than a flag: refresh(), applyValue() and DescriptionSetRunnable
	 * each raise it in try and lower it in finally, so callbacks stay muted until the outermost
	 * update ends.
	 */
	volatile int suppressDepth;
	private MidiCaptureListModel captureModel;
	private ResizeGrip capturePanel;
	private JCheckBoxMenuItem rawCaptureItem;
	private JCheckBoxMenuItem timingCaptureItem;
	private JPopupMenu captureMenu;

    private static ImageIcon closeIcon = null;
	private static ImageIcon settingsIcon = null;
	
	/**
	 * The panel whose capture list is currently shown, or null; it is read and written only inside
	 * setCaptureVisible under the class lock.
	 */
	private static MidiActionPanel instance = null;
	
	/**
	 * If loading throws, the error is dropped and any icon not yet loaded stays null, so its
	 * button is built without an image.
	 */
	static
	{
		try
		{
			closeIcon=com.selrimex.mt.swing.ImageLoader.loadIcon("/icons/icon_close_11.png");
			settingsIcon=com.selrimex.mt.swing.ImageLoader.loadIcon("/icons/icon_settings_13.png");
		}
		catch(Throwable t)
		{
			
		}
		instance = null;
	}
	
	
	
	/**
	 * Registers for port selection changes, so picking specific or default ports runs apply().
	 */
	public MidiActionPanel(boolean multiple)
	{
		super(multiple);
		getTranslatorAction().addPortListener(this);
	}	
	
	@Override
	public final TTransType getType()
	{
		return TTransType.ttMidi;
	}
	
	@Override
	protected final void buildContent()
	{
		// Rows are added top to bottom: the caption row, the capture list with its resize grip,
		// both editor panels, the description row, the swallow box (multiple case only), then the
		// port panel.
		setLayout(new VerticalVariableLayout(3, true,false));
		JPanel captionPanel=SwingUtils.createStackPanel();
		captionPanel.setPreferredSize(new Dimension(1, LayoutMetrics.rowHeight));
		captionPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, LayoutMetrics.rowHeight));
		DefaultComboBoxModel cbm=new DefaultComboBoxModel(SimpleType.selectableValues);
		actionTypeCombo=MidiActionEditor.createComboBox(this, SimpleType.NoteOn, cbm);
		actionTypeCombo.putClientProperty("BomeComboBox.selectBottom", true);
		actionTypeCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
		actionTypeCombo.setMinimumSize(new Dimension(40,LayoutMetrics.rowHeight));
		// Pinning the maximum width to the preferred width lets the glue after the combo, not the
		// combo itself, take the spare row space.
		actionTypeCombo.setMaximumSize(new Dimension(actionTypeCombo.getPreferredSize().width,LayoutMetrics.rowHeight));
		captionPanel.add(actionTypeCombo, "variable");
		captionPanel.add(Box.createHorizontalGlue(), "variable");		
		captionPanel.add(getCaptureCheckBox(), "variable");		
		captionPanel.add(getOptionsButton(), "variable");		
		captionPanel.add(getCloseButton(), "variable");		
		
		add(captionPanel);
		
		add(getCaptureScrollPane());
		// The grip keeps the capture list height under a different preference key for the multiple
		// and single cases.
		capturePanel = new ResizeGrip(getCaptureScrollPane(), GripPosition.UNDER_ASSOCIATE, 5);
		if(multiple)
		{
			capturePanel.setPreferenceKey(SettingKey.keyEditWindowTranslatorSizeMIDICaptureIn);
		}
		else
		{
			capturePanel.setPreferenceKey(SettingKey.keyEditWindowTranslatorSizeMIDICaptureOut);
		}
		add(capturePanel);
		incomingPanel = new MidiActionEditor(isMultiple(), parentPanel);		
		add(incomingPanel);		
		outgoingPanel = new RawMidiActionPanel(isMultiple(), parentPanel);		
		add(outgoingPanel);		
		add(new HorizontalLine());
		JPanel descriptionPanel=SwingUtils.createPanel(new BorderLayout());
		descriptionPanel.add(getDescriptionCheckBox(), BorderLayout.WEST);
		descriptionPanel.add(getDescriptionField(), BorderLayout.CENTER);
		SwingUtils.setFixedHeight(descriptionPanel, LayoutMetrics.rowHeight);
		add(descriptionPanel);
		if(multiple)
		{
			add(getSwallowCheckBox());
		}
		// Initial visibility of the capture controls follows whether the model is already
		// capturing.
		setCaptureVisible(getCaptureModel().isCapturing());
		add(new HorizontalLine());
		add(getTranslatorAction());
		incomingPanel.updateEnabled();
		
		
		getCaptureCheckBox().addActionListener(this);
		getActionList().setComponentPopupMenu(getCaptureMenu());
		getOptionsButton().setComponentPopupMenu(getCaptureMenu());
		// One Alt-C action is shared by the list, the description controls, the message area and
		// the check boxes, so the shortcut toggles capture from any of them.
		Action toggleCaptureAction = new ToggleCaptureAction(this);
		bindKey(getActionList(), KeyEvent.VK_C, KeyEvent.ALT_MASK, "toggleCapture", toggleCaptureAction);
		bindKey(getDescriptionCheckBox(), KeyEvent.VK_C, KeyEvent.ALT_MASK, "toggleCapture", toggleCaptureAction);
		bindKey(outgoingPanel.getMessageArea(), KeyEvent.VK_C, KeyEvent.ALT_MASK, "toggleCapture", toggleCaptureAction);
		bindKey(getDescriptionField(), KeyEvent.VK_C, KeyEvent.ALT_MASK, "toggleCapture", toggleCaptureAction);
		bindKey(getCaptureCheckBox(), KeyEvent.VK_C, KeyEvent.ALT_MASK, "toggleCapture", toggleCaptureAction);
		if(multiple)
		{
			bindKey(getSwallowCheckBox(), KeyEvent.VK_C, KeyEvent.ALT_MASK, "toggleCapture", toggleCaptureAction);
		}
		// Space on the list flips the capture box and syncs the model; Enter applies the selected
		// row and then closes; Escape closes from the list or the raw message area.
		Action selectAction = new CaptureToggleAction(this);
		bindKey(getActionList(), KeyEvent.VK_SPACE, 0, "select", selectAction);
		Action selectAndCloseAction = new SelectAndCloseAction(this);
		bindKey(getActionList(), KeyEvent.VK_ENTER, 0, "selectAndClose", selectAndCloseAction);
		Action cancelAction = new CancelCaptureAction(this);
		bindKey(getActionList(), KeyEvent.VK_ESCAPE, 0, "cancel", cancelAction);
		bindKey(outgoingPanel.getMessageArea(), KeyEvent.VK_ESCAPE, 0, "cancel", cancelAction);
		getDescriptionCheckBox().addActionListener(this);
		getDescriptionField().getDocument().addDocumentListener(this);
		if(multiple)
		{
			getSwallowCheckBox().addActionListener(this);
		}
		getActionList().addListSelectionListener(this);
		getActionList().addMouseListener(this);
		closeButton.addActionListener(this);
		getOptionsButton().addActionListener(this);			
	}
	
	/**
	 * getInputMap() with no argument is the WHEN_FOCUSED map, so each binding fires only while
	 * that component itself has focus.
	 */
	private static void bindKey(JComponent component, int charCode, int modifier, String name, Action action)
	{
		component.getInputMap().put(KeyStroke.getKeyStroke(charCode, modifier), name);
		component.getActionMap().put(name, action);
	}
	
	/**
	 * Writes the selected captured message into the current translator through applyMIDI, then
	 * refreshes the parent and marks the document changed. Nothing happens when no row is selected
	 * or no translator is chosen, and any exception is logged rather than thrown.
	 */
	final void applySelection()
	{
	    try
		{

			final TTransMidiAction midiAction = ((TTransMidiAction)getActionList().getSelectedValue());
			final TranslatorSelection selection = TranslatorSelection.getInstance();
			if (selection.hasTranslatorIndex() && midiAction != null)
			{
				midiAction.applyMIDI(selection.getPresetIndex(), selection.getTranslatorIndex(), isMultiple());
				parentPanel.refresh();
				EditorStateManager.getInstance().markChanged();
			}
		}
	    catch(Exception ex)
	    {
	        Constants.logError(getClass(), "Capture MIDI: error selecting midi message: " + ex.getMessage());
	        ex.printStackTrace();
	    }
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The close button is checked before suppressDepth, so it is handled even while an update
		// has callbacks muted.
		if(event.getSource() == closeButton)
		{
			stopAndHideCapture2();
			return;
		}
		// Every other source is ignored while refresh(), applyValue() or DescriptionSetRunnable is
		// changing controls.
		if(suppressDepth != 0)
		{
			return;
		}
		if(event.getSource() == rawCaptureItem)
		{
			getCaptureModel().setCaptureRaw(rawCaptureItem.isSelected());
			return;
		}
		if(event.getSource() == timingCaptureItem)
		{
			getCaptureModel().setCaptureTimingMessages(timingCaptureItem.isSelected());
			return;
		}		
		if(event.getSource() == optionsButton)
		{
			getCaptureMenu().show(optionsButton, 10, 10);
			return;
		}		
		// Ticking or unticking the box shows the capture list either way, then starts or stops
		// capture to match the box.
		if(event.getSource() == getCaptureCheckBox())
		{
			setCaptureVisible(true);
			syncCaptureState();
			return;
		}
		// A type change commits at once; RefreshActionRunnable then runs later on the event thread
		// to reload the editor for the new type, apply again and relayout.
		if(event.getSource() == actionTypeCombo)
		{
			apply();
			SwingUtilities.invokeLater(new RefreshActionRunnable(this));
			return;
		}
		// Any other source, such as the description or swallow box, commits and then updates the
		// simple editor's enabled state.
		apply();
		incomingPanel.updateEnabled();
	}
	

	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Only a settled selection is acted on, and only while the capture list is visible; the
		// chosen message is written to the translator, then the editor reloads from it.
		if (event.getValueIsAdjusting()) {
			return;
		}
		if (getCaptureScrollPane().isVisible()) {
			applySelection();
			showSelectedAction();				
		}
		
	}
	
	/**
	 * Returns false only when RawMIDI is selected, and true for every simple type and for no
	 * selection; callers branch on this value.
	 */
	private boolean isRawMidi()
	{
		if (actionTypeCombo.getSelectedItem() == TTransMidiAction.SimpleType.RawMIDI)
		{
			return false;
		}
		return true;
	}	
	
	@Override
	public void changedUpdate(DocumentEvent event)
	{
		// Insert and remove events are routed here as well. Typing into the field while its box is
		// unticked hands the work to DescriptionSetRunnable, which ticks the box and then runs
		// apply(); otherwise the text is applied at once. Example: typing "a" into an empty field
		// with the box clear queues the runnable instead of calling apply() now.
		if(suppressDepth == 0)
		{
			if(descriptionField.getText().length() > 0 && !descriptionCheckBox.isSelected())
			{
				SwingUtilities.invokeLater(new DescriptionSetRunnable(this));
			}
			else
			{
				apply();
			}
		}
	}

	@Override
	public void insertUpdate(DocumentEvent event)
	{
		changedUpdate(event);
	}

	@Override
	public void removeUpdate(DocumentEvent event)
	{
		changedUpdate(event);
	}

	@Override
	public final void apply()
	{
		// Nothing is written while the editor state manager has updates disabled or no translator
		// is selected.
		if(!EditorStateManager.getInstance().isUpdatesEnabled())
		{
			return;
		}
		TranslatorSelection selection = TranslatorSelection.getInstance();
		if(!selection.hasTranslatorIndex())
		{
			return;
		}
		boolean somethingChanged = false;
		// RawMIDI (isRawMidi() false) commits through the raw panel, whose applyAction reports
		// whether anything changed. Simple types commit through the editor and take
		// parentPanel.isMessageHidden() as the change flag.
		if (!isRawMidi())
		{
			Constants.logInfo(getClass(), "CREATE ACTION MIDI commit(): RawMIDI ");
			// Raw MIDI
			somethingChanged = outgoingPanel.applyAction();
		}
		else
		{
			Constants.logInfo(getClass(), "CREATE ACTION MIDI commit(): SimpleMIDI ");
			// Simple MIDI
			incomingPanel.commitAction((TTransMidiAction.SimpleType) actionTypeCombo.getSelectedItem());
			somethingChanged = parentPanel.isMessageHidden();
		}
		// The description is written on every apply, as an empty string when its box is unticked;
		// the swallow flag is written only in the multiple case.
		TTransMidiAction.setDescription(selection.getPresetIndex(), selection.getTranslatorIndex(), multiple, getDescriptionCheckBox().isSelected() ? getDescriptionField().getText() : "");
		if(multiple)
		{
			TranslatorJNI.setTranslatorSwallow(selection.getPresetIndex(), selection.getTranslatorIndex(), getSwallowCheckBox().isSelected());
		}
		// The parent refresh and the change mark happen only when the chosen branch reported a
		// change.
		if (somethingChanged)
		{
			parentPanel.refresh();
			EditorStateManager.getInstance().markChanged();
		}
	}
	
	@Override
	public final void refresh()
	{
		// Resets the controls with callbacks muted. It defaults the type to NoteOn when none is
		// set and shows the panel for that type. It clears the description, unticks capture and
		// hides the list, which stops capture if it was running. Finally it reloads the port panel
		// for the current selection.
		suppressDepth++;
		try
		{
			Constants.logDebug(getClass(), "reset()");
			if(actionTypeCombo.getSelectedItem() == null)
			{
				actionTypeCombo.setSelectedItem(TTransMidiAction.SimpleType.NoteOn);
			}
			outgoingPanel.setVisible(!isRawMidi());
			outgoingPanel.clear();
			incomingPanel.setVisible(isRawMidi());
			getDescriptionCheckBox().setSelected(false);
			getDescriptionField().setText("");
			
			if(isRawMidi())
			{
				// The simple editor is cleared with a null action for the current type; the raw
				// panel was already cleared above.
				incomingPanel.updateFromAction(null, (SimpleType) actionTypeCombo.getSelectedItem());
			}
			incomingPanel.updateEnabled();
			getCaptureCheckBox().setSelected(false);
			setCaptureVisible(false);
			syncCaptureState();
			TranslatorSelection selection = TranslatorSelection.getInstance();
			getTranslatorAction().onActionChanged(selection.getPresetIndex(), selection.getTranslatorIndex());
		}
		finally
		{
			suppressDepth--;
		}
	}

	@Override
	public final void deactivate2()
	{
		Constants.logDebug(getClass(), "deactivate()");
		// Only the port panel is reset here; the editor fields keep their values.
		getTranslatorAction().resetToDefault();
	}

	/**
	 * Loads the current translator's action into the editor. It is skipped when the preset or
	 * translator index is negative, and load errors are reported rather than thrown.
	 */
	protected final void showSelectedAction()
	{
		TranslatorSelection selection = TranslatorSelection.getInstance();
		if(selection.getPresetIndex() < 0 || selection.getTranslatorIndex() < 0)
		{
			return;
		}
		try
		{
			applyValue(new TTransMidiAction(selection.getPresetIndex(), selection.getTranslatorIndex(), isMultiple()));
		}
		catch(Exception ex)
		{
			MidiTranslator.reportError("display action", "", ex);
		}
	}
	
	@Override
	protected final void applyValue(Object value)
	{
		// Values that are not TTransMidiAction are ignored.
		if(!(value instanceof TTransMidiAction))
		{
			return;
		}
		suppressDepth++;
		try
		{
			final TTransMidiAction action = (TTransMidiAction) value;
			final SimpleType type = action.getSimpleType();
			// Any action event this triggers reaches actionPerformed while suppressDepth is raised
			// and is therefore ignored.
			if (type != actionTypeCombo.getSelectedItem())
			{
				actionTypeCombo.setSelectedItem(type);
			}
			final boolean isSimpleMidi = type != SimpleType.RawMIDI;
			// Toggle panels.
			boolean doFocus = false;
			if(isSimpleMidi && outgoingPanel.isVisible())
			{
				doFocus = SwingUtils.hasFocusWithin(outgoingPanel);
			}
			else if(!isSimpleMidi && incomingPanel.isVisible())
			{
				doFocus = SwingUtils.hasFocusWithin(incomingPanel);
			}
			if(doFocus)
			{
				actionTypeCombo.requestFocusInWindow();
			}
			if (isSimpleMidi) {
				incomingPanel.setVisible(true);
				outgoingPanel.setVisible(false);				
			} else {
				outgoingPanel.setVisible(true);
				incomingPanel.setVisible(false);	
			}
			if(doFocus)
			{
				SwingUtils.focusFirstFocusable(isSimpleMidi ? incomingPanel : outgoingPanel);
			}
			if (isSimpleMidi)
			{
				incomingPanel.updateFromAction(action, type);
			}
			else
			{
				outgoingPanel.loadAction(action);
			}
			final String description = action.getDescription();
			// A null or empty description leaves the box unticked and the field empty.
			final boolean hasDescription = description != null && !description.equals("");
			getDescriptionCheckBox().setSelected(hasDescription);
			SwingUtils.setTextKeepCaret(getDescriptionField(), hasDescription ? description : "");
			incomingPanel.updateEnabled();
			TranslatorSelection selection = TranslatorSelection.getInstance();
			if(multiple)
			{
				// The swallow flag is read back only in the multiple case, matching where apply()
				// writes it.
				boolean swallow = TranslatorJNI.getSwallow(selection.getPresetIndex(), selection.getTranslatorIndex());
				getSwallowCheckBox().setSelected(swallow);
			}
			getTranslatorAction().onActionChanged(selection.getPresetIndex(), selection.getTranslatorIndex());
			// Clearing the list selection after a load means that choosing the same captured row
			// again produces a new selection event.
			if(getCaptureScrollPane().isVisible())
			{
				getActionList().clearSelection();
			}
		}
		finally
		{
			suppressDepth--;
		}
	}
	
	/**
	 * Shows or hides the capture list, the close and options buttons and the grip. A class-wide
	 * slot keeps one panel showing capture at a time: showing here stops and hides the previous
	 * holder, and hiding releases the slot. Only the slot holder closes the model's capture. If
	 * focus is on a control about to be hidden, it moves to the type combo for simple types or to
	 * the raw message area for RawMIDI. Layout is revalidated only on an actual change, and the
	 * list gets focus when it is newly shown.
	 */
	private void setCaptureVisible(boolean visible) {
		final boolean changed = getCaptureScrollPane().isVisible() != visible;
		boolean weHaveCapture = false;
		Constants.logDebug(getClass(), "isIncoming=" + isMultiple() + ": showCapturePanel(" + visible + ") + changed=" + changed);
		if (changed) {
			synchronized (MidiActionPanel.class) {
				if(visible)
				{
					if(instance != null && instance != this)
					{
						instance.stopAndHideCapture2();
					}
					instance = this;
				}
				else if(instance == this)
				{
					instance = null;
					weHaveCapture = true;
				}
			}
		}
		if(!visible && changed && (closeButton.hasFocus() || getActionList().hasFocus() || getCaptureCheckBox().hasFocus()))
		{
			if(isRawMidi())
			{
				actionTypeCombo.requestFocusInWindow();
			}
			else
			{
				outgoingPanel.getMessageArea().requestFocusInWindow();
			}
		}
		getCloseButton().setVisible(visible);
		getCaptureScrollPane().setVisible(visible);
		getOptionsButton().setVisible(visible);
		capturePanel.setVisible(visible);
		// When hiding, a ticked capture box is unticked; the model is synced and closed only if
		// this panel held the slot.
		if(!visible)
		{
			if(getCaptureCheckBox().isSelected())
			{
				getCaptureCheckBox().setSelected(false);
				if(weHaveCapture)
				{
					syncCaptureState();
				}
			}
			if(weHaveCapture)
			{
				getCaptureModel().closeCapture();
			}
		}

		if (changed) {
			SwingUtils.revalidateAncestor(this, 4);
		}
		if(visible && changed)
		{
			getActionList().requestFocusInWindow();
		}
	}
	
	/**
	 * Hides the list first, then unticks and syncs, so capture stops even when this panel did not
	 * hold the slot. It is reached from Escape, Enter, the close button, a double click and
	 * another panel taking the slot.
	 */
	public final void stopAndHideCapture2()
	{
		Constants.logDebug(getClass(), "isIncoming=" + isMultiple() + ": stopAndHideCapture()");
		setCaptureVisible(false);
		getCaptureCheckBox().setSelected(false);
		syncCaptureState();
	}
	
	/**
	 * Driven by Alt-C. Stopping leaves the list visible; starting ticks the box, starts the model
	 * and then shows the list.
	 */
	public final void toggleCapture()
	{
		if(getCaptureModel().isCapturing())
		{
			Constants.logDebug(getClass(), "isIncoming=" + isMultiple() + ": stopCapture()");
			getCaptureCheckBox().setSelected(false);
			syncCaptureState();
		}
		else
		{
			Constants.logDebug(getClass(), "isIncoming=" + isMultiple() + ": startCapture()");
			getCaptureCheckBox().setSelected(true);
			syncCaptureState();
			setCaptureVisible(true);
		}
	}

	/**
	 * Starts or stops the model only when its state differs from the box, so repeated calls do
	 * nothing.
	 */
	final void syncCaptureState()
	{
		if(getCaptureModel().isCapturing() != getCaptureCheckBox().isSelected())
		{
			if(getCaptureCheckBox().isSelected())
			{
				Constants.logDebug(getClass(), "isIncoming=" + isMultiple() + ": starting capture");
				getCaptureModel().startCapture();
			}
			else
			{
				Constants.logDebug(getClass(), "isIncoming=" + isMultiple() + ": stopping capture");
				getCaptureModel().stopCapture();
			}
		}
	}
	
	private JTextField getDescriptionField() {
		if (descriptionField == null) {
			descriptionField = new JTextField();
			descriptionField.setText("");
		}
		return descriptionField;
	}

	private JButton getCloseButton() {
		if (closeButton == null) {
			closeButton = new JButton(closeIcon);
			SwingUtils.setFixedSize(closeButton, LayoutMetrics.rowHeight, LayoutMetrics.rowHeight);
			closeButton.setToolTipText("close the capture panel | ESC");
		}
		return closeButton;
	}

	final JCheckBox getCaptureCheckBox() {
		if (captureCheckBox == null) {
			captureCheckBox = new JCheckBox();
			captureCheckBox.setText("Capture MIDI");
			captureCheckBox.setToolTipText("capture MIDI messages | Alt-C");
			captureCheckBox.setMinimumSize(new Dimension(40,LayoutMetrics.rowHeight));
			captureCheckBox.setMaximumSize(new Dimension(captureCheckBox.getPreferredSize().width,LayoutMetrics.rowHeight));
		}
		return captureCheckBox;
	}

	private JButton getOptionsButton() {
		if (optionsButton == null) {
			optionsButton = new JButton(settingsIcon);
			optionsButton.setToolTipText("Capture Options");
			SwingUtils.setFixedSize(optionsButton, LayoutMetrics.rowHeight, LayoutMetrics.rowHeight);
		}
		return optionsButton;
	}
	
	private JCheckBoxMenuItem createMenuItem(String text)
	{
		JCheckBoxMenuItem rv = new JCheckBoxMenuItem(text);
		rv.addActionListener(this);
		return rv;
	}
	
	/**
	 * Builds the menu on the first call and points rawCaptureItem and timingCaptureItem at its
	 * items; later calls return the same menu.
	 */
	private JPopupMenu getCaptureMenu() 
	{
		if(captureMenu == null)
		{
			JPopupMenu rv = new JPopupMenu();
			rv.add(rawCaptureItem = createMenuItem("Raw Capture"));
			rv.add(timingCaptureItem = createMenuItem("Capture Timing Messages"));
			// The popup listener refreshes both items' ticks from the capture settings each time
			// the menu opens.
			rv.addPopupMenuListener(this);
			captureMenu = rv;
		}
		return captureMenu;
	}

	private JCheckBox getDescriptionCheckBox() {
		if (descriptionCheckBox == null) {
			descriptionCheckBox = new JCheckBox();
			descriptionCheckBox.setText("Description (optional): ");
		}
		return descriptionCheckBox;
	}	
	
	private JScrollPane getCaptureScrollPane() {
		if (captureScrollPane == null) {
			captureScrollPane = new JScrollPane(getActionList());
			captureScrollPane.setPreferredSize(new Dimension(20, 100));
			getCaptureModel().setScrollPane(captureScrollPane);
		}
		return captureScrollPane;
	}
	
	private JList getActionList()
	{
		if(actionList == null)
		{
			actionList = new JList(getCaptureModel());
		}
		return actionList;
	}

	/**
	 * One capture model per panel, created on first use with the multiple flag; the list, scroll
	 * pane and capture controls all reach it through this getter.
	 */
	private MidiCaptureListModel getCaptureModel()
	{
		if(captureModel == null)
		{
			captureModel = new MidiCaptureListModel(isMultiple());
		}
		return captureModel;
	}	
	
	private JCheckBox getSwallowCheckBox() {
		// Valid only when multiple is true; every caller checks multiple first.
		assert multiple;
		if (swallowCheckBox == null) {
			swallowCheckBox = new JCheckBox();
			swallowCheckBox.setText("Swallow MIDI message, do not pass on to routed ports");
			// The nested getter call returns the field just assigned, so no second box is created.
			SwingUtils.setFixedHeight(getSwallowCheckBox(), LayoutMetrics.rowHeight);
		}
		return swallowCheckBox;
	}	
	
	public final MidiPortPanel getTranslatorAction() {
		if (translatorAction == null) {
			translatorAction = new MidiPortPanel(multiple, AliasScope.ACTION);
			// The port panel's filter key differs between the multiple and single cases.
			translatorAction.applyFilter(multiple ? SettingKey.keyEditWindowTranslatorSizeMIDIIn : SettingKey.keyEditWindowTranslatorSizeMIDIOut);
		}
		return translatorAction;
	}

	@Override
	public final void onSpecificPortsSelected() {
		apply();
	}

	@Override
	public final void onDefaultPortsSelected() {
		apply();
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent event)
	{
		// Ticks are read from MidiCaptureListModel's class-level settings, while toggling an item
		// writes through this panel's model in actionPerformed.
		rawCaptureItem.setSelected(MidiCaptureListModel.isCaptureRaw());
		timingCaptureItem.setSelected(MidiCaptureListModel.isCaptureTimingMessages());
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
	{
		
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent event)
	{
		
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// A double click closes the capture list; the chosen row itself is applied through
		// valueChanged when the selection changes.
		if(e.getClickCount() == 2)
		{
			stopAndHideCapture2();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		
	}
}
