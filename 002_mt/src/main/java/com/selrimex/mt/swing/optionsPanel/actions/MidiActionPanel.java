/*
 * Edits a MIDI-message action of the selected translator, for the incoming or outgoing side chosen
 * by the constructor flag. Each edit of the MIDI or description field, and each click on the
 * description or swallow checkbox, calls refreshTranslation. That method writes the action through
 * MTHighLevel for the selected track and preset, then shows either the message's decoded name or
 * an inline error. The capture checkbox registers the text area with MessageLog so logged messages
 * appear there, and a click on a line copies it into the MIDI field. populate loads an existing
 * action, and clearFields resets the fields and stops capture.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransMidiAction;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.TrackSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.LineHighlightTextArea;
import com.selrimex.mt.swing.lookAndFeel.SplitGrip;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.midiports.AliasScope;
import com.selrimex.mt.swing.midiports.PortSelectionPanel;
import com.selrimex.mt.swing.midiports.Refreshable;
import com.selrimex.mt.swing.monitor.MessageLog;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MidiActionPanel
  extends KeyStrokeAction
  implements Refreshable, ActionListener, DocumentListener
{
  /**
   * Holds the capture checkbox state as last applied by toggleCapture. While it is true, the text
   * area is registered with MessageLog.
   */
  private boolean capturing;
  private JLabel valueLabel;
  
  /**
   * The flag is set before getTranslationHelper is called, because the port selection panel is
   * created from it on that first call. Registering this panel makes port changes call refresh.
   */
  public MidiActionPanel(boolean incoming)
  {
    this.incoming = incoming;
    getTranslationHelper().addRefreshListener(this);
  }
  
  @Override
  protected final void buildComponents()
  {
    setLayout(new VerticalStackLayout(3, true, false));
    Color color = UIManager.getColor("TableHeader.background");
    JPanel panel = PanelFactory.createVerticalPanel();
    panel.setBackground(color);
    JLabel label = new JLabel("MIDI message:");
    SwingUtils.makeBold(label);
    panel.add(label);
    getValueLabel().setMinimumSize(new Dimension(1, 1));
    panel.add(getValueLabel(), "variable");
    SwingUtils.setFixedHeight((Component) panel);
    add(panel);
    panel = PanelFactory.createVerticalPanel();
    panel.add(getMidiField(), "variable");
    getMidiField().setMinimumSize(new Dimension(0, 0));
    getMidiField().setMaximumSize(new Dimension(Integer.MAX_VALUE, PanelMetrics.ROW_HEIGHT));
    panel.add(getCaptureCheckBox());
    this.closePanel = PanelFactory.createPanel(null);
    // With a null layout the bounds are set by hand. The square button is 7 pixels larger than the
    // icon, so e.g. a 16-wide icon gives a 23-pixel button.
    int buttonSize = closeIcon.getIconWidth() + 7;
    this.closeButton = new JButton(closeIcon);
    // center the close button vertically within one row
    this.closeButton.setBounds(0, PanelMetrics.ROW_HEIGHT / 2 - buttonSize / 2, buttonSize, buttonSize);
    this.closePanel.add(this.closeButton);
    this.closePanel.setPreferredSize(new Dimension(15, 15));
    panel.add(this.closePanel);
    SwingUtils.setFixedHeightValue(panel, PanelMetrics.ROW_HEIGHT);
    add(panel);
    add(getScrollPane());
    // The grip sits under the scroll pane and is shown and hidden together with it by
    // setPanelVisible.
    this.tipCallout = new SplitGrip(getScrollPane(), GripPosition.UNDER_ASSOCIATE, 5);
    add(this.tipCallout);
    MidiActionPanel self = this;
    // The help text depends on direction: incoming text explains matching with variables, outgoing
    // text explains filling them into the output.
    if (self.helpLabel == null)
    {
      self.helpLabel = new HtmlLabel();
      if (self.incoming) {
        self.helpLabel.setText("Enter a MIDI message as a sequence of hexadecimal numbers. You can also use variables (pp, qq, ...) E.g. 90 4A pp will trigger on all Note On messages of key 4A with any velocity. The velocity will be available in the variable pp.");
      } else {
        self.helpLabel.setText("Enter a MIDI message as a sequence of hexadecimal numbers. You can also use variables (pp, qq, ...) E.g. 90 4A pp will output a Note On message with with velocity set to the value of variable pp.");
      }
    }
    add(self.helpLabel);
    panel = PanelFactory.createPanel(new BorderLayout());
    panel.add(getDescriptionCheckBox(), "West");
    panel.add(getDescriptionField(), "Center");
    SwingUtils.setFixedHeightValue(panel, PanelMetrics.ROW_HEIGHT);
    add(panel);
    // Only incoming actions get the swallow checkbox, since getSwallowCheckBox asserts the
    // incoming flag.
    if (this.incoming) {
      add(getSwallowCheckBox());
    }
    // Matches the capture area to the capturing flag, which is false unless capture is already on.
    // Hiding also clears the captured text.
    setPanelVisible(this.capturing);
    add(getTranslationHelper());
    updateDescriptionField();
    // The capture checkbox goes to actionPerformed and leads to toggleCapture. The other
    // checkboxes and both text fields lead to refreshTranslation.
    getCaptureCheckBox().addActionListener(this);
    getTextArea().addMouseListener(new CaptureClickListener(this));
    getDescriptionCheckBox().addActionListener(this); 
    getDescriptionField().getDocument().addDocumentListener(this); getMidiField().getDocument().addDocumentListener(this);
    if (this.incoming) {
      getSwallowCheckBox().addActionListener(this);
    }
    this.closeButton.addActionListener(new CancelCaptureListener(this));
  }
  
  /**
   * The capture checkbox only starts or stops capture. The description and swallow checkboxes
   * rewrite the translation and update the description field's enabled state.
   */
  public void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == getCaptureCheckBox())
    {
      toggleCapture();
    }
    else
    {
      refreshTranslation();
      updateDescriptionField();
    }
  }
  
  /**
   * All three document callbacks rebuild the translation on every change. A partly typed message
   * that createMIDITranslation rejects shows the error until the text parses.
   */
  public void changedUpdate(DocumentEvent event)
  {
    refreshTranslation();
  }
  
  public void insertUpdate(DocumentEvent event)
  {
    refreshTranslation();
  }
  
  public void removeUpdate(DocumentEvent event)
  {
    refreshTranslation();
  }
  
  @Override
  public final void refreshTranslation()
  {
    TrackSelection selection;
    // Does nothing unless the translator controller is unlocked and a valid track and preset are
    // selected.
    if ((TranslatorController.getInstance().isUnlocked()) && ((selection = TrackSelection.getInstance()).isValid())) {
      try
      {
        AppEnvironment.logInfo(getClass(), "CREATE ACTION MIDI setMIDITranslation(): " + getMidiField().getText());
        // When the description box is unchecked, an empty description is written, even if the
        // field still holds text.
        MTHighLevel.createMIDITranslation(selection.getTrackIndex(), selection.getPresetIndex(), this.incoming, getMidiField().getText(), getDescriptionCheckBox().isSelected() ? getDescriptionField().getText() : "");
        // The swallow flag is written in a separate call, and only for incoming actions.
        if (this.incoming) {
          MTHighLevel.setTranslatorSwallow(selection.getTrackIndex(), selection.getPresetIndex(), getSwallowCheckBox().isSelected());
        }
        // Reached only if both writes succeed. The translator is enabled, any earlier error
        // cleared and the decoded name shown.
        TranslatorController.getInstance().setEnabled(true);
        errorDisplay.clearError();
        showMidiName();
      }
      catch (Exception ex)
      {
        // Any exception becomes an inline error, with its message appended in parentheses when
        // non-empty; e.g. a message "x" gives "not a valid MIDI message (x)". The value label
        // keeps the previous name.
        String detail = "";
        String message;
        if ((message = ex.getLocalizedMessage()) != null && message.length() > 0) {
          detail = " (" + message + ")";
        }
        errorDisplay.showError("not a valid MIDI message" + detail);
        return;
      }
    }
  }
  
  /**
   * Asks MTHighLevel for a readable name of the field text. It is called after a successful write
   * and from populate.
   */
  private void showMidiName()
  {
    String name = MTHighLevel.getMidiStringName(getMidiField().getText());
    getValueLabel().setText(name);
  }
  
  /**
   * Resets all fields, leaves the description field disabled because its box is unchecked, hides
   * the capture area and stops capture.
   */
  @Override
  public final void clearFields()
  {
    getMidiField().setText("");
    getDescriptionCheckBox().setSelected(false);
    getDescriptionField().setText("");
    getValueLabel().setText("");
    updateDescriptionField();
    getCaptureCheckBox().setSelected(false);
    setPanelVisible(false);
    // The box was already unchecked when setPanelVisible ran, so that method skipped its own
    // toggle. This call is what unregisters the text area from MessageLog if capture was on.
    toggleCapture();
  }
  
  @Override
  protected final void populate(Object action)
  {
    TTransMidiAction midiAction;
    // The cast requires a TTransMidiAction and throws for any other action type.
    String text = (midiAction = (TTransMidiAction)action).getMidiString();
    getMidiField().setText(text);
    // Moving the caret to the start shows the beginning of a long message.
    getMidiField().setCaretPosition(0);
    showMidiName();
    text = midiAction.getDescription();
    MidiActionPanel self = this;
    String description = text;
    // A null or empty description leaves the box unchecked and the field empty.
    boolean hasDescription = description != null && !description.equals("");
    self.getDescriptionCheckBox().setSelected(hasDescription);
    self.getDescriptionField().setText(hasDescription ? description : "");
    self.updateDescriptionField();
    TrackSelection selection = TrackSelection.getInstance();
    if (this.incoming)
    {
      // The swallow box shows the inverse of the translator's output-original flag.
      boolean outputOriginal = MTHighLevel.isOutputOriginal(selection.getTrackIndex(), selection.getPresetIndex());
      getSwallowCheckBox().setSelected(!outputOriginal);
    }
    // Points the port selection panel at the same track and preset as the loaded action.
    getTranslationHelper().setActionSelection(selection.getTrackIndex(), selection.getPresetIndex());
  }
  
  private void updateDescriptionField()
  {
    getDescriptionField().setEnabled(getDescriptionCheckBox().isSelected());
  }
  
  private void setPanelVisible(boolean visible)
  {
    // The scroll pane's old visibility decides whether the ancestors need relayout. The close
    // panel, scroll pane and grip always switch together.
    boolean changed = getScrollPane().isVisible() != visible;
    this.closePanel.setVisible(visible);
    getScrollPane().setVisible(visible);
    this.tipCallout.setVisible(visible);
    if (!visible)
    {
      getTextArea().setText("");
      // Hiding while the box is still checked unchecks it and stops capture, so the text area
      // never stays registered while hidden.
      if (getCaptureCheckBox().isSelected())
      {
        getCaptureCheckBox().setSelected(false);
        toggleCapture();
      }
    }
    // relayout the enclosing containers when the capture area appears or disappears
    if (changed) {
      SwingUtils.revalidateAncestors(this, 4);
    }
  }
  
  /**
   * Hides the area, unchecks the box and stops capture. Calling it twice is harmless, because
   * toggleCapture acts only when state changes.
   */
  public final void hideCapture()
  {
    setPanelVisible(false);
    getCaptureCheckBox().setSelected(false);
    toggleCapture();
  }
  
  private void toggleCapture()
  {
    // Acts only when the checkbox differs from capturing, so repeated calls do nothing. Turning
    // capture off only unregisters the text area, and the area stays visible until
    // setPanelVisible(false).
    if (this.capturing != getCaptureCheckBox().isSelected())
    {
      this.capturing = getCaptureCheckBox().isSelected();
      if (this.capturing)
      {
        MessageLog.getInstance().addArea(getTextArea());
        setPanelVisible(true);
      }
      else
      {
        MessageLog.getInstance().removeArea(getTextArea());
      }
    }
  }
  
  /**
   * Created on first call. It is public so CaptureClickListener can write the clicked line into
   * it.
   */
  public final JTextField getMidiField()
  {
	  if (this.midiField == null)
    {
	  this.midiField = new JTextField();
	  this.midiField.setText(" ");
    }
	  return this.midiField;
  }
  
  private JTextField getDescriptionField()
  {
	  if (this.descriptionField == null)
    {
	  this.descriptionField = new JTextField();
	  this.descriptionField.setText("");
    }
	  return this.descriptionField;
  }
  
  private JCheckBox getCaptureCheckBox()
  {
	  if (this.captureCheckBox == null)
    {
	  this.captureCheckBox = new JCheckBox();
	  this.captureCheckBox.setText("Capture MIDI");
    }
	  return this.captureCheckBox;
  }
  
  private JCheckBox getDescriptionCheckBox()
  {
	  if (this.descriptionCheckBox == null)
    {
	  this.descriptionCheckBox = new JCheckBox();
	  this.descriptionCheckBox.setText("Description (optional): ");
    }
	  return this.descriptionCheckBox;
  }
  
  private JScrollPane getScrollPane()
  {
	  if (this.scrollPane == null)
    {
	  this.scrollPane = new JScrollPane(getTextArea());
	  this.scrollPane.setPreferredSize(new Dimension(20, 100));
    }
	  return this.scrollPane;
  }
  
  /**
   * Read-only and unwrapped, so each logged message stays on one text line. CaptureClickListener
   * copies one text line per click.
   */
  private JTextArea getTextArea()
  {
	  if (this.textArea == null)
    {
	  this.textArea = new LineHighlightTextArea();
	  this.textArea.setWrapStyleWord(false);
	  this.textArea.setLineWrap(false);
	  this.textArea.setEditable(false);
    }
	  return this.textArea;
  }
  
  private JLabel getValueLabel()
  {
    if (this.valueLabel == null)
    {
      this.valueLabel = new JLabel();
    }
    return this.valueLabel;
  }
  
  private JCheckBox getSwallowCheckBox()
  {
    // Valid only for incoming panels, checked when assertions are enabled. The nested
    // getSwallowCheckBox call returns the field just assigned, so it does not recurse.
    assert this.incoming;
    if (this.swallowCheckBox == null)
    {
      this.swallowCheckBox = new JCheckBox();
      this.swallowCheckBox.setText("Swallow MIDI message, do not pass on to routed ports");
      PanelFactory.setFixedHeight(getSwallowCheckBox(), PanelMetrics.ROW_HEIGHT);
    }
    return this.swallowCheckBox;
  }
  
  /**
   * Created once with the direction flag and ACTION alias scope. The constructor's call is
   * normally the one that creates it.
   */
  public final PortSelectionPanel getTranslationHelper()
  {
	  PortSelectionPanel helper;
    if ((helper = this.translationHelper) == null)
    {
    	helper = (this.translationHelper = new PortSelectionPanel(this.incoming, AliasScope.ACTION));
    }
    return helper;
  }
  
  /**
   * Refreshable callback from the port selection panel. It rebuilds the translation with the
   * current field values.
   */
  public final void refresh()
  {
    refreshTranslation();
  }
  
  static
  {
    // Loads the close icon once for all instances. Any failure, including an Error, leaves
    // closeIcon null.
    try
    {
      closeIcon = ImageLoader.loadImageIcon("/icons/panel_icon_close.gif");
    }
    catch (Throwable ex)
    {
      closeIcon = null;
    }
  }
  
  private boolean incoming = false;
  private JLabel helpLabel = null;
  private JTextField midiField = null;
  private JTextField descriptionField = null;
  private JCheckBox captureCheckBox = null;
  private JCheckBox descriptionCheckBox = null;
  private JScrollPane scrollPane = null;
  /**
   * Package-visible so CaptureClickListener can read its selection and lines directly. Inside the
   * panel it is reached through getTextArea, which creates it.
   */
  JTextArea textArea = null;
  private static ImageIcon closeIcon;
  private JCheckBox swallowCheckBox = null;
  private PortSelectionPanel translationHelper;
  private JButton closeButton;
  private JPanel closePanel;
  private SplitGrip tipCallout;
}
