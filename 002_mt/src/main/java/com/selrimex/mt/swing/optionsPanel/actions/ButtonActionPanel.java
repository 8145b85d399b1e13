/*
 * Edits one tablet button action, either an express key or a pen button depending on the
 * ButtonKind passed in. It uses an index combo listing 1 to the kind's item count and a pair of
 * press/release radio buttons. load copies a stored action into these controls, commit resets
 * them, and handlePen reads them back to create the translation through TabletJNI for the current
 * track and preset. Each combo or radio change goes through actionPerformed to the listener's
 * onPanelChanged, which is how the owning panel reaches handlePen. updateHint asks the listener
 * for a prompt while neither radio is selected.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.TTransTabletAction$PenPosition;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.TrackSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class ButtonActionPanel extends TabletActionPanel implements ActionListener
{
  /**
   * Makes the two radios exclusive; commit clears the group so neither is selected, which is the
   * state updateHint prompts about.
   */
  private ButtonGroup buttonGroup;
  private JRadioButton pressedButton;
  private JRadioButton releasedButton;
  private JComboBox indexCombo;
  /**
   * Fixed for the panel's life; it picks the labels, the combo size, and which getters and which
   * TabletJNI call are used.
   */
  private ButtonKind kind;

  public ButtonActionPanel(ButtonKind kind)
  {
    this.kind = kind;
    this.setLayout(new VerticalStackLayout(2));
    TextAreaLogger.applyUiColor("Panel.background.darker",
        this);

    //Set up index combobox 
    JPanel ret = PanelFactory.createVerticalPanel();
    ret.add(new JLabel(this.kind.label + ": "));
    // The combo shows 1-based numbers and handlePen subtracts 1 before sending, so with an item
    // count of 4 the items are 1 to 4 and choosing 3 sends 2.
    Integer[] expressKeyNumbers = new Integer[this.kind.itemCount];
    for (int i = 0; i < this.kind.itemCount; ++i)
    {
      expressKeyNumbers[i] = i + 1;
    }
    this.indexCombo = new JComboBox(new DefaultComboBoxModel(expressKeyNumbers));
    Dimension preferredSize = this.indexCombo.getPreferredSize();
    // Widens the combo slightly past its preferred width and pins its height to the shared row
    // height.
    preferredSize.width += 3;
    preferredSize.height = PanelMetrics.ROW_HEIGHT;
    this.indexCombo.setPreferredSize(preferredSize);
    this.indexCombo.addActionListener(this);
    this.indexCombo.setMaximumRowCount(20);
    ret.add(this.indexCombo);
    this.add(ret);

    //Set up press and release radio buttons
    JPanel ret2 = PanelFactory.createVerticalPanel();
    this.buttonGroup = new ButtonGroup();

    this.pressedButton = new JRadioButton(this.kind.pressLabel);
    this.pressedButton.addActionListener(this);
    this.buttonGroup.add(this.pressedButton);
    SwingUtils.shrinkToPreferredHeight(this.pressedButton);
    ret2.add(this.pressedButton, "variable");

    this.releasedButton = new JRadioButton(this.kind.releaseLabel);
    this.buttonGroup.add(this.releasedButton);
    this.releasedButton.addActionListener(this);
    SwingUtils.shrinkToPreferredHeight(this.releasedButton);
    ret2.add(this.releasedButton, "variable");

    this.add(ret2);
  }

  /**
   * The owning panel reads this in updateVisibility to decide whether its pen row is shown.
   */
  @Override
  public final boolean showsPenPanel()
  {
    return this.kind.indexEnabled;
  }

  @Override
  public final boolean isReadOnly()
  {
    return false;
  }

  /**
   * The owning panel uses this value to decide whether its control-area row is shown, so for this
   * panel that row follows the kind's releaseEnabled.
   */
  @Override
  public final boolean isDirty()
  {
    return this.kind.releaseEnabled;
  }

  @Override
  public final void load(final TTransTabletAction action)
  {
    // The getters are chosen by kind, and the release radio is set to the opposite of the down
    // flag, so load leaves exactly one radio selected.
    boolean isTriggeredOnDown;
    int index;
    if (this.kind == ButtonKind.EXPRESS_KEY)
    {
      isTriggeredOnDown = action.isExpressButtonDown();
      index = action.getExpressButtonIndex();
    }
    else
    {
      isTriggeredOnDown = action.isButtonDown();
      index = action.getButtonIndex();
    }

    this.releasedButton.setSelected(!isTriggeredOnDown);
    this.pressedButton.setSelected(isTriggeredOnDown);
    // The stored index is used directly as a combo position and clamped into range. For example,
    // -1 becomes 0, and 7 with four items becomes 3, so a stale index selects the nearest item.
    if (index < 0)
    {
      index = 0;
    }
    else if (index >= this.indexCombo.getItemCount())
    {
      index = this.indexCombo.getItemCount() - 1;
    }
    this.indexCombo.setSelectedIndex(index);
    updateHint();
  }

  @Override
  public final void commit()
  {
    // Clearing the radio group after resetting the index means any preselection actionPerformed
    // makes in reaction to the index change does not survive.
    this.indexCombo.setSelectedIndex(0);
    SwingUtils.ensureNoneSelected(this.buttonGroup);
    updateHint();
  }

  @Override
  public final void handlePen(final int screen_tab_index,
                              final int tab_tablet_pen_index,
                              final int tab_pen_type_index,
                              final ScreenControl screenControl,
                              final TTransTabletAction$PenPosition pos)
  {
    // Nothing is created while the translator controller is locked or the track selection is not
    // valid.
    if (TranslatorController.getInstance().isUnlocked())
    {
      final TrackSelection trackSelection = TrackSelection.getInstance();
      if (trackSelection.isValid())
      {
        final int _buttonIndex = ((Integer) this.indexCombo.getSelectedItem()).intValue();
        // If neither radio is selected this is false, so the translation is created as triggered
        // on release.
        boolean _isTriggeredOnButtonDown = this.pressedButton.isSelected();
        if (this.kind == ButtonKind.EXPRESS_KEY)
        {
          AppEnvironment.logDebug(getClass(), "\tExpress Key: key index[" + _buttonIndex + "]:"
              + " isButtonDown: " + _isTriggeredOnButtonDown);
          TabletJNI.createTabletExpressKeyTranslation(
              trackSelection.getTrackIndex(),
              trackSelection.getPresetIndex(),
              screen_tab_index, _buttonIndex - 1, _isTriggeredOnButtonDown );
        }
        else if (this.kind == ButtonKind.PEN_BUTTON)
        {
          AppEnvironment.logDebug(getClass(), "\tPen Button: button index[" + _buttonIndex + "]:"
              + " isButtonDown: " + _isTriggeredOnButtonDown + " Region: " + screenControl );
          TabletJNI.createTabletPenButtonsTranslation(
              trackSelection.getTrackIndex(),
              trackSelection.getPresetIndex(),
              screen_tab_index,
              tab_tablet_pen_index,
              screenControl,
              _buttonIndex - 1,
              _isTriggeredOnButtonDown );
        }
        TranslatorController.getInstance().setEnabled(true);
        updateHint();
      }
    }
  }
  
  /**
   * Posts a prompt only while neither radio is selected; otherwise nothing is posted, and the
   * owning panel's flushMessage then clears the shown message.
   */
  private void updateHint()
  {
    if (null != listener)
    {
      if (!this.releasedButton.isSelected() && !this.pressedButton.isSelected())
      {
        if (this.kind == ButtonKind.EXPRESS_KEY)
        {
          listener.onPanelMessage(this, "Select if this action should be triggered on express key down or button up.");
        }
        else if (this.kind == ButtonKind.PEN_BUTTON)
        {
          listener.onPanelMessage(this, "Select if this action should be triggered on button down or button up.");
        }
      }
    }
  }

  /**
   * Changing the index while no radio is selected preselects the pressed radio, so a new action
   * defaults to key down. The listener is then told, which for the visible panel leads back to
   * handlePen.
   */
  public final void actionPerformed( ActionEvent event )
  {
    TranslatorController translatorController = TranslatorController.getInstance();
    if (translatorController.isUnlocked())
    {
      if (event.getSource().equals(this.indexCombo)
          && !this.releasedButton.isSelected() && !this.pressedButton.isSelected())
      {
        this.pressedButton.setSelected( true );
      }
      if (listener != null)
      {
        listener.onPanelChanged(this);
      }
    }
  }
}
