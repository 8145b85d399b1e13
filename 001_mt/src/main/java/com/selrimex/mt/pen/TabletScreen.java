/*
 * Visualizer window that maps the selected tablet's input area onto the screen region that its
 * panel occupies. A combo box chooses the tablet, and toolbar toggles for full tablet, auto
 * capture, auto release and capture send their state to TabletJNI. The tablet index passed to
 * native code is the combo selection minus one. Window, component and show events recompute the
 * mapped area as fractions of the current monitor's bounds, and the capture toggle is re-read from
 * native code after each change. saveBounds and restoreBounds keep the toggles and tablet index
 * under keys prefixed for this screen.
 */
package com.selrimex.mt.pen;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.actions.CommandAction;
import com.selrimex.mt.swing.actions.TabletAction;
import com.selrimex.mt.swing.actions.TabletActions;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.UiListener;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.screens.ScreenPanel;
import com.selrimex.mt.swing.screens.ScreenVisualizer;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

public class TabletScreen
  extends ScreenVisualizer
  implements PenMouseListener, UiListener, ComponentListener, MouseListener, WindowListener, Runnable
{
  private JToggleButton captureTabletButton;
  private JToggleButton autoReleaseButton;
  private JToggleButton useFullTabletButton;
  private JToggleButton autoCaptureButton;
  private JComboBox tabletComboBox;
  /**
   * Cached capture state: read from native code in updatePrintButton, and set directly by auto
   * capture in mouseEntered.
   */
  private boolean tabletCaptured;
  /**
   * Icons are loaded once per class and shared by every instance.
   */
  private static ImageIcon captureTabletIcon = loadToolBarIcon("captureTablet");
  private static ImageIcon tabletMappingIcon = loadToolBarIcon("tabletMapping");
  private static ImageIcon autoReleaseIcon = loadToolBarIcon("autoReleaseTablet");
  private static ImageIcon autoCaptureIcon = loadToolBarIcon("autoCaptureTablet");
  private static ImageIcon useFullTabletIcon = loadToolBarIcon("useFullTablet");
  
  /**
   * Sets the inherited visualizerClass to this class, then registers the tablet list screen.
   */
  public static void onChanged()
  {
    visualizerClass = TabletScreen.class;
    

    TabletListScreen.registerScreenClass();
  }
  
  public TabletScreen()
  {
    addWindowListener(this);
    model.addMouseListener(this);
    addComponentListener(this);
  }
  
  /**
   * The bottom panel is a PenMappingPanel, which is why every later cast of model to that type
   * holds.
   */
  @Override
  protected final ScreenPanel buildBottomPanel()
  {
    return new PenMappingPanel();
  }
  
  @Override
  protected final void prepare()
  {
    super.prepare();
    
    // Sends the initial mapping; updateActiveArea does nothing while there is no graphics
    // configuration.
    updateActiveArea(ShowCase.opened);
  }
  
  @Override
  protected final void refreshState()
  {
    super.refreshState();
    // The dispatcher listeners follow the started state: they are added on start and removed on
    // stop.
    if (isStarted())
    {
      EventDispatcher.getInstance().addButtonListener(this);
      EventDispatcher.getInstance().addCounterListener((PenMappingPanel)model);
      EventDispatcher.getInstance().addCursorListener((PenMappingPanel)model);
    }
    else
    {
      EventDispatcher.getInstance().removeButtonListener(this);
      EventDispatcher.getInstance().removeCounterListener((PenMappingPanel)model);
      EventDispatcher.getInstance().removeButtonListener((PenMappingPanel)model);
      EventDispatcher.getInstance().removeCursorListener((PenMappingPanel)model);
    }
  }
  
  @Override
  protected final void addToolBarButtons()
  {
    super.addToolBarButtons();
    this.toolBar.add(Box.createHorizontalStrut(10));
    this.toolBar.add(new JLabel("Tablet:"));
    // The combo box is built once and reused when the toolbar is rebuilt, so its selection and
    // listener survive; the toggle buttons are recreated on every call.
    if (tabletComboBox == null)
    {
      tabletComboBox = new JComboBox();
      tabletComboBox.setModel(new TabletComboModel());
      tabletComboBox.addActionListener(this);
      tabletComboBox.setMaximumSize(new Dimension(400, LayoutMetrics.rowHeight));
      tabletComboBox.setMinimumSize(new Dimension(50, LayoutMetrics.rowHeight));
    }
    this.toolBar.add(tabletComboBox);
    this.toolBar.add(Box.createHorizontalStrut(5));
    CommandAction tabletMappingAction = TabletActions.getAction(TabletAction.tabletMapping);
    tabletMappingAction.putValue("SmallIcon", tabletMappingIcon);
    JButton button = SwingUtils.createButton(tabletMappingAction);
    this.toolBar.add(button);
    this.toolBar.add(Box.createHorizontalStrut(10));
    useFullTabletButton = SwingUtils.createToggleButton(new CommandAction(null, -1, "Use Full Tablet", useFullTabletIcon, "Full Tablet: if selected, the entire tablet is used. If unselected, MIDI Translator only uses the portion corresponding to the visualizer.", null));
    useFullTabletButton.addActionListener(this);
    this.toolBar.add(useFullTabletButton);
    this.toolBar.add(Box.createHorizontalStrut(3));
    autoCaptureButton = SwingUtils.createToggleButton(new CommandAction(null, -1, "Auto Capture", autoCaptureIcon, "Auto Capture: capture tablet whenever the pen enters the visualizer region", null));
    autoCaptureButton.addActionListener(this);
    this.toolBar.add(autoCaptureButton);
    this.toolBar.add(Box.createHorizontalStrut(3));
    autoReleaseButton = SwingUtils.createToggleButton(new CommandAction(null, -1, "Auto Release", autoReleaseIcon, "Auto Release: when pen exceeds visualizer bounds, release tablet", null));
    autoReleaseButton.addActionListener(this);
    this.toolBar.add(autoReleaseButton);
    this.toolBar.add(Box.createHorizontalStrut(5));
    captureTabletButton = SwingUtils.createToggleButton(new CommandAction(null, -1, "Capture Tablet", captureTabletIcon, "Capture Tablet", null));
    captureTabletButton.addActionListener(this);
    this.toolBar.add(captureTabletButton);
    this.toolBar.add(Box.createHorizontalStrut(10));
    
    // These initial states come from the unprefixed settings keys; restoreBounds later replaces
    // them with this screen's prefixed values.
    useFullTabletButton.setSelected(SettingKey.keyTabletUseFullTablet.booleanValue());
    autoCaptureButton.setSelected(SettingKey.keyTabletAutoCapture.booleanValue());
    autoReleaseButton.setSelected(SettingKey.keyTabletAutoRelease.booleanValue());
    updatePrintButton();
  }
  
  @Override
  public void actionPerformed(ActionEvent event)
  {
    super.actionPerformed(event);
    // restoreBounds sets suppressEvents while it changes the combo, so that programmatic change is
    // ignored here.
    if ((!suppressEvents) && (!syncing)) {
      if (event.getSource() == useFullTabletButton)
      {
        useFullTabletButton.isSelected();
        // Turning full tablet on or off also forces capture on for the selected tablet.
        applyFullTabletMode(false);
      }
      else if (event.getSource() == captureTabletButton)
      {
        // The area is refreshed before capture is set to the toggle's new state.
        updateActiveArea(ShowCase.shown);
        TabletJNI.setMappedTabletEnabled(onDoubleClick(), captureTabletButton.isSelected());
      }
      else if (event.getSource() == autoReleaseButton)
      {
        setAutoRelease(autoReleaseButton.isSelected());
      }
      else if (event.getSource() == autoCaptureButton) {}
      // A new tablet choice is passed to the panel, and the current area is then sent for that
      // tablet.
      if (event.getSource() == tabletComboBox)
      {
        ((PenMappingPanel)model).selectIndex(onDoubleClick());
        updateActiveArea(ShowCase.shown);
        updatePrintButton();
      }
      // Every event that does not come from the combo, including ones only the superclass handles,
      // ends with an area refresh that leaves capture as it is.
      if (event.getSource() != tabletComboBox) {
        applyFullTabletMode(true);
      }
    }
  }
  
  @Override
  protected final void updatePrintButton()
  {
    super.updatePrintButton();
    // Returns early until addToolBarButtons has built the toggles.
    if ((model == null) || (captureTabletButton == null)) {
      return;
    }
    // Full tablet disables both auto toggles, because they act on the visualizer bounds that full
    // tablet ignores.
    boolean fullTablet = useFullTabletButton.isSelected();
    autoReleaseButton.setEnabled(!fullTablet);
    autoCaptureButton.setEnabled(!fullTablet);
    

    // setSelected on a toggle button fires no ActionEvent, so mirroring the native state here does
    // not call actionPerformed again.
    tabletCaptured = TabletJNI.isMappedTabletEnabled(((PenMappingPanel)model).getSelectedIndex());
    captureTabletButton.setSelected(tabletCaptured);
  }
  
  /**
   * The other screen must also be a TabletScreen, or the casts throw ClassCastException.
   */
  @Override
  protected final void setScreenFrom(ScreenVisualizer other)
  {
    boolean autoRelease = ((TabletScreen)other).autoReleaseButton.isSelected();
    autoReleaseButton.setSelected(autoRelease);
    boolean fullTablet = ((TabletScreen)other).useFullTabletButton.isSelected();
    useFullTabletButton.setSelected(fullTablet);
    autoCaptureButton.setSelected(((TabletScreen)other).autoCaptureButton.isSelected());
    // The combo index is copied, and the panel is then pointed at the same tablet index.
    int selectedIndex = ((TabletScreen)other).tabletComboBox.getSelectedIndex();
    tabletComboBox.setSelectedIndex(selectedIndex);
    ((PenMappingPanel)model).selectIndex(onDoubleClick());
    

    super.setScreenFrom(other);
  }
  
  /**
   * With keepCapture false, capture is forced on for the selected tablet; with true, capture is
   * left unchanged.
   */
  private void applyFullTabletMode(boolean keepCapture)
  {
    if (!keepCapture) {
      TabletJNI.setMappedTabletEnabled(onDoubleClick(), true);
    }
    updateActiveArea(ShowCase.shown);
    
    updatePrintButton();
  }
  
  private void setAutoRelease(boolean autoRelease)
  {
    int index = onDoubleClick();
    TabletJNI.setMappedAutoRelease(index, autoRelease);
  }
  
  /**
   * The selected combo index minus one: the second entry gives tablet 0, and with no selection
   * (-1) the result is -2.
   */
  private int onDoubleClick()
  {
    return tabletComboBox.getSelectedIndex() - 1;
  }
  
  /**
   * Synchronized because it runs from toolbar events, component and window events, and the delayed
   * run callback.
   */
  private synchronized void updateActiveArea(ShowCase showCase)
  {
    Constants.logDebug(getClass(), "Show Screen Info: Show Case: " + showCase.name());
    
    GraphicsConfiguration graphicsConfiguration;
    // The panel's own configuration picks the monitor it is on; the window's is used only when
    // there is no panel.
    if (model == null) {
      graphicsConfiguration = getGraphicsConfiguration();
    } else {
      graphicsConfiguration = model.getGraphicsConfiguration();
    }
    if (graphicsConfiguration == null) {
      return;
    }
    Rectangle bounds = graphicsConfiguration.getBounds();
    Constants.logDebug(getClass(), "Show Screen Info: monitor bounds: " + bounds);
    
    // Full tablet, or a hidden panel, maps the whole tablet: origin 0,0 and size 1,1.
    if ((useFullTabletButton.isSelected()) || (!model.isShowing()))
    {
      TabletJNI.setMappedActiveArea(onDoubleClick(), 0.0D, 0.0D, 1.0D, 1.0D);
      return;
    }
    // Zero-sized monitor bounds are skipped, so no division by zero happens and the previous
    // native area stays.
    if ((model != null) && (model.isShowing()) && (bounds.width > 0) && (bounds.height > 0))
    {
      Point location = model.getLocationOnScreen();
      Dimension size = model.getSize();
      Constants.logDebug(getClass(), "how Screen Info: visualizer pos: " + location + " size:" + size);
      

      int index = onDoubleClick();
      
      // Screen coordinates span the whole desktop, so the monitor's origin is subtracted to get a
      // position within this monitor.
      location.x -= bounds.x;
      location.y -= bounds.y;
      
      // Worked example: monitor at x 1920, 1920x1080, panel at 2400,270 sized 960x540 gives x
      // 0.25, y 0.25, width 0.5, height 0.5. The fractions are not clamped, so a panel hanging off
      // the monitor gives values below 0 or above 1.
      double x = (double) location.x / bounds.width;
      double y = (double) location.y / bounds.height;
      
      double width = (double) size.width / bounds.width;
      double height = (double) size.height / bounds.height;
      
      TabletJNI.setMappedActiveArea(index, x, y, width, height);
    }
  }
  
  @Override
  public void windowActivated(WindowEvent event) {}
  
  @Override
  public void windowClosed(WindowEvent event) {}
  
  @Override
  public void windowClosing(WindowEvent event) {}
  
  @Override
  public void windowDeactivated(WindowEvent event) {}
  
  @Override
  public void windowDeiconified(WindowEvent event) {}
  
  @Override
  public void windowIconified(WindowEvent event) {}
  
  @Override
  public void windowOpened(WindowEvent event)
  {
    updateActiveArea(ShowCase.opened);
  }
  
  @Override
  public void componentHidden(ComponentEvent event) {}
  
  @Override
  public void componentMoved(ComponentEvent event)
  {
    updateActiveArea(ShowCase.moved);
    // After the immediate update, this Runnable is queued again with a 1000 delay to update once
    // more.
    SwingUtils.runLater(this, 1000);
  }
  
  @Override
  public void componentResized(ComponentEvent event)
  {
    updateActiveArea(ShowCase.resized);
  }
  
  @Override
  public void componentShown(ComponentEvent event)
  {
    updateActiveArea(ShowCase.shown);
  }
  
  /**
   * Showing or hiding is handled only by the delayed run, not right away.
   */
  @Override
  public final void onShownChanged(boolean shown)
  {
    SwingUtils.runLater(this, 1000);
  }
  
  /**
   * Recomputes the area and then re-reads the capture state.
   */
  @Override
  public void run()
  {
    updateActiveArea(ShowCase.run);
    updatePrintButton();
  }
  
  @Override
  public void mouseClicked(MouseEvent event) {}
  
  @Override
  public void mouseEntered(MouseEvent event)
  {
    // Auto capture needs the tablet not yet captured, the toggle enabled (full tablet off) and
    // selected.
    if ((!tabletCaptured) && (autoCaptureButton.isEnabled()) && (autoCaptureButton.isSelected()))
    {
      Constants.logDebug(getClass(), "Auto capture tablet");
      // The cache is set before the native call, so further entries do nothing until
      // updatePrintButton reads the native state again.
      tabletCaptured = true;
      TabletJNI.setMappedTabletEnabled(onDoubleClick(), true);
    }
  }
  
  @Override
  public void mouseExited(MouseEvent event) {}
  
  @Override
  public void mousePressed(MouseEvent event) {}
  
  @Override
  public void mouseReleased(MouseEvent event) {}
  
  @Override
  public final void handleMouseEntered(MouseEvent event)
  {
    mouseEntered(event);
  }
  
  /**
   * The native capture state changed, so the toggle is resynced from it.
   */
  @Override
  public final void onValueChanged(int tablet)
  {
    Constants.logDebug(getClass(), "OnTabletCaptureChanged: tablet " + tablet + "  captured=" + tabletCaptured);
    updatePrintButton();
  }
  
  @Override
  public final void onPressed() {}
  
  @Override
  public final void onReleased() {}
  
  @Override
  protected final void saveBounds()
  {
    super.saveBounds();
    
    SettingsManager.getInstance().putBoolean(prefixConfigKey(SettingKey.keyTabletAutoRelease), Boolean.valueOf(autoReleaseButton.isSelected()));
    SettingsManager.getInstance().putBoolean(prefixConfigKey(SettingKey.keyTabletUseFullTablet), Boolean.valueOf(useFullTabletButton.isSelected()));
    SettingsManager.getInstance().putBoolean(prefixConfigKey(SettingKey.keyTabletAutoCapture), Boolean.valueOf(autoCaptureButton.isSelected()));
    // The tablet index is stored minus one; restoreBounds adds the one back.
    SettingsManager.getInstance().putInt(prefixConfigKey(SettingKey.keyTabletTabletIndex), Integer.valueOf(onDoubleClick()));
  }
  
  @Override
  protected final void restoreBounds()
  {
    super.restoreBounds();
    
    // Blocks actionPerformed while the combo is changed; the finally clears the flag even if
    // restoring throws.
    suppressEvents = true;
    try
    {
      int index = SettingsManager.getInstance().getInt(prefixConfigKey(SettingKey.keyTabletTabletIndex));
      // A stored 0 selects combo entry 1.
      tabletComboBox.setSelectedIndex(index + 1);
      ((PenMappingPanel)model).selectIndex(onDoubleClick());
    }
    finally
    {
      suppressEvents = false;
    }
    
    boolean selected = SettingsManager.getInstance().getBoolean(prefixConfigKey(SettingKey.keyTabletUseFullTablet));
    useFullTabletButton.setSelected(selected);
    // Full tablet is restored with capture kept, then auto release is sent to native code for the
    // restored tablet.
    applyFullTabletMode(true);
    
    selected = SettingsManager.getInstance().getBoolean(prefixConfigKey(SettingKey.keyTabletAutoRelease));
    autoReleaseButton.setSelected(selected);
    setAutoRelease(selected);
    
    selected = SettingsManager.getInstance().getBoolean(prefixConfigKey(SettingKey.keyTabletAutoCapture));
    // Auto capture is only a toggle state; it takes effect the next time the pointer enters the
    // panel.
    autoCaptureButton.setSelected(selected);
  }
}
