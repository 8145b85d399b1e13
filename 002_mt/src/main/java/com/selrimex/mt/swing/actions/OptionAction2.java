package com.selrimex.mt.swing.actions;

import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.dialog.EventMonitorDialog;
import com.selrimex.mt.swing.dialog.LogWindow;
import com.selrimex.mt.swing.optionsPanel.OptionsListPanel;
import com.selrimex.mt.swing.screens.BaseDialog;
import com.selrimex.mt.swing.screens.editor.EditorScreen;
import com.selrimex.mt.swing.midiports.PresetTable;
import com.selrimex.mt.swing.midiports.ProjectTable;
import com.selrimex.mt.swing.midiports.TranslatorTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * The Main menu item actions handled in this class
 */
public final class OptionAction2  extends AbstractAction {
  /**
   * Enum which type of option action.
   */
  private MainMenuAction         kind;

  /** open dialogs handling */
  private static LogWindow       logWindow      = null;
  /**
   * These dialogs are created lazily by their getters and are never reset to null in this class,
   * so each is created at most once and then reused.
   */
  private static EventMonitorDialog eventMonitor = null;
  private static EditorScreen    editorScreen;

  /**
   * Constructor.
   * @param name - action name
   * @param icon - action icon
   * @param shortDescription  - how this action is called, used by tooltip text
   * @param accelerator - the accelerator character used to activate the item
   *                      from the menu
   * @param kind - menu action for this action
   */
  public OptionAction2(final String name,
                       final Icon icon,
                       final String shortDescription,
                       final KeyStroke accelerator,
                       final MainMenuAction kind) {
    super(name, icon);
    this.kind = kind;

    putValue(SHORT_DESCRIPTION, shortDescription);
    putValue(ACCELERATOR_KEY, accelerator);
  }

  /** If this action is used from a button, menu, toolbar... the action is triggered here.
   * @param e the event which causes this action to occur
   */
  public final void actionPerformed(final ActionEvent e) {
    // Any Throwable is caught, logged and shown, so a failing menu action never propagates out of
    // the handler.
    try {
      Constants.logDebug(getClass(), "Action [" + getValue(Action.NAME) + "] performed!");

      switch (kind) {
      //--- auxilliary windows

        case logWindow :
          getLogWindow().setShown(true);
          break;

        case eventMonitor :
          getEventMonitor().setShown(true);
          break;

        case screenVisualizer :
          BaseDialog.showScreenVisualizer();
          break;

        case screenEditor :
          boolean openScreen = true;
          getEditorScreen().setShown(openScreen);
          break;

        //--- component handling

        case editPreset :
          openSection(ViewMode.PRESET);
          break;

        case editProject :
          openSection(ViewMode.PROJECT);
          break;

        case editTrigger :
          openSection(ViewMode.TRIGGER);
          break;

        case editShared :
          openSection(ViewMode.SHARED);
          break;

        case viewGeneral :
        case viewIncoming :
        case viewOutgoing :
        case viewRules :
        case viewPresetProperties :
        case viewProjectProperties:
        case viewProjectDefaultPortsMidi:
        case viewPresetDefaultPortsMidi:
        case viewMidiRouter:

        //---- setup the exact component to show
        {
          // index is the section the options panel scrolls to after the mode switch; cases that do
          // not set it scroll to section 0. The same number means different sections in different
          // panels, e.g. 2 is rules for triggers and the router for projects.
          int index = 0;

          final TranslatorSelection selection = TranslatorSelection.getInstance();
          switch (this.kind) {
            case viewGeneral :
              index = 0;
              // A preset is selected before a translator, so the translator table belongs to a
              // selected preset. Either one is created first if its table is empty.
              selectFirstPreset(selection);
              selectFirstTrigger(selection);
              openSection(com.selrimex.mt.swing.ViewMode.TRIGGER);
              break;

            case viewIncoming :
              index = 1;
              selectFirstPreset(selection);
              selectFirstTrigger(selection);
              openSection(com.selrimex.mt.swing.ViewMode.TRIGGER);
              break;

            case viewRules :
              index = 2;
              selectFirstPreset(selection);
              selectFirstTrigger(selection);
              openSection(com.selrimex.mt.swing.ViewMode.TRIGGER);
              break;

            case viewOutgoing :
              index = 3;
              selectFirstPreset(selection);
              selectFirstTrigger(selection);
              openSection(com.selrimex.mt.swing.ViewMode.TRIGGER);
              break;

            //---setup special component action, if triggered from menu or accelerator
            case viewPresetProperties :
              selectFirstPreset(selection);
              openSection(com.selrimex.mt.swing.ViewMode.PRESET);
              break;

            case viewProjectProperties:
              openSection(com.selrimex.mt.swing.ViewMode.PROJECT);
              break;

            case viewMidiRouter:
              index = 2;
              openSection(com.selrimex.mt.swing.ViewMode.PROJECT);
              break;

            case viewProjectDefaultPortsMidi:
              index = 1;
              openSection(com.selrimex.mt.swing.ViewMode.PROJECT);
              break;

            case viewPresetDefaultPortsMidi:
              index = 1;
              selectFirstPreset(selection);
              openSection(com.selrimex.mt.swing.ViewMode.PRESET);
              break;

            default :
              return;
          }

          //----Finally scroll to the selected section
          OptionsListPanel p = null;

          // The panel is looked up for the mode openSection just set, so the scroll applies to the
          // panel now shown. A null panel skips the scroll.
          if ((p = MidiTranslator.getMainFrame().getOptionsArea().getOptionsPanel(
                   TranslatorController.getInstance().getMode())) != null) {
            p.scrollToSection(index);
          }
        }
          break;

        default :
          break;
      }
    } catch (Throwable exc) {
      Constants.logError(this.getClass(), "Error in options actions: " + exc.getLocalizedMessage(), exc);
      MidiTranslator.reportError(null, "executing Option|" + getValue(Action.NAME) + ": ", exc);
    }
  }

  //--- help functions

  /**
   * Selects the first trigger of the selected preset, if none is selected
   * @param selection current TrackSelection
   */
  private static void selectFirstTrigger(final TranslatorSelection selection) {
    // Runs only without a valid translator selection. An empty table first gets a new translator
    // through createTranslator, which also starts editing its name.
    if (!selection.hasTranslatorIndex()) {
      // selects the first trigger
      if (TranslatorTable.getInstance().getRowCount() == 0) {
        TranslatorAction.createTranslator(); // add default trigger if none exists
      }
      TranslatorTable.getInstance().getSelectionModel().setSelectionInterval(0,0);
    }
  }

  /**
   * Selects the first preset, if none is selected
   * @param selection current TrackSelection
   */
  private static void selectFirstPreset(final TranslatorSelection selection) {
    // Runs only when no track is selected. An empty preset table first gets a default preset, then
    // row 0 is selected.
    if (!selection.hasPresetSelection()) {
      // selects the first preset
      if (PresetTable.getInstance().getRowCount() == 0) {
        PresetAction.addNewPreset(); // add a default preset if none exists
      }
      PresetTable.getInstance().getSelectionModel().setSelectionInterval(0,0);
    }
  }
  
  /** Opens the main windows options area with the appropriate section.
   * @param mode the option page to show, either a direct value like PRESET, or
   *        if SHARED is set, only the current displayed ViewMode mode is opened.
   */
  static public void openSection(final ViewMode mode) {
    // SHARED is resolved to the mode currently shown, so the options area opens without changing
    // the mode.
    ViewMode mode2 = mode;
    if (mode == ViewMode.SHARED) {
      mode2 = TranslatorController.getInstance().getMode();
    }

    // make sure the options area is visible
    if (!MidiTranslator.getMainFrame().isOptionsAreaShown()) {
      // The options area is shown before a table takes focus and the mode is set.
      MidiTranslator.getMainFrame().setOptionsAreaShown(true);
    }

    // grab the focus for projects, presets, triggers
    switch (mode2) {
    case PROJECT :
      ProjectTable.getInstance().requestFocus();
      break;

    case PRESET :
      PresetTable.getInstance().requestFocus();
      break;

    case TRIGGER :
      TranslatorTable.getInstance().requestFocus();
      break;
      // Other modes keep the current focus and only set the controller mode.
      default:
    }

    // select the desired component mode
    TranslatorController.getInstance().setMode(mode2);
  }

  /** Shows the Log Window
   */
  public static void showLogWindow() {
    getLogWindow().setShown(true);
  }

  /**
   * Returns whether the log window has been created.
   * @return <code>true</code> if the log window exists
   */
  public static boolean isLogWindowOpen() {
    // True once getLogWindow has been called, whether or not the window is visible now. The same
    // holds for the event monitor and editor screen checks below.
    if (logWindow != null) {
      return true;
    }
    return false;
  }

  /**
   * Returns the log window. There is only a single instance.
   * @return the single existing log window, always the same.
   */
  public static LogWindow getLogWindow() {
    if (logWindow == null) {
      logWindow = new LogWindow();
    }
    return logWindow;
  }

  //--- fast access to dialogs

  /**
   * Open the event monitor
   */
  public static void showEventMonitor() {
    getEventMonitor().setShown(true);
  }

  /**
   * Returns whether the event monitor has been created.
   * @return <code>true</code> if the event monitor exists
   */
  public static boolean isEventMonitorOpen() {
    if (eventMonitor != null) {
      return true;
    }
    return false;
  }

  /**
   * Returns the event monitor. There is only a single instance.
   * @return the single existing event monitor, always the same.
   */
  public static EventMonitorDialog getEventMonitor() {
    if (eventMonitor == null) {
      eventMonitor = new EventMonitorDialog();
    }
    return eventMonitor;
  }

  /**
   * Opens the editor screen
   */
  public static void showEditorScreen() {
    getEditorScreen().setShown(true);
  }

  /**
   * Returns whether the editor screen has been created.
   * @return <code>true</code> if the editor screen exists
   */
  public static boolean isEditorScreenOpen() {
    if (editorScreen != null) {
      return true;
    }
    return false;
  }

  /**
   * Returns the editor screen. There is only a single instance.
   * @return the single existing editor screen, always the same.
   */
  public static EditorScreen getEditorScreen() {
    if (editorScreen == null) {
      editorScreen = new EditorScreen();
    }
    return editorScreen;
  }
}
