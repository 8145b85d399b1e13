/*
 * Dialog windows that each show one Screen in a ScreenPanel, with a toolbar and a combo box for
 * choosing the screen. All open windows are kept in a static map keyed by their name.
 * openVisualizer returns the window already registered under a name, or creates one through
 * visualizerClass, inventing the lowest unused number as the name when none is given and
 * optionally copying another window's selected screen. syncControls keeps the combo box, panel and
 * print button in step, and sets syncing so the combo events it causes are ignored. Window bounds
 * and the selected screen index are saved and restored under setting keys prefixed with the window
 * name.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.alias.dialogs.BaseDialog;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ScreenVisualizer extends BaseDialog implements Refreshable, ActionListener, ListDataListener {

   protected ScreenPanel model;

   /**
    * Set by startVisualizer and cleared by stopVisualizer; only while it is set does syncControls
    * push the panel's screen into the combo box.
    */
   private volatile boolean started;

   protected JToolBar toolBar;
   private JComboBox screenBox;
   private JButton openButton;
   private JButton printButton;
   
   /**
    * True while syncControls, or a copy in openVisualizer, changes the combo box, so
    * actionPerformed ignores the events this causes.
    */
   protected volatile boolean syncing = false;

   /**
    * True when the window got a generated number as its name or was opened as auto-named;
    * onChanged then titles it "Screen <name>".
    */
   private boolean autoNamed;

   private String screenName;

   /**
    * openVisualizer instantiates this class through its no-argument constructor and casts the
    * result to ScreenVisualizer.
    */
   protected static Class visualizerClass = ScreenVisualizer.class;

   private static ImageIcon addIcon =
            loadToolBarIcon("add");
   private static ImageIcon printIcon =
            loadToolBarIcon("print");

   /**
    * Maps each window name to its window. openVisualizer adds entries and release removes them,
    * and openFirst takes whatever entry the HashMap iterates first.
    */
   private static HashMap visualizers = new HashMap();

   /**
    * Shared by all windows: while it is set, every window's actionPerformed ignores events.
    * restoreBounds sets it around the screen restore.
    */
   protected static boolean suppressEvents = false;

   /**
    * "add" gives the resource path /icons/toolbar_add.png.
    */
   protected static ImageIcon loadToolBarIcon(String name) {
      return ImageLoader.loadIcon("/icons/toolbar_" + name + ".png");
   }

   /**
    * Create a new ScreenVisualizer for a specific Screen.
    *
    * @param screenName   The symbolic name of the Screen
    */
   protected ScreenVisualizer(String screenName) {
      super(screenName);
      this.screenName = screenName;
      model = buildBottomPanel();
      model.addListener(this);
      getExtraPanel();
      getOptionsPanel();
      bindPrintKey();
   }

   /**
    * Create a new ScreenVisualizer window.
    */
   protected ScreenVisualizer() {
      this("");
   }

   /**
    * Binds P with Command on macOS and with Ctrl elsewhere to a PrintAction for this window.
    */
   protected void bindPrintKey() {
      int modifiers;
      if (Constants.isMacOs()) {
         modifiers = KeyEvent.META_MASK;
      }
      else {
         modifiers = KeyEvent.CTRL_MASK;
      }
      bindKey(KeyEvent.VK_P, modifiers, "print", new PrintAction(this));
   }

   /**
    * Registers the stroke in the content's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map so the key works
    * while any component in the window has focus; actionName links the input map entry to the
    * action map entry.
    */
   protected final void bindKey(int keyCode, int modifiers, String actionName,
                                Action action) {
      JComponent content = getContent();
      final InputMap inputMap = content.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      KeyStroke keyStroke =
               KeyStroke.getKeyStroke(keyCode, modifiers);
      inputMap.put(keyStroke, actionName);
      content.getActionMap().put(actionName, action);
   }

   /**
    * Create the main graphics component to display the results.
    *
    * @return  The ScreenPanel or a custom panel if ScreenVisualizer
    *          has been extended.
    */
   protected ScreenPanel buildBottomPanel() {
      return new ScreenPanel();
   }

   /**
    * Set which Screen is to be shown.
    *
    * @param screen  The screen.  Use null to unselect any.
    */
   public final void setScreen(Screen screen) {
      // Passing null clears the panel, but if the combo box has entries, syncControls then selects
      // its first entry and puts that screen back into the panel.
      model.setScreen(screen);
      syncControls();
      updatePrintButton();
   }

   /**
    * Get the Screen name. This will not have the default
    * title if the window has been opened without a Screen name.
    *
    * @return  The Screen name.  May be empty.
    */
   public final String getScreenName() {
      return screenName;
   }

   /**
    * Returns the window part of the title: an auto-named window called "2" gives "Screen 2", and
    * any other window gives its name unchanged.
    */
   private String onChanged() {
      if (autoNamed) {
         return "Screen " + screenName;
      }
      else {
         return screenName;
      }
   }

   public final boolean isAutoNamed() {
      return autoNamed;
   }

   /**
    * Free the resources allocated by the viewer.
    */
   @Override
   protected final void release() {
      // Stops first, then drops the map entry and blanks the name, so a later openVisualizer with
      // the same name creates a new window.
      stopVisualizer();
      String screenName = this.screenName;
      if (screenName != null && screenName.length() > 0) {
         visualizers.remove(screenName);
      }
      this.screenName = "";
   }

   @Override
   protected void prepare() {
      startVisualizer();
   }

   @Override
   public JComponent createContentComponent() {
      return model;
   }

   protected void refreshState() {
      getExtraPanel();
      if (started) {
         
      }
      else {
         
      }
   }

   /**
    * Only the first call after a stop does anything. The flag is set before syncControls so that
    * the panel's screen is copied into the combo box.
    */
   public final void startVisualizer() {
      if (!started) {
         Constants.logDebug(getClass(), "Starting Visualizer: " + onChanged());
         started = true;
         syncControls();
         refreshState();
         updatePrintButton();
      }
   }

   /**
    * Runs on every call. With the flag already cleared, setScreen(null) does not push null into
    * the combo box; if the box has entries, its first screen ends up back in the panel.
    */
   public final void stopVisualizer() {
      Constants.logDebug(getClass(), "Stopping " + onChanged());
      started = false;
      refreshState();
      setScreen(null);
   }

   public final boolean isStarted() {
      return started;
   }

   protected void addToolBarButtons() {
      openButton = SwingUtils.createIconButton(addIcon, "open a new visualizer window", this);
      toolBar.add(openButton);
      toolBar.add(getPrintButton());
   }

   @Override
   protected JComponent createExtraPanel() {
      toolBar = new JToolBar();
      toolBar.setMinimumSize(new Dimension(100, 20));
      toolBar.setFloatable(false);
      toolBar.setFocusable(false);
      toolBar.setRollover(true);
      toolBar.setOpaque(true);

      addToolBarButtons();

      return toolBar;
   }

   protected JComboBox createScreenBox() {
      ScreenComboModel screenComboModel = new ScreenComboModel(false);
      JComboBox screenBox = new JComboBox(screenComboModel);
      screenBox.setMaximumRowCount(20);
      return screenBox;
   }

   /**
    * The box is created on first use. This window listens to both its selection and its list
    * model, so any change in the screen list re-runs syncControls.
    */
   protected final JComboBox getScreenBox() {
      if (screenBox == null) {
         screenBox = createScreenBox();
         screenBox.setMaximumSize(new Dimension(400, LayoutMetrics.rowHeight));
         screenBox.setMinimumSize(new Dimension(50, LayoutMetrics.rowHeight));
         screenBox.addActionListener(this);
         screenBox.getModel().addListDataListener(this);
      }
      return screenBox;
   }

   /**
    * The button's width is limited to the icon width plus 4 pixels, and its preferred height is
    * kept.
    */
   protected final JButton getPrintButton() {
      if (printButton == null) {
         printButton =
                  SwingUtils.createIconButton(printIcon, "print the selected screen", this);
         Dimension size = printButton.getPreferredSize();
         size.width = printIcon.getIconWidth() + 4;
         printButton.setMaximumSize(size);
      }
      return printButton;
   }

   @Override
   protected JComponent createOptionsPanel() {
      JPanel optionsPanel = SwingUtils.createStackPanel();
      HorizontalVariableLayout layout =
               (HorizontalVariableLayout) optionsPanel.getLayout();
      layout.enableHeightConstraint();
      optionsPanel.setBackground(getExtraPanel().getBackground());
      optionsPanel.add(new JLabel("Screen:"));
      optionsPanel.add(getScreenBox(), "variable");
      return optionsPanel;
   }

   public final ScreenPanel getModel() {
      return model;
   }

   public final Screen getSelectedScreen() {
      return (Screen) getScreenBox().getSelectedItem();
   }

   /**
    * Implements ActionListener.
    */
   @Override
   public void actionPerformed(ActionEvent action) {
      // Events are dropped while any window suppresses them or while this window is syncing its
      // own controls.
      if (suppressEvents || syncing) {
         return;
      }
      // A combo choice is copied into the panel and then re-synced. The open button creates a new
      // auto-named window that copies this window's selected screen, and the print button prints
      // that screen.
      if (action.getSource().equals(getScreenBox())) {
         selectFromCombo();
         syncControls();
      }
      else if (openButton != null && action.getSource().equals(openButton)) {
         // create a new window for this Screen
         openVisualizer(null, screenName, false);
      }
      else if (printButton != null && action.getSource().equals(printButton)) {
         printSelectedScreen();
      }
   }

   public final void printSelectedScreen() {
      // Passes the combo box's current selection, which is null when nothing is selected.
      PrintManager pm = PrintManager.getInstance();
      pm.printScreen(getSelectedScreen());
   }

   /**
    * Update the window title.
    */
   @Override
   public final void refresh() {
      updateTitle();
   }

   protected void updatePrintButton() {
      if (printButton != null) {
         // Printing is offered only while the combo box has a selection.
         printButton.setEnabled(getSelectedScreen() != null);
      }
   }
   
   public void updateTitle() {
      Screen screen = model.getScreen();
      if (screen == null) {
         setTitle(onChanged());
      }
      else {
         // Screen "Main" in auto-named window "1" gives the title "Main - Screen 1".
         setTitle(screen.getName() + " - " + onChanged());
      }
   }

   /**
    * In this class the box is disabled only when its list is empty, so the panel is then cleared
    * instead of taking the selection.
    */
   private void selectFromCombo() {
      if (getScreenBox().isEnabled()) {
         model.setScreen(getSelectedScreen());
      }
      else {
         model.setScreen(null);
      }
   }

   /**
    * An empty list disables the box and clears the panel. Otherwise the first entry is chosen
    * whenever the panel has no screen or the box does not hold the panel's screen, for example
    * after that screen left the list. syncing is cleared in finally even if a step throws.
    */
   private void syncControls() {
      syncing = true;
      try {
         if (started) {
            getScreenBox().setSelectedItem(model.getScreen());
         }
         if (getScreenBox().getItemCount() == 0) {
            screenBox.setSelectedItem(null);
            screenBox.setEnabled(false);
            selectFromCombo();
         }
         else {
            getScreenBox().setEnabled(true);
            Screen screen = model.getScreen();
            // Compares by identity, so the box must hold the very Screen object the panel shows.
            if (screenBox.getSelectedItem() != screen ||
                screen == null) {
               screenBox.setSelectedIndex(0);
               selectFromCombo();
            }
         }
         updatePrintButton();
      }
      finally {
         syncing = false;
      }
   }

   /**
    * Takes the other window's combo selection, not its panel screen, then re-syncs this window's
    * controls.
    */
   protected void setScreenFrom(ScreenVisualizer other) {
      Screen screen = other.getSelectedScreen();
      model.setScreen(screen);
      syncControls();
      updatePrintButton();
   }

   /**
    * Opens the window that comes first in the map's iteration order, or a new auto-named window
    * when none is registered.
    */
   public static void openFirst() {
      String screenName = null;
      if (!visualizers.isEmpty()) {
         ScreenVisualizer first =
                  (ScreenVisualizer) visualizers.values().iterator().next();
         screenName = first.screenName;
      }
      openVisualizer(screenName, null, false);
   }

   public static ScreenVisualizer open(String screenName) {
      return openVisualizer(screenName, null, false);
   }

   public static ScreenVisualizer openVisualizer(String screenName,
                                                 String copyFromVisualizerName,
                                                 boolean wasAutoNamed) {
      ScreenVisualizer visualizer = null;
      boolean hasName = (screenName != null && screenName.length() > 0);
      if (hasName) {
         visualizer = (ScreenVisualizer) visualizers.get(screenName);
      }
      boolean newVisualizer = (visualizer == null);
      if (newVisualizer) {
         try {
            // Picks the lowest positive number not yet used as a name; with "1" and "3" taken, the
            // new window is named "2".
            if (!hasName) {
               int count = 1;
               Set screenNames = visualizers.keySet();
               String name;
               do {
                  name = Integer.toString(count);
                  ++count;
               }
               while (screenNames.contains(name));
               screenName = name;
            }
            // The no-argument constructor passes an empty name, so the real name and autoNamed are
            // set straight afterwards, before the title is built and the window is registered.
            visualizer = (ScreenVisualizer) visualizerClass.newInstance();
            visualizer.screenName = screenName;
            // A window counts as auto-named when it received a generated name or the caller
            // reports that its name was generated.
            visualizer.autoNamed = (!hasName || wasAutoNamed);
            visualizer.updateTitle();
            visualizers.put(screenName, visualizer);
         }
         catch (InstantiationException e) {
            throw new RuntimeException(e);
         }
         catch (IllegalAccessException e) {
            throw new RuntimeException(e);
         }
         String copyFromName = copyFromVisualizerName;
         ScreenVisualizer copyFrom;
         if (copyFromName != null && copyFromName.length() > 0) {
            copyFrom = (ScreenVisualizer) visualizers.get(copyFromName);
         }
         else {
            copyFrom = null;
         }
         // The copy runs with syncing set so the combo events it triggers in the new window are
         // ignored.
         if (copyFrom != null) {
            final ScreenVisualizer target = visualizer;
            final ScreenVisualizer source = copyFrom;
            if (source != null) {
               target.syncing = true;
               try {
                  target.setScreenFrom(source);
               }
               finally {
                  target.syncing = false;
               }
            }
         }
      }
      // Runs for new and existing windows alike, so opening a registered name shows that window
      // again.
      visualizer.updatePrintButton();
      visualizer.setOpened(true);
      return visualizer;
   }

   /**
    * Names with no registered window are ignored.
    */
   public static void hideVisualizer(String screenName) {
      ScreenVisualizer visualizer =
               (ScreenVisualizer) visualizers.get(screenName);
      if (visualizer != null) {
         visualizer.setOpened(false);
      }
   }

   /**
    * Returns the map's live values view, which follows later opens and releases.
    */
   public static Collection getAll() {
      return visualizers.values();
   }

   protected static void removeByName(String screenName) {
      Collection visualizers = ScreenVisualizer.visualizers.values();
      try {
         suppressEvents = true;
         Iterator it = visualizers.iterator();
         while (it.hasNext()) {
            ScreenVisualizer sv = (ScreenVisualizer) it.next();
            if (!sv.screenName.equals(screenName)) {
               continue;
            }
         }
      }
      finally {
         suppressEvents = false;
      }
   }

   /**
    * Modifies key.cd in place and returns the same key. Everything before the first '.' is
    * replaced by this window's name, with characters up to space, '.', '=', '[' and ']' turned into
    * '_'. Name "My Screen" with cd "vis.left" gives "My_Screen.left", and with cd "left" also
    * gives "My_Screen.left".
    */
   public final SettingKey prefixConfigKey(SettingKey key) {
      String name = screenName;
      int n = name.length();
      StringBuffer stringBuffer = new StringBuffer(name);
      for (int i = 0; i < n; ++i) {
         char c = stringBuffer.charAt(i);
         if (c <= 32 || c == '.' || c == '=' || c == ']' || c == '[') {
            stringBuffer.setCharAt(i, '_');
         }
      }
      String newName = stringBuffer.toString();
      // Dots in the name were turned into '_', so the first dot always ends the window part.
      // Calling this again on the same shared key therefore replaces the earlier window's prefix
      // instead of stacking prefixes.
      int pos = key.key.indexOf('.');
      if (pos >= 0) {
         key.key = newName + key.key.substring(pos);
      }
      else {
         key.key = newName + '.' + key.key;
      }
      return key;
   }

   @Override
   protected void restoreBounds() {
      // Geometry is restored first, then the saved screen index. setScreen runs with
      // suppressEvents set so the combo changes it causes reach no window's actionPerformed.
      restoreWindowState(
                         prefixConfigKey(SettingKey.keyScreenVisualizerLeft),
                         prefixConfigKey(SettingKey.keyScreenVisualizerTop),
                         prefixConfigKey(SettingKey.keyScreenVisualizerWidth),
                         prefixConfigKey(SettingKey.keyScreenVisualizerHeight),
                         prefixConfigKey(SettingKey.keyScreenVisualizerDialog));

      try {
         suppressEvents = true;
         int screenIndex =
                  SettingsManager.getInstance().getInt(prefixConfigKey(SettingKey.keyScreenVisualizerIndex));
         Screen screen = ScreenManager.instance().getScreen(screenIndex);
         setScreen(screen);
      }
      finally {
         suppressEvents = false;
      }
   }

   @Override
   protected void saveBounds() {
      saveWindowState(prefixConfigKey(SettingKey.keyScreenVisualizerLeft),
                      prefixConfigKey(SettingKey.keyScreenVisualizerTop),
                      prefixConfigKey(SettingKey.keyScreenVisualizerWidth),
                      prefixConfigKey(SettingKey.keyScreenVisualizerHeight),
                      prefixConfigKey(SettingKey.keyScreenVisualizerDialog));
      // The panel's screen index is saved under this window's prefixed key, which restoreBounds
      // reads back.
      SettingsManager.getInstance().putInt(prefixConfigKey(SettingKey.keyScreenVisualizerIndex),
                                           Integer.valueOf(model.getScreenIndex()));
   }

   @Override
   public void intervalAdded(ListDataEvent listDataEvent) {
      // Any change to the combo box's list re-runs syncControls, so a removed screen is replaced
      // by the first entry or, once the list is empty, the box is disabled.
      syncControls();
   }

   @Override
   public void intervalRemoved(ListDataEvent listDataEvent) {
      syncControls();
   }

   @Override
   public void contentsChanged(ListDataEvent listDataEvent) {
      syncControls();
   }
}
