/*
 * Hosts the tablet action editor: a type combo chooses which per-type TabletActionPanel sub-panel
 * is shown, and shared rows pick tablet, pen, pen type, screen control and pen position. populate
 * fills the shared rows and calls the chosen sub-panel's load for a stored action. A user change
 * to a shared control, or a sub-panel's onPanelChanged, calls refreshTranslation, which passes the
 * shared values to the visible sub-panel's handlePen. The updating flag gates that path: it is
 * cleared while the code itself sets controls, so the resulting events do nothing. Hint text from
 * sub-panels is held in pendingMessage until flushMessage shows it.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.TTransTabletAction$ActionType;
import com.selrimex.mt.jni.TTransTabletAction$PenPosition;
import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.screens.ControlChooserDialog;
import com.selrimex.mt.swing.screens.ScreenComboModel;
import com.selrimex.mt.swing.screens.ScreenControlComboModel;
import com.selrimex.mt.swing.toolbar.SwingUtils;
import com.selrimex.mt.combo.PenComboModel;
import com.selrimex.mt.combo.PenType;
import com.selrimex.mt.combo.TabletComboModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class TabletActionPanel2 extends KeyStrokeAction implements ActionPanelListener, ActionListener
{
  /**
   * Indexed by action type ordinal and sized to the type count; types with no panel leave null
   * slots, which is why every loop here checks for null.
   */
  private TabletActionPanel[] actionPanels;

  private ButtonGroup buttonGroup;
  private JLabel penTypeLabel;
  private JPanel tabletPanel;
  private JPanel penPanel;
  private JPanel controlPanel;
  private JPanel penPositionPanel;

  private JComboBox typeCombo;
  private JComboBox tabletCombo;
  private JComboBox penCombo;
  private JComboBox penTypeCombo;
  private JComboBox screenCombo;
  private JComboBox controlCombo;
  private JButton selectButton;

  private JRadioButton penAnywhereButton;
  private JRadioButton penHoveringButton;
  private JRadioButton penDownButton;
  /**
   * Set when user events should produce translations; onStart sets it, while onStop and the code's
   * own control updates clear it.
   */
  private volatile boolean updating;
  /**
   * Hint text collected from the visible sub-panel, joined with spaces, until flushMessage shows
   * it.
   */
  private String pendingMessage = "";

  public TabletActionPanel2()
  {
    actionPanels = new TabletActionPanel[TTransTabletAction$ActionType.COUNT];
    actionPanels[TTransTabletAction$ActionType.PEN_DATA.ordinal()] = new PenDataActionPanel();
    actionPanels[TTransTabletAction$ActionType.PEN_PROXIMITY.ordinal()] = new PenProximityPanel();
    actionPanels[TTransTabletAction$ActionType.PEN_BUTTONS.ordinal()] = new ButtonActionPanel(
        ButtonKind.PEN_BUTTON);
    actionPanels[TTransTabletAction$ActionType.EXPRESS_BUTTON.ordinal()] = new ButtonActionPanel(
        ButtonKind.EXPRESS_KEY);
    actionPanels[TTransTabletAction$ActionType.TOUCH_RING.ordinal()] = new TouchPanel(true);
    actionPanels[TTransTabletAction$ActionType.TOUCH_STRIP.ordinal()] = new TouchPanel(false);
    for (TTransTabletAction$ActionType type : TTransTabletAction$ActionType.values())
    {
      TabletActionPanel panel = actionPanels[type.ordinal()];
      if (null != panel)
      {
        // Sub-panels report changes and hints back here through onPanelChanged and onPanelMessage.
        panel.listener = this;
      }
    }
  }

  @Override
  protected final void buildComponents()
  {
    ArrayList<JLabel> labels = new ArrayList<JLabel>(10);
    this.setLayout(new VerticalStackLayout(3, true, false));
    JPanel mainPanel = PanelFactory.createVerticalPanel();
    mainPanel.add(createLabel("Type:", labels));

    DefaultComboBoxModel typeModel = new DefaultComboBoxModel();
    for (TTransTabletAction$ActionType type : TTransTabletAction$ActionType.values())
    {
      // Only types flagged selectable are offered in the type combo.
      if (type.selectable)
      {
        typeModel.addElement(type);
      }
    }
    this.typeCombo = createCombo(typeModel, this);
    mainPanel.add(typeCombo, "variable");
    this.add(mainPanel);

    this.tabletPanel = PanelFactory.createVerticalPanel();
    this.tabletPanel.add(createLabel("Tablet #: ", labels));
    this.tabletCombo = createCombo(new TabletComboModel(), this);
    this.tabletPanel.add(tabletCombo, "variable");
    this.add(tabletPanel);

    this.penPanel = PanelFactory.createVerticalPanel();
    this.penPanel.add(createLabel("Pen #:", labels));
    this.penCombo = createCombo(new PenComboModel(tabletCombo), this);
    this.penPanel.add(penCombo, "variable");
    // The pen type label is kept out of the labels list, so it keeps its own width instead of the
    // shared one.
    this.penTypeLabel = createLabel("Type:", null);
    this.penPanel.add(penTypeLabel);
    this.penTypeCombo = createCombo(new DefaultComboBoxModel(PenType.values()), this);
    this.penPanel.add(penTypeCombo, "variable");
    this.add(penPanel);

    this.controlPanel = PanelFactory.createVerticalPanel();
    this.controlPanel.add(createLabel("Control Area:", labels));
    this.screenCombo = createCombo(new ScreenComboModel(true), this);
    this.controlPanel.add(screenCombo, "variable");
    this.controlCombo = createCombo(new ScreenControlComboModel(screenCombo), this);
    this.controlPanel.add(controlCombo, "variable");

    this.selectButton = new JButton("select");
    this.controlPanel.add(selectButton);
    this.selectButton.addActionListener(this);
    this.add(controlPanel);

    this.penPositionPanel = PanelFactory.createVerticalPanel();
    this.penAnywhereButton = this.createRadioButton("Pen Anywhere");
    this.penPositionPanel.add(penAnywhereButton, "variable");
    this.penHoveringButton = this.createRadioButton("Hovering");
    this.penPositionPanel.add(penHoveringButton, "variable");
    this.penDownButton = this.createRadioButton("Down");
    this.penPositionPanel.add(penDownButton, "variable");
    this.add(penPositionPanel);

    // Every label in the list gets the widest width and the tallest height, plus 5 pixels of
    // width, so the combos in each row start at the same x.
    Dimension maxLabelSize = new Dimension();
    for (JLabel label : labels)
    {
      Dimension preferredSize = label.getPreferredSize();
      if (preferredSize.width > maxLabelSize.width)
      {
        maxLabelSize.width = preferredSize.width;
      }
      if (preferredSize.height > maxLabelSize.height)
      {
        maxLabelSize.height = preferredSize.height;
      }
    }
    // Add an extra offset to account for space between the labels and the combo boxes
    maxLabelSize.width += 5;
    for (JLabel label : labels)
    {
      SwingUtils.setFixedSize(label, maxLabelSize.width, maxLabelSize.height);
    }
    this.add(Box.createVerticalStrut(5));
    // Every sub-panel is added once here; updateVisibility shows only the one for the selected
    // type.
    for (TabletActionPanel tabletActionPanel : actionPanels)
    {
      if (null != tabletActionPanel)
      {
        this.add(tabletActionPanel);
      }
    }
  }

  private static JComboBox createCombo(final ComboBoxModel model, final ActionListener listener)
  {
    return createCombo(model, 150, listener, true);
  }

  /**
   * A width above zero caps the maximum size at that width and the row height, for example 150 for
   * the combos here. Zero or less leaves the size uncapped, and a null listener adds none.
   */
  static JComboBox createCombo(final ComboBoxModel model,
                               int width,
                               final ActionListener listener,
                               boolean setFixedHeight)
  {
    JComboBox combo = new JComboBox(model);
    combo.setEditable(false);
    combo.setUI(new UpdatingComboboxUI());
    combo.setMaximumRowCount(20);
    if (null != listener)
    {
      combo.addActionListener(listener);
    }
    if (setFixedHeight)
    {
      SwingUtils.setFixedHeightValue(combo, PanelMetrics.ROW_HEIGHT);
    }
    if (width > 0)
    {
      combo.setMaximumSize(new Dimension(width, PanelMetrics.ROW_HEIGHT));
    }
    return combo;
  }

  private static JLabel createLabel(String text, ArrayList<JLabel> list)
  {
    JLabel label = new JLabel(text);
    if (null != list)
    {
      list.add(label);
    }
    return label;
  }

  /**
   * The shared group is created on first use, so the three pen position buttons built through here
   * are mutually exclusive.
   */
  private JRadioButton createRadioButton( String text)
  {
    if ( buttonGroup == null )
    {
      buttonGroup = new ButtonGroup();
    }
    
    JRadioButton button = new JRadioButton( text );
    button.addActionListener( this );
    buttonGroup.add( button );
    return button;
  }

  /**
   * The combo position is the stored index plus one, so index -1 selects the first entry and 0 the
   * second; refreshTranslation subtracts the one again.
   */
  private void selectTablet(int index)
  {
    selectIndex(this.tabletCombo, index + 1);
  }

  private void selectPen(int index)
  {
    selectIndex(this.penCombo, index + 1);
  }

  private void setPenPosition(final TTransTabletAction$PenPosition position)
  {
    this.penAnywhereButton.setSelected(position == TTransTabletAction$PenPosition.ANYWHERE);
    this.penHoveringButton.setSelected(position == TTransTabletAction$PenPosition.HOVERING);
    this.penDownButton.setSelected(position == TTransTabletAction$PenPosition.DOWN);
  }

  /**
   * Uses the same plus-one offset as the tablet and pen combos.
   */
  private void setPenType(final PenType penType)
  {
    selectIndex(this.penTypeCombo, penType.index + 1);
  }

  private TTransTabletAction$ActionType getSelectedType()
  {
    TTransTabletAction$ActionType type = null;
    if (null != this.typeCombo)
    {
      type = (TTransTabletAction$ActionType) this.typeCombo.getSelectedItem();
    }
    return type;
  }

  private TabletActionPanel getSelectedPanel()
  {
    TabletActionPanel panel = null;
    TTransTabletAction$ActionType type = getSelectedType();
    if (type != null)
    {
      panel = actionPanels[type.ordinal()];
    }
    return panel;
  }

  /**
   * Only the sub-panel at the selected ordinal is shown, and its three flags decide the pen row,
   * pen type and control rows. With no selected type, or a type with no panel, all of these are
   * hidden. The pen position row shows for pen data only.
   */
  private void updateVisibility()
  {
    TTransTabletAction$ActionType type = getSelectedType();
    int selectedTypeIndex = (type != null) ? type.ordinal() : -1;
    boolean tabletPanelVisible = false;
    boolean penPanelVisible = false;
    boolean penTypeVisible = false;
    boolean controlPanelVisible = false;
    final int count = actionPanels.length;
    for (int i = 0; i < count; ++i)
    {
      TabletActionPanel panel = actionPanels[i];
      if (null != panel)
      {
        boolean actionPanelVisible = (i == selectedTypeIndex);
        if (actionPanelVisible)
        {
          tabletPanelVisible = true;
          penPanelVisible = panel.showsPenPanel();
          penTypeVisible = panel.isReadOnly();
          controlPanelVisible = panel.isDirty();
        }
        panel.setVisible(actionPanelVisible);
      }
    }
    this.tabletPanel.setVisible(tabletPanelVisible);
    this.controlPanel.setVisible(controlPanelVisible);
    this.penPanel.setVisible(penPanelVisible);
    this.penPositionPanel.setVisible(type == TTransTabletAction$ActionType.PEN_DATA);

    this.penTypeCombo.setVisible(penTypeVisible);
    this.penTypeLabel.setVisible(penTypeVisible);

    SwingUtils.revalidateAncestors( this, 2 );
  }

  @Override
  protected final void populate(Object data)
  {
    // Cleared so that the control changes below, which fire action events, do not call
    // refreshTranslation; the finally restores it even if a cast or getter throws.
    this.updating = false;
    try 
    {
      // Report type
      TTransTabletAction transTabletAction = (TTransTabletAction) data;
      ScreenControl control = transTabletAction.getRegion();
      TTransTabletAction$ActionType tabletType = transTabletAction.getTabletType();

      AppEnvironment.logDebug(
          getClass(),
          "Tablet.prepareUpdate() Type: " + tabletType + " TabletIndex: "
              + transTabletAction.getMappedTabletIndex() + " Description: "
              + transTabletAction.getDescription() + " Region: " + control);
      // The type is set and visibility updated before load, so getSelectedPanel returns the panel
      // for the stored type.
      this.typeCombo.setSelectedItem(tabletType);

      this.updateVisibility();

      // Tablet sub panel
      TabletActionPanel selectedPanel = getSelectedPanel();
      if (null != selectedPanel)
      {
        selectedPanel.load(transTabletAction);
      }

      // Report control
      if (control != null)
      {
        this.screenCombo.setSelectedItem(control.getOwnerScreen());
        this.controlCombo.setSelectedItem(control);
      }
      else
      {
        // An action without a region selects the combos' none entries.
        this.screenCombo.setSelectedItem(ScreenComboModel.NONE_SCREEN);
        this.controlCombo.setSelectedItem(ScreenControlComboModel.NONE_CONTROL);
      }

      // Report Pen
      this.selectTablet(transTabletAction.getMappedTabletIndex());
      this.selectPen(transTabletAction.getPenIndex());
      this.setPenType(transTabletAction.getPenType());
      this.setPenPosition(transTabletAction.getPenPosition());
    }
    finally
    {
      this.updating = true;
    }
    // Shows any hints the sub-panel posted during load, or clears the message if none were posted.
    flushMessage();
  }

  /**
   * Out-of-range indexes fall back to the first item rather than the nearest, so with three items
   * both -2 and 5 select 0. An empty combo is left unchanged.
   */
  static void selectIndex(JComboBox combo, int index)
  {
    if (index < 0)
    {
      index = 0;
    }
    if (index >= combo.getItemCount())
    {
      index = 0;
    }
    if (combo.getItemCount() > 0)
    {
      combo.setSelectedIndex(index);
    }
  }

  @Override
  public final void clearFields()
  {
    AppEnvironment.logDebug(this.getClass(), "Reset: " + typeCombo.getSelectedItem());
    // The lock is adjusted off for the reset and back on in finally, and updating is cleared so
    // the resets below create no translation.
    TranslatorController.getInstance().adjustLock(false);
    this.updating = false;
    try
    {
      this.selectTablet( -1 );
      this.selectPen( -1 );
      this.setPenType( PenType.ANY );
      this.setPenPosition( TTransTabletAction$PenPosition.ANYWHERE );
      this.screenCombo.setSelectedIndex( 0 );
      this.controlCombo.setSelectedIndex( 0 );
      
      for (TabletActionPanel tabletActionPanel : actionPanels)
      {
        if (null != tabletActionPanel)
        {
          // Every sub-panel resets itself, not only the visible one.
          tabletActionPanel.commit();
        }
      }
      updateVisibility();
    }
    finally
    {
      this.updating = true;
      TranslatorController.getInstance().adjustLock(true);
    }
    
    flushMessage();
  }

  @Override
  public final void onStart()
  {
    this.updating = true;
  }

  @Override
  public final void onStop()
  {
    this.updating = false;
  }

  /**
   * Events count only while updating is set and the controller is unlocked. A type change resets
   * everything through clearFields, while changes to the shared controls rebuild the translation.
   */
  public final void actionPerformed( ActionEvent event )
  {
    if (this.updating && TranslatorController.getInstance().isUnlocked())
    {
      if (event.getSource().equals(selectButton))
      {
        ScreenControl result = ControlChooserDialog.choose((Screen)this.screenCombo.getSelectedItem(),
            (ScreenControl)this.controlCombo.getSelectedItem());
        // A null result from the chooser leaves both combos unchanged.
        if (result != null)
        {
          if (result.getOwnerScreen() != null)
          {
            this.screenCombo.setSelectedItem(result.getOwnerScreen());
          }
          this.controlCombo.setSelectedItem(result);
          this.controlCombo.repaint();
          this.screenCombo.repaint();
        }
      }
      else if (event.getSource().equals(typeCombo))
      {
        clearFields();
      }
      else if (event.getSource().equals( screenCombo ) 
          || event.getSource().equals( controlCombo ) 
          || event.getSource().equals( tabletCombo ) 
          || event.getSource().equals( penCombo )
          || event.getSource().equals( penTypeCombo )
          || event.getSource().equals( penAnywhereButton )
          || event.getSource().equals( penDownButton )
          || event.getSource().equals( penHoveringButton ) )
      {
        this.refreshTranslation();
      }
    }
  }

  @Override
  public final void refreshTranslation()
  {
    // Combo positions are shifted down by one to the indexes handlePen takes, so each first entry
    // sends -1. Pen position is read in the order hovering, then down, else anywhere, which also
    // covers no radio being selected. Nothing runs while updating is cleared, so a call nested
    // inside populate, clearFields or another refresh does nothing.
    TabletActionPanel selectedPanel = this.getSelectedPanel();
    if ((null != selectedPanel) && (this.updating))
    {
      ScreenControl control = (ScreenControl) controlCombo.getSelectedItem();
      
      // Cleared during handlePen so hints it posts are held and shown once by the flush below, and
      // any events it causes are ignored.
      this.updating = false;
      try
      {
        selectedPanel.handlePen(this.tabletCombo.getSelectedIndex() - 1,
            this.penCombo.getSelectedIndex() - 1, this.penTypeCombo.getSelectedIndex() - 1,
            control, penHoveringButton.isSelected() ?
                TTransTabletAction$PenPosition.HOVERING : (penDownButton.isSelected() ?
                    TTransTabletAction$PenPosition.DOWN : TTransTabletAction$PenPosition.ANYWHERE ));
      }
      finally
      {
        this.updating = true;
      }
      flushMessage();
    }
  }

  /**
   * Changes reported by hidden sub-panels are ignored.
   */
  public final void onPanelChanged(final TabletActionPanel panel)
  {
    if (panel == this.getSelectedPanel())
    {
      refreshTranslation();
    }
  }

  /**
   * Messages from hidden panels are dropped; while updating is cleared they wait in pendingMessage
   * for the caller's flush.
   */
  public final void onPanelMessage(final TabletActionPanel panel, final String message)
  {
    if ((message != "") && (panel == getSelectedPanel()))
    {
      if (this.pendingMessage != "")
      {
        this.pendingMessage += " ";
      }
      this.pendingMessage += message;
      if (this.updating)
      {
        this.flushMessage();
      }
    }
  }

  /**
   * Shows and empties the pending text, or clears the displayed message when nothing is pending.
   */
  private void flushMessage()
  {
    if (pendingMessage != "")
    {
      CancelCaptureListener.showMessage(pendingMessage);
      pendingMessage = "";
    }
    else
    {
      CancelCaptureListener.clearMessage();
    }
  }
}
