/*
 * Builds and runs the options panel that edits a mouse action for the selected track and preset,
 * in one of four modes: relative movement, absolute position, button press, or wheel turn. Four
 * bold mode radios, in one group, sit at the top of each section, and only the rows of the chosen
 * mode are shown. Every radio and combo box reports to actionPerformed, which calls commitAction
 * to read the widgets, check them and write the result through the TTransMouseAction create
 * methods. populate loads an existing action into the widgets and clearFields resets them to
 * defaults, both inside a controller lock. The hasAction flag, set by populate and onStart and
 * cleared by clearFields and onStop, decides whether edits are written.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransMouseAction;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.TrackSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.toolbar.SwingUtils;
import com.selrimex.mt.swing.toolbar.VariableNameComboModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class MouseActionPanel
extends KeyStrokeAction
implements ActionListener
{
  /**
   * Stays false until buildComponents has made every widget, so updateVisibility cannot touch null
   * fields if it is called earlier.
   */
  private boolean initialized;
  private JRadioButton movementButton;
  private JRadioButton positionButton;
  private JRadioButton buttonClicksButton;
  private JRadioButton wheelButton;
  private JComboBox horizontalMovementBox;
  private JComboBox verticalMovementBox;
  private JPanel movementHintPanel;
  private JComboBox xPositionBox;
  private JComboBox yPositionBox;
  private JPanel positionHintPanel;
  private JRadioButton[] buttonRadios;
  private JRadioButton clickRadio;
  private JRadioButton downRadio;
  private JRadioButton upRadio;
  private JRadioButton verticalWheelRadio;
  private JRadioButton horizontalWheelRadio;
  private JComboBox wheelDeltaBox;
  private JPanel wheelHintPanel;
  /**
   * Gates writing: actionPerformed, refreshTranslation and commitAction's write path do nothing
   * while this is false, so events fired while widgets are reset are not written.
   */
  private boolean hasAction;

  /**
   * Every value box is editable, so the user can type a number or a variable name as well as pick
   * from the model. The box reports to this panel's actionPerformed, so a pick or typed entry
   * commits at once. Its height is fixed to the shared entry height and its width is capped at
   * 100.
   */
  private JComboBox createComboBox(ComboBoxModel paramComboBoxModel)
  {
    JComboBox localJComboBox;
    (localJComboBox = new JComboBox(paramComboBoxModel)).setEditable(true);
    localJComboBox.setUI(new UpdatingComboboxUI());
    localJComboBox.addActionListener(this);
    localJComboBox.setMaximumRowCount(20);
    SwingUtils.setFixedHeightValue(localJComboBox, PanelMetrics.ENTRIES_HEIGHT);
    localJComboBox.setMaximumSize(new Dimension(100, PanelMetrics.ENTRIES_HEIGHT));
    return localJComboBox;
  }

  /**
   * Records each row label in the list so buildComponents can later give all labels one common
   * size.
   */
  private static JLabel createLabel(String paramString, ArrayList paramArrayList)
  {
    JLabel localJLabel = new JLabel(paramString);
    paramArrayList.add(localJLabel);
    return localJLabel;
  }

  /**
   * Puts the radio in the given group, so at most one member is selected, and in the given
   * container, and sends its events to actionPerformed.
   */
  private JRadioButton createRadioButton(JComponent paramJComponent1, ButtonGroup paramButtonGroup, String paramString)
  {
    JRadioButton localJRadioButton;
    (localJRadioButton = new JRadioButton(paramString)).addActionListener(this);
    paramButtonGroup.add(localJRadioButton);
    paramJComponent1.add(localJRadioButton);
    return localJRadioButton;
  }

  @Override
  protected final void buildComponents()
  {
    // Collects the row labels made by createLabel so they can be sized to match after all sections
    // exist.
    ArrayList localArrayList = new ArrayList(10);
    ButtonGroup localModeGroup = new ButtonGroup();
    // Each section is added to this panel as its own row, so the order of the add calls below is
    // the order on screen.
    setLayout(new VerticalStackLayout(3, true, false));
    this.movementButton = createRadioButton(this, localModeGroup, "Mouse Movement");
    SwingUtils.makeBold(this.movementButton);
    JPanel localJPanel0;
    (localJPanel0 = PanelFactory.createVerticalPanel()).add(Box.createHorizontalStrut(20));
    localJPanel0.add(createLabel("Right/Left:", localArrayList));
    this.horizontalMovementBox = createComboBox(new VariableNameComboModel());
    // Each value box goes in as the direct child of its row panel. setControlEnabled relies on
    // this when it hides the whole row through the box's parent.
    localJPanel0.add(this.horizontalMovementBox, "variable");
    add(localJPanel0);
    JPanel localJPanel1;
    (localJPanel1 = PanelFactory.createVerticalPanel()).add(Box.createHorizontalStrut(20));
    localJPanel1.add(createLabel("Down/Up:", localArrayList));
    this.verticalMovementBox = createComboBox(new VariableNameComboModel());
    localJPanel1.add(this.verticalMovementBox, "variable");
    add(localJPanel1);
    this.movementHintPanel = PanelFactory.createDefaultPanel();
    this.movementHintPanel.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));
    this.movementHintPanel.add(new HtmlLabel("The values are approximate pixels. The actual movement may depend on your mouse acceleration settings.<br>Use a positive value for right, and negative for left movement.<br>Conversely, use a positive value for downwards movement and a negative value for upwards movement."));
    add(this.movementHintPanel);
    this.positionButton = createRadioButton(this, localModeGroup, "Mouse Position");
    SwingUtils.makeBold(this.positionButton);
    JPanel localJPanel2;
    (localJPanel2 = PanelFactory.createVerticalPanel()).add(Box.createHorizontalStrut(20));
    localJPanel2.add(createLabel("X:", localArrayList));
    this.xPositionBox = createComboBox(new VariableNameComboModel());
    localJPanel2.add(this.xPositionBox, "variable");
    localJPanel2.add(new JLabel("pixels"));
    add(localJPanel2);
    JPanel localJPanel3;
    (localJPanel3 = PanelFactory.createVerticalPanel()).add(Box.createHorizontalStrut(20));
    localJPanel3.add(createLabel("Y:", localArrayList));
    this.yPositionBox = createComboBox(new VariableNameComboModel());
    localJPanel3.add(this.yPositionBox, "variable");
    localJPanel3.add(new JLabel("pixels"));
    add(localJPanel3);
    this.positionHintPanel = PanelFactory.createDefaultPanel();
    this.positionHintPanel.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));
    this.positionHintPanel.add(new HtmlLabel("X is the distance from the left side of the screen, in pixels.<br>Y is the distance from top of the screen."));
    add(this.positionHintPanel);
    this.buttonClicksButton = createRadioButton(this, localModeGroup, "Mouse Button Clicks");
    SwingUtils.makeBold(this.buttonClicksButton);
    JPanel localJPanel4;
    (localJPanel4 = PanelFactory.createVerticalPanel()).add(Box.createHorizontalStrut(20));
    // The click, down and up radios get their own group, separate from the mode group, so picking
    // one does not clear the mode choice.
    Object localObject2 = new ButtonGroup();
    this.clickRadio = createRadioButton(localJPanel4, (ButtonGroup)localObject2, "Click (down+up)");
    this.downRadio = createRadioButton(localJPanel4, (ButtonGroup)localObject2, "Down");
    this.upRadio = createRadioButton(localJPanel4, (ButtonGroup)localObject2, "Up");
    add(localJPanel4);
    JPanel localJPanel5;
    (localJPanel5 = PanelFactory.createVerticalPanel()).add(Box.createHorizontalStrut(20));
    localObject2 = new ButtonGroup();
    // The array order sets the button index passed to the action: 0 Left, 1 Right, 2 Middle, then
    // 3 to 5 for the extra buttons.
    this.buttonRadios = new JRadioButton[6];
    this.buttonRadios[0] = createRadioButton(localJPanel5, (ButtonGroup)localObject2, "Left");
    this.buttonRadios[1] = createRadioButton(localJPanel5, (ButtonGroup)localObject2, "Right");
    this.buttonRadios[2] = createRadioButton(localJPanel5, (ButtonGroup)localObject2, "Middle");
    this.buttonRadios[3] = createRadioButton(localJPanel5, (ButtonGroup)localObject2, "#4");
    this.buttonRadios[4] = createRadioButton(localJPanel5, (ButtonGroup)localObject2, "#5");
    this.buttonRadios[5] = createRadioButton(localJPanel5, (ButtonGroup)localObject2, "#6");
    add(localJPanel5);
    this.wheelButton = createRadioButton(this, localModeGroup, "Mouse Wheel");
    SwingUtils.makeBold(this.wheelButton);
    JPanel localJPanel6;
    (localJPanel6 = PanelFactory.createVerticalPanel()).add(Box.createHorizontalStrut(20));
    ButtonGroup localButtonGroup = new ButtonGroup();
    this.verticalWheelRadio = createRadioButton(localJPanel6, localButtonGroup, "Wheel 1 (vertical)");
    this.horizontalWheelRadio = createRadioButton(localJPanel6, localButtonGroup, "Wheel 2 (horizontal)");
    add(localJPanel6);
    JPanel localJPanel7;
    (localJPanel7 = PanelFactory.createVerticalPanel()).add(Box.createHorizontalStrut(20));
    localJPanel7.add(createLabel("Wheel Delta:", localArrayList));
    this.wheelDeltaBox = createComboBox(new VariableNameComboModel());
    localJPanel7.add(this.wheelDeltaBox, "variable");
    add(localJPanel7);
    this.wheelHintPanel = PanelFactory.createDefaultPanel();
    this.wheelHintPanel.setBorder(BorderFactory.createEmptyBorder(0, 23, 0, 0));
    this.wheelHintPanel.add(new HtmlLabel("For wheel 1, use a positive value for forward motion (away from you), and a negative value for backward motion.<br>For wheel 2, use a positive value for motion to the right, and negative for motion to the left."));
    add(this.wheelHintPanel);
    // give all row labels the size of the largest one so the inputs line up
    Dimension localLabelSize = new Dimension();
    Iterator localIterator = localArrayList.iterator();
    while (localIterator.hasNext())
    {
      JLabel localJLabel;
      Dimension localDimension;
      if ((localDimension = (localJLabel = (JLabel)localIterator.next()).getPreferredSize()).width > localLabelSize.width) {
        localLabelSize.width = localDimension.width;
      }
      if (localDimension.height > localLabelSize.height) {
        localLabelSize.height = localDimension.height;
      }
    }
    // Worked example: if the widest label measures 70 pixels, every label gets a fixed width of
    // 75, so all value boxes start at the same x. The height is the tallest label's height.
    localLabelSize.width += 5;
    localIterator = localArrayList.iterator();
    while (localIterator.hasNext())
    {
      JLabel localJLabel2 = (JLabel)localIterator.next();
      SwingUtils.setFixedSize(localJLabel2, localLabelSize.width, localLabelSize.height);
    }
    // The flag is set only now that every widget exists, so the call below can show the rows that
    // fit the current mode.
    this.initialized = true;
    updateVisibility();
  }

  /**
   * Besides enabling the control, this shows or hides its direct parent. Because each control sits
   * in its own row panel, the whole row with its label, its sibling radios and its "pixels" text
   * appears or vanishes together.
   */
  private static void setControlEnabled(JComponent paramJComponent, boolean paramBoolean)
  {
    paramJComponent.setEnabled(paramBoolean);
    if (paramJComponent.getParent() != null) {
      paramJComponent.getParent().setVisible(paramBoolean);
    }
  }

  /**
   * Maps the mode radios to 0 movement, 1 position, 2 button, 3 wheel, the same numbers that
   * commitAction switches on. It returns -1 when no mode is selected.
   */
  private int getSelectedModeIndex()
  {
    if (this.movementButton.isSelected()) {
      return 0;
    }
    if (this.positionButton.isSelected()) {
      return 1;
    }
    if (this.buttonClicksButton.isSelected()) {
      return 2;
    }
    if (this.wheelButton.isSelected()) {
      return 3;
    }
    return -1;
  }

  /**
   * Returns the index of the selected button radio in buttonRadios, or -1 if none is selected.
   */
  private int getSelectedButtonIndex()
  {
    for (int i = 0; i < this.buttonRadios.length; i++) {
      if (this.buttonRadios[i].isSelected()) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Runs only for the selected mode, and each mode's rows and hint panel follow whether it is that
   * mode. With no mode selected (-1), every row is hidden. Passing buttonRadios[0] or clickRadio
   * hides its whole row through setControlEnabled. The same holds for verticalWheelRadio with the
   * wheel-number row.
   */
  private void updateVisibility()
  {
    if (!this.initialized) {
      return;
    }
    int i = getSelectedModeIndex();
    boolean bool = i == 0;
    setControlEnabled(this.horizontalMovementBox, bool);
    setControlEnabled(this.verticalMovementBox, bool);
    this.movementHintPanel.setVisible(bool);
    bool = i == 1;
    setControlEnabled(this.xPositionBox, bool);
    setControlEnabled(this.yPositionBox, bool);
    this.positionHintPanel.setVisible(bool);
    bool = i == 2;
    setControlEnabled(this.buttonRadios[0], bool);
    setControlEnabled(this.clickRadio, bool);
    bool = i == 3;
    setControlEnabled(this.verticalWheelRadio, bool);
    setControlEnabled(this.wheelDeltaBox, bool);
    this.wheelHintPanel.setVisible(bool);
  }

  public final void actionPerformed(ActionEvent paramActionEvent)
  {
    // Both conditions must hold. Events fired while populate or clearFields set widgets, or before
    // onStart, are dropped here, so they do not write a half-loaded action.
    if ((!this.hasAction) || (!TranslatorController.getInstance().isUnlocked())) {
      return;
    }
    paramActionEvent.getSource();
    commitAction(false);
    // Visibility is refreshed after committing because the event may have come from a mode radio.
    updateVisibility();
  }

  /**
   * A box with no selected item gives an empty string, which commitAction's empty checks then
   * reject with a prompt.
   */
  private static String getTrimmedText(JComboBox paramJComboBox)
  {
    Object localObject;
    return (localObject = paramJComboBox.getSelectedItem()) != null ? localObject.toString().trim() : "";
  }

  @Override
  public final void refreshTranslation()
  {
    // Writes the current widget values again. commitAction's own guard makes this do nothing while
    // locked or without an action.
    commitAction(false);
  }

  // with paramBoolean set, the input is only validated and no action is written
  private void commitAction(boolean paramBoolean)
  {
    // Validation-only calls skip this guard, so populate can check the loaded values even while it
    // holds the lock and before hasAction is set.
    if ((!paramBoolean) && ((!TranslatorController.getInstance().isUnlocked()) || (!this.hasAction))) {
      return;
    }
    TrackSelection localObject;
    // Nothing is checked or written while no valid track and preset are selected. Any earlier
    // error message is then left in place.
    if ((localObject = TrackSelection.getInstance()).isValid())
    {
      // The final action type combines the mode with its sub-choice. For example, wheel mode with
      // the horizontal wheel radio gives WHEEL2, and button mode with Down gives BUTTON_DOWN. A
      // mode whose sub-choice has no selected radio gives null.
      TTransMouseAction.Type localType;
      if (this.movementButton.isSelected()) {
        localType = TTransMouseAction.Type.MOVEMENT;
      } else if (this.positionButton.isSelected()) {
        localType = TTransMouseAction.Type.POSITION;
      } else if (this.buttonClicksButton.isSelected()) {
        if (this.clickRadio.isSelected()) {
          localType = TTransMouseAction.Type.CLICK;
        } else if (this.downRadio.isSelected()) {
          localType = TTransMouseAction.Type.BUTTON_DOWN;
        } else if (this.upRadio.isSelected()) {
          localType = TTransMouseAction.Type.BUTTON_UP;
        } else {
          localType = null;
        }
      } else if (this.wheelButton.isSelected())
      {
        if (this.verticalWheelRadio.isSelected()) {
          localType = TTransMouseAction.Type.WHEEL;
        } else if (this.horizontalWheelRadio.isSelected()) {
          localType = TTransMouseAction.Type.WHEEL2;
        } else {
          localType = null;
        }
      }
      else {
        localType = null;
      }
      int i = getSelectedModeIndex();
      // A null type means the widgets do not yet name a full action, so the method leaves without
      // writing or changing the error display. Because of this, the switch below only ever sees
      // modes 0 to 3.
      if (localType == null) {
        return;
      }
      try
      {
        switch (i)
        {
        case 0: 
          String str1 = getTrimmedText(this.horizontalMovementBox);
          Object localObject1 = getTrimmedText(this.verticalMovementBox);
          // Each validation failure throws a plain Exception whose message the catch block shows
          // to the user as a prompt.
          if (str1.length() == 0) {
            throw new Exception("enter horizontal movement (left/right)");
          }
          if (((String)localObject1).length() == 0) {
            throw new Exception("enter vertical movement (up/down)");
          }
          if (!paramBoolean)
          {
            AppEnvironment.logInfo(getClass(), "Update Mouse Movement Outgoing Action: x=" + str1 + " y=" + (String)localObject1);
            // The trimmed text is wrapped with a descriptive name, so it can stand for a number or
            // a variable name. The same pattern is used for position and wheel delta.
            TTransMouseAction.createMovement(((TrackSelection)localObject).getTrackIndex(), ((TrackSelection)localObject).getPresetIndex(), false, new VarOrNumber(str1, "left/right movement"), new VarOrNumber((String)localObject1, "up/down movement"));
          }
          break;
        case 1: 
          String str2 = getTrimmedText(this.xPositionBox);
          String str3 = getTrimmedText(this.yPositionBox);
          if (str2.length() == 0) {
            throw new Exception("enter x position");
          }
          if (str3.length() == 0) {
            throw new Exception("enter y position");
          }
          if (!paramBoolean)
          {
            AppEnvironment.logInfo(getClass(), "Update Mouse Position Outgoing Action: x=" + str2 + " y=" + str3);
            TTransMouseAction.createPosition(((TrackSelection)localObject).getTrackIndex(), ((TrackSelection)localObject).getPresetIndex(), false, new VarOrNumber(str2, "x position"), new VarOrNumber(str3, "y position"));
          }
          break;
        case 2: 
          int j;
          if ((j = getSelectedButtonIndex()) < 0) {
            throw new Exception("select a mouse button");
          }
          if (!paramBoolean)
          {
            // Click mode calls createClick. Down and Up both call createButton, whose boolean is
            // true for BUTTON_DOWN and false for BUTTON_UP.
            AppEnvironment.logInfo(getClass(), "Update Mouse Button " + localType + " Outgoing Action: buttonIndex=" + j);
            if (localType == TTransMouseAction.Type.CLICK) {
              TTransMouseAction.createClick(((TrackSelection)localObject).getTrackIndex(), ((TrackSelection)localObject).getPresetIndex(), false, j);
            } else {
              TTransMouseAction.createButton(((TrackSelection)localObject).getTrackIndex(), ((TrackSelection)localObject).getPresetIndex(), false, j, localType == TTransMouseAction.Type.BUTTON_DOWN);
            }
          }
          break;
        case 3: 
          String str4;
          if ((str4 = getTrimmedText(this.wheelDeltaBox)).length() == 0) {
            throw new Exception("enter wheel Delta");
          }
          if (!paramBoolean)
          {
            AppEnvironment.logInfo(getClass(), "Update Mouse " + localType + " Outgoing Action: wheelDelta=" + str4);
            // The boolean selects the second, horizontal wheel: true only for WHEEL2.
            TTransMouseAction.createWheel(((TrackSelection)localObject).getTrackIndex(), ((TrackSelection)localObject).getPresetIndex(), false, new VarOrNumber(str4, "wheel delta"), localType == TTransMouseAction.Type.WHEEL2);
          }
          break;
        }
        // After a real write the translator controller is enabled. The error display is cleared
        // both after a write and after a passing validation-only check.
        if (!paramBoolean) {
          TranslatorController.getInstance().setEnabled(true);
        }
        ActionStatus.clearError();
      }
      catch (Exception localException1)
      {
        Exception localException2 = localException1;
        // Plain Exception and IllegalArgumentException are treated as expected input errors and
        // only shown to the user. Any other type also gets its stack trace printed, since it
        // points to an unexpected failure.
        if ((localException1.getClass() != Exception.class) && (localException2.getClass() != IllegalArgumentException.class)) {
          localException2.printStackTrace();
        }
        ActionStatus.showError(localException2.getLocalizedMessage());
      }
    }
  }

  @Override
  protected final void populate(Object paramObject)
  {
    // The lock is released in the finally block, so it is restored even if the cast to
    // TTransMouseAction fails.
    TranslatorController.getInstance().adjustLock(false);
    try
    {
      TTransMouseAction localTTransMouseAction;
      TTransMouseAction.Type localType = (localTTransMouseAction = (TTransMouseAction)paramObject).getActionType();
      // Each mode radio is set from the loaded type. The three button types select the button mode
      // and the two wheel types select the wheel mode.
      this.movementButton.setSelected(localType == TTransMouseAction.Type.MOVEMENT);
      this.positionButton.setSelected(localType == TTransMouseAction.Type.POSITION);
      this.buttonClicksButton.setSelected((localType == TTransMouseAction.Type.CLICK) || (localType == TTransMouseAction.Type.BUTTON_DOWN) || (localType == TTransMouseAction.Type.BUTTON_UP));
      this.wheelButton.setSelected((localType == TTransMouseAction.Type.WHEEL) || (localType == TTransMouseAction.Type.WHEEL2));
      // The action's X and Y fill both the movement boxes and the position boxes, so the values
      // stay in place if the user switches between those two modes.
      this.horizontalMovementBox.setSelectedItem(localTTransMouseAction.getX());
      this.verticalMovementBox.setSelectedItem(localTTransMouseAction.getY());
      this.xPositionBox.setSelectedItem(localTTransMouseAction.getX());
      this.yPositionBox.setSelectedItem(localTTransMouseAction.getY());
      int i = localTTransMouseAction.getButtonIndex();
      for (int j = 0; j < this.buttonRadios.length; j++) {
        this.buttonRadios[j].setSelected(j == i);
      }
      this.clickRadio.setSelected(localType == TTransMouseAction.Type.CLICK);
      this.downRadio.setSelected(localType == TTransMouseAction.Type.BUTTON_DOWN);
      this.upRadio.setSelected(localType == TTransMouseAction.Type.BUTTON_UP);
      this.verticalWheelRadio.setSelected(localType == TTransMouseAction.Type.WHEEL);
      this.horizontalWheelRadio.setSelected(localType == TTransMouseAction.Type.WHEEL2);
      this.wheelDeltaBox.setSelectedItem(localTTransMouseAction.getWheelDelta());
      // The loaded values are only validated here, which shows or clears an error prompt without
      // writing the action back. Only then is hasAction set, so later edits start writing.
      commitAction(true);
      updateVisibility();
      this.hasAction = true;
    }
    finally
    {
      TranslatorController.getInstance().adjustLock(true);
    }
  }

  @Override
  public final void clearFields()
  {
    TranslatorController.getInstance().adjustLock(false);
    try
    {
      // hasAction is cleared first, so events fired by the resets below write nothing even after
      // the lock is released.
      this.hasAction = false;
      this.movementButton.setSelected(false);
      this.positionButton.setSelected(true);
      this.buttonClicksButton.setSelected(false);
      this.buttonClicksButton.setSelected(false);
      // Defaults: position mode, all coordinates "0", Left button with Click, vertical wheel, and
      // a wheel delta of "10".
      this.horizontalMovementBox.setSelectedItem("0");
      this.verticalMovementBox.setSelectedItem("0");
      this.xPositionBox.setSelectedItem("0");
      this.yPositionBox.setSelectedItem("0");
      for (int i = 0; i < this.buttonRadios.length; i++) {
        this.buttonRadios[i].setSelected(i == 0);
      }
      this.clickRadio.setSelected(true);
      this.downRadio.setSelected(false);
      this.upRadio.setSelected(false);
      this.verticalWheelRadio.setSelected(true);
      this.horizontalWheelRadio.setSelected(false);
      this.wheelDeltaBox.setSelectedItem("10");
    }
    finally
    {
      TranslatorController.getInstance().adjustLock(true);
    }
  }

  @Override
  public final void onStart()
  {
    // Starting enables writing from edits and brings the visible rows in line with the current
    // mode.
    this.hasAction = true;
    updateVisibility();
  }

  @Override
  public final void onStop()
  {
    // After stopping, widget edits no longer write actions until onStart or populate sets the flag
    // again.
    this.hasAction = false;
  }
}
