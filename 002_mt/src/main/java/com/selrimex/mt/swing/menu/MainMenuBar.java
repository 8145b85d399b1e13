/*
 * Builds the application's one shared menu bar, plus the right-click popup menus of the project,
 * preset and translator tables, and keeps their items' enabled states in step with the current
 * selection. The constructor lays out the menus through lazy getters, binds each item to an action
 * taken from the MainActions passed in, and then sets the starting enabled states. Entries that
 * appear both in the bar and in a popup are two-element arrays: index 0 sits in the bar and index
 * 1 in the popup, and every enable loop walks both. When onResult receives a TranslatorController,
 * it reads TrackSelection and the clipboard flags of TranslatorAction and PresetAction to refresh
 * the states. It then rebuilds the recent-file tail of the File menu from ProjectAction's list.
 */
package com.selrimex.mt.swing.menu;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.TrackSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.actions.MainActions;
import com.selrimex.mt.swing.actions.PopupMenuMouseListener;
import com.selrimex.mt.swing.actions.ProjectAction;
import com.selrimex.mt.swing.actions.RecentFileListener;
import com.selrimex.mt.swing.actions.PresetAction;
import com.selrimex.mt.swing.actions.TranslatorAction;
import com.selrimex.mt.swing.midiports.PresetTable;
import com.selrimex.mt.swing.midiports.ProjectTable;
import com.selrimex.mt.swing.midiports.TranslatorTable;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.ResultCallback;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A menu bar for the main frame window.
 * 
 */
public final class MainMenuBar extends JMenuBar implements ResultCallback {

    /**
     * Set once by createInstance and returned by every later call to it or to getInstance. It is
     * never cleared, so a MainActions passed to a later createInstance call is ignored.
     */
    private static MainMenuBar instance = null;

    /**
     * Source of every Action bound in bindActions. The constructor assigns it before buildMenus
     * runs, because bindActions reads it.
     */
    private MainActions menuActions;

    /**
     * Each top-level menu is created by its getter on the first request and cached here, so
     * repeated calls return the same JMenu; refreshPresetMenu depends on this to reach the File
     * menu it edits.
     */
    private JMenu fileMenu = null;
    private JMenu midiMenu = null;
    private JMenu presetMenu = null;
    private JMenu translatorMenu = null;
    private JMenu viewMenu = null;
    private JMenu optionsMenu = null;
    private JMenu tabletMenu = null;
    private JMenu helpMenu = null;

    /**
     * File menu items.
     */
    private JMenuItem newItem = null;
    private JMenuItem openItem = null;
    private JMenuItem saveItem = null;
    private JMenuItem saveAsItem = null;
    private JMenuItem closeItem = null;
    private JMenuItem restartProjectItem = null;
    private JMenuItem[] projectPropertiesItems = null; // {menuItem, popupItem}
    private JMenuItem exitItem = null;

    private JMenuItem saveAsTextItem = null;
    // number of file menu items before the recent files
    private int fileItemBaseCount;
    /**
     * Becomes true the first time recent files exist and a separator is appended before them. It
     * is never reset, so the separator and the fileItemBaseCount it raised stay even if the recent
     * list later becomes empty.
     */
    private boolean separatorAdded = false;

    /**
     * MIDI menu items.
     */
    private JMenuItem rescanMidiItem = null;
    private JMenuItem midiRouterItem = null;
    private JMenuItem panicItem = null;
    private JMenuItem closeAllDevicesItem = null;
    private JMenuItem openUsedDevicesItem = null;

    private JMenuItem projectDefaultPortsItem = null;
    private JMenuItem presetDefaultPortsItem = null;
    private JMenuItem virtualMidiPortsItem = null;

    /**
     * Preset menu items.
     */
    private JMenuItem[] presetNewItems = null; // {menuItem, popupItem}
    private JMenuItem[] presetRenameItems = null; // {menuItem, popupItem}
    private JMenuItem[] presetPropertiesItems = null; // {menuItem, popupItem}
    private JMenuItem[] presetDeleteItems = null; // {menuItem, popupItem}
    private JMenuItem[] presetDuplicateItems = null; // {menuItem, popupItem}
    private JMenuItem[] presetActivateItems = null; // {menuItem, popupItem}
    private JMenuItem[] presetDeactivateItems = null; // {menuItem, popupItem}
    /**
     * Each Move submenu holds the Up, Down, Top and Bottom items of its own index, so disabling a
     * Move menu also makes those four items unreachable.
     */
    private JMenu[] presetMoveMenus = null; // {menu, popup menu}
    private JMenuItem[] presetUpItems = null; // {menuItem, popupItem}
    private JMenuItem[] presetDownItems = null; // {menuItem, popupItem}
    private JMenuItem[] presetTopItems = null; // {menuItem, popupItem}
    private JMenuItem[] presetBottomItems = null; // {menuItem, popupItem}
    private JMenuItem[] presetSaveAsTextItems = null; // {menuItem, popupItem}
    private JMenuItem[] presetCutItems = null; // {menuItem, popupItem}
    private JMenuItem[] presetCopyItems = null; // {menuItem, popupItem}
    private JMenuItem[] presetPasteItems = null; // {menuItem, popupItem}
    /**
     * Shown over the preset table through the PopupMenuMouseListener that getPresetMenu registers.
     */
    private JPopupMenu presetPopupMenu = null;

    /**
     * Translator menu items.
     */
    private JMenuItem[] translatorAddItems = null; // {menuItem, popupItem}
    /**
     * Same two-slot layout as its neighbours: index 0 is placed in the Translator menu and index 1
     * in the translator popup.
     */
    private JMenuItem[] translatorEditItems = null;
    private JMenuItem[] translatorRenameItems = null; // {menuItem, popupItem}
    private JMenuItem[] translatorDuplicateItems = null; // {menuItem,
                                                            // popupItem}
    private JMenuItem[] translatorActivateItems = null; // {menuItem, popupItem}
    private JMenuItem[] translatorDeactivateItems = null; // {menuItem,
                                                             // popupItem}
    private JMenu[] translatorMoveMenus = null; // {menu, popup menu}
    private JMenuItem[] translatorUpItems = null; // {menuItem, popupItem}
    private JMenuItem[] translatorDownItems = null; // {menuItem, popupItem}
    private JMenuItem[] translatorTopItems = null; // {menuItem, popupItem}
    private JMenuItem[] translatorBottomItems = null; // {menuItem, popupItem}
    private JMenuItem[] translatorCutItems = null; // {menuItem, popupItem}
    private JMenuItem[] translatorCopyItems = null; // {menuItem, popupItem}
    private JMenuItem[] translatorPasteItems = null; // {menuItem, popupItem}
    private JMenuItem[] translatorDeleteItems = null; // {menuItem, popupItem}
    /**
     * Shown over the translator table through the listener registered in getTranslatorMenu;
     * getTranslatorPopupMenu also returns it to callers.
     */
    private JPopupMenu translatorPopupMenu = null;
    /**
     * Holds only the popup copy of Project Properties and is shown over the project table.
     */
    private JPopupMenu filePopupMenu = null;

    /**
     * Options menu items.
     */
    private JMenuItem settingsItem = null;
    private JMenuItem importSettingsItem = null;
    private JMenuItem exportSettingsItem = null;

    /**
     * View menu items.
     */
    private JMenuItem logWindowItem = null;
    private JMenuItem screenVisualizerItem = null;
    private JMenuItem screenEditorItem = null;
    private JMenuItem eventMonitorItem = null;
    private JMenuItem projectPropertiesItem = null;
    private JMenuItem presetPropertiesItem = null;

    /**
     * Submenu of View that groups the General, Incoming, Rules and Outgoing items.
     */
    private JMenu viewTranslatorMenu = null;
    private JMenuItem generalItem = null;
    private JMenuItem incomingItem = null;
    private JMenuItem rulesItem = null;
    private JMenuItem outgoingItem = null;
    
    
    /**
     * Tablet menu items
     */
    private JMenuItem captureAllPensItem = null;
    private JMenuItem releaseAllPensItem = null;
    /**
     * Bound in bindActions to the action from getScreenVisualizerAction, the same getter used for
     * screenVisualizerItem.
     */
    private JMenuItem tabletVisualizationItem = null;    
    private JMenuItem tabletMappingItem = null;
    
    
    /**
     * Help menu items
     */
    private JMenuItem helpOverviewItem = null;
    private JMenuItem readmeItem = null;
    /**
     * Has no lazy getter; bindActions creates it on its first run.
     */
    private JMenuItem wizardItem = null;
    private JMenuItem purchaseItem = null;
    /**
     * Bound in bindActions and added to the Help menu only when MTHighLevel.isDemoOnly() returns
     * false.
     */
    private JMenuItem changeLicenseItem = null;
    private JMenuItem aboutItem = null;

    
    /**
     * Returns the instance made by createInstance.
     */
    public static MainMenuBar getInstance() {
    	// Fails fast with a RuntimeException instead of returning null when createInstance has not
    	// run yet, which includes any call made while the constructor is still running.
    	if (instance == null)
    		throw new RuntimeException("Please initiate first with other instance method!");

        return instance;
    }

    /**
     * Creates the bar on the first call only; later calls return the existing bar and ignore their
     * argument. The field is assigned only after the constructor returns, so the constructor and
     * buildMenus must not call getInstance.
     */
    public static MainMenuBar createInstance(MainActions menuActions) {
    	if (instance == null)
    		instance = new MainMenuBar(menuActions);

        return instance;
    }
    
    /**
     * Private, so createInstance is the only way to make a bar. menuActions must be stored before
     * buildMenus, because bindActions reads it during construction.
     */
    private MainMenuBar(MainActions menuActions) {
        super();
        this.menuActions = menuActions;
        buildMenus();
    }

    /**
     * Adds the top-level menus left to right in the order shown, with Tablet only when TabletJNI
     * reports a tablet. It then binds actions and sets the starting enabled states. The states
     * come last because setAction copies each action's enabled state onto its item and would
     * overwrite anything set before it.
     */
    private void buildMenus() {
        // main menu
        add(createFileMenu());
        add(getPresetMenu());
        add(getTranslatorMenu());
        add(getMidiMenu());
        add(getViewMenu());
        add(getOptionsMenu());
        // Without a tablet the Tablet menu is left out, yet bindActions still creates and binds
        // its four items through their getters.
        if (TabletJNI.hasTablet()) {
            add(getTabletMenu());
        }
        add(getHelpMenu());

        // Runs after every menu is built. The getters it calls return the items already placed in
        // the menus, not new ones, so the actions land on the visible items.
        bindActions();

        // initialize
        setTranslatorEnabled(false);
        // Together with the call above, this disables the translator editing items, the preset
        // editing items, both Move submenus and the translator Add items. setPresetEnabled(false)
        // covers Add as well, so adding a translator stays disabled until onResult sees a selected
        // track.
        setPresetEnabled(false);
        // setTranslatorEnabled(false) has just disabled translator Activate and Deactivate, so
        // this loop re-enables them for bar and popup. setPresetEnabled never touches preset
        // Activate and Deactivate, and they are enabled here too. Translator Paste starts disabled
        // until onResult finds a copied translator and a selected track.
        for (int g = 0; g < 2; ++g) {
            getTranslatorActivateItems()[g].setEnabled(true);
            getTranslatorDeactivateItems()[g].setEnabled(true);
            getTranslatorPasteItems()[g].setEnabled(false);

            getPresetActivateItems()[g].setEnabled(true);
            getPresetDeactivateItems()[g].setEnabled(true);
        }
        // Save starts disabled and Save As enabled; onResult later sets Save from the controller's
        // isEnabled().
        getSaveItem().setEnabled(false);
        getSaveAsItem().setEnabled(true);
    }

    /**
     * Attaches an action to each item with setAction, which, as Swing does, takes the item's text
     * and enabled state from the action and keeps the enabled state in step with later changes to
     * the action. The text passed to the item constructors is therefore replaced by the action's
     * name.
     */
    private void bindActions() {
        getNewItem().setAction(menuActions.getNewProjectAction());
        getOpenItem().setAction(menuActions.getOpenProjectAction());
        getSaveItem().setAction(menuActions.getSaveProjectAction());
        getSaveAsItem().setAction(menuActions.getSaveAsProjectAction());
        getCloseItem().setAction(menuActions.getCloseProjectAction());
        getExitItem().setAction(menuActions.getExitAction());
        getSaveAsTextItem().setAction(menuActions.getSaveProjectAsTextAction());
        getRestartProjectItem().setAction(menuActions.getRestartProjectAction());

        // Index 0 is the bar copy and index 1 the popup copy. Both are bound from the same
        // MainActions getter, so a bar entry and its popup twin trigger the same kind of action.
        for (int g = 0; g < 2; ++g) {
            getProjectPropertiesItems()[g].setAction(menuActions.getProjectPropertiesAction());
            getPresetNewItems()[g].setAction(menuActions.getAddPresetAction());
            getPresetRenameItems()[g].setAction(menuActions.getRenamePresetAction());
            getPresetDeleteItems()[g].setAction(menuActions.getDeletePresetAction());
            getPresetPropertiesItems()[g].setAction(menuActions.getPresetPropertiesAction());
            getPresetDuplicateItems()[g].setAction(menuActions.getDuplicatePresetAction());
            getPresetActivateItems()[g].setAction(menuActions.getActivatePresetAction());
            getPresetDeactivateItems()[g].setAction(menuActions.getDeactivatePresetAction());
            getPresetUpItems()[g].setAction(menuActions.getPresetUpAction());
            getPresetDownItems()[g].setAction(menuActions.getPresetDownAction());
            getPresetTopItems()[g].setAction(menuActions.getPresetTopAction());
            getPresetBottomItems()[g].setAction(menuActions.getPresetBottomAction());
            getPresetSaveAsTextItems()[g].setAction(menuActions.getSavePresetAsTextAction());
            getPresetCutItems()[g].setAction(menuActions.getCutPresetAction());
            getPresetCopyItems()[g].setAction(menuActions.getCopyPresetAction());
            getPresetPasteItems()[g].setAction(menuActions.getPastePresetAction());

            getTranslatorAddItems()[g].setAction(menuActions.getAddTranslatorAction());
            getTranslatorEditItems()[g].setAction(menuActions.getEditTranslatorAction());
            getTranslatorRenameItems()[g].setAction(menuActions.getRenameTranslatorAction());
            getTranslatorDuplicateItems()[g].setAction(menuActions.getDuplicateTranslatorAction());
            getTranslatorActivateItems()[g].setAction(menuActions.getActivateTranslatorAction());
            getTranslatorDeactivateItems()[g].setAction(menuActions.getDeactivateTranslatorAction());
            getTranslatorUpItems()[g].setAction(menuActions.getTranslatorUpAction());
            getTranslatorDownItems()[g].setAction(menuActions.getTranslatorDownAction());
            getTranslatorTopItems()[g].setAction(menuActions.getTranslatorTopAction());
            getTranslatorBottomItems()[g].setAction(menuActions.getTranslatorBottomAction());
            getTranslatorCutItems()[g].setAction(menuActions.getCutTranslatorAction());
            getTranslatorCopyItems()[g].setAction(menuActions.getCopyTranslatorAction());
            getTranslatorPasteItems()[g].setAction(menuActions.getPasteTranslatorAction());
            getTranslatorDeleteItems()[g].setAction(menuActions.getDeleteTranslatorAction());
        }

        getRescanMidiItem().setAction(menuActions.getRescanMidiAction());
        getCloseAllDevicesItem().setAction(menuActions.getCloseAllMidiAction());
        getOpenUsedDevicesItem().setAction(menuActions.getOpenUsedMidiDevicesAction());
        // The Panic item gets the action from getPanicMidiToggleAction.
        getPanicItem().setAction(menuActions.getPanicMidiToggleAction());

        getMidiRouterItem().setAction(menuActions.getMidiRouterAction());
        getProjectDefaultPortsItem().setAction(menuActions.getProjectDefaultPortsAction());
        getPresetDefaultPortsItem().setAction(menuActions.getPresetDefaultPortsAction());
        getVirtualMidiPortsItem().setAction(menuActions.getVirtualMidiPortsAction());

        getLogWindowItem().setAction(menuActions.getLogWindowAction());
        getEventMonitorItem().setAction(menuActions.getEventMonitorAction());
        getScreenEditorItem().setAction(menuActions.getScreenEditorAction());
        getScreenVisualizerItem().setAction(menuActions.getScreenVisualizerAction());

        // Options menu actions
        getImportSettingsItem().setAction(menuActions.getImportSettingsAction());
        getExportSettingsItem().setAction(menuActions.getExportSettingsAction());
        getSettingsItem().setAction(menuActions.getSettingsAction());

        // The four items of the View > Translator submenu, each with its own action getter.
        getGeneralItem().setAction(menuActions.getGeneralTranslatorAction());
        getIncomingItem().setAction(menuActions.getIncomingTranslatorAction());
        getRulesItem().setAction(menuActions.getRulesTranslatorAction());
        getOutgoingItem().setAction(menuActions.getOutgoingTranslatorAction());

        // These View items use the view-specific action getters, separate from
        // getProjectPropertiesAction and getPresetPropertiesAction, which are bound to the File,
        // Preset and popup copies above.
        getProjectPropertiesItem().setAction(menuActions.getProjectPropertiesViewAction());
        getPresetPropertiesItem().setAction(menuActions.getPresetPropertiesViewAction());

        getAboutItem().setAction(menuActions.getAboutAction());
        getHelpOverviewItem().setAction(menuActions.getHelpAction());
        getReadmeItem().setAction(menuActions.getReadmeAction());

        // No getter exists for the wizard item, so it is created here. The null check keeps a
        // second call to bindActions from replacing an existing item.
        if (wizardItem == null) {
            wizardItem = new JMenuItem();
            wizardItem.setText("Wizard");
        }
        wizardItem.setAction(menuActions.getWizardAction());

        getPurchaseItem().setAction(menuActions.getPurchaseAction());
        // Uses the same condition as getHelpMenu, which adds the Change License item only outside
        // demo mode.
        if (!MTHighLevel.isDemoOnly()) {
            getChangeLicenseItem().setAction(menuActions.getChangeLicenseAction());
        }

        // Tablet menu action
        getTabletMappingItem().setAction(menuActions.getTabletMappingAction());
        getCaptureAllPensItem().setAction(menuActions.getCaptureTabletsAction());
        getReleaseAllPensItem().setAction(menuActions.getReleaseTabletsAction());
        // Takes its action from getScreenVisualizerAction, the same getter used for the View
        // menu's Screen Visualizer item.
        getTabletVisualizationItem().setAction(menuActions.getScreenVisualizerAction());
                
    }

    /**
     * Updates the enabled state of the menu items from the current selection.
     */
    @Override
    public final void onResult(Marker dummy) {
        // The Marker is cast without a check, so passing any Marker that is not a
        // TranslatorController throws ClassCastException.
        TranslatorController translatorController = (TranslatorController) dummy;
        {
            AppEnvironment.logDebug(this.getClass(), "UPDATE MenuBar");
            // Save follows the controller's enabled flag on every update.
            getSaveItem().setEnabled(translatorController.isEnabled());
        }

        // TrackSelection is read through its shared instance for hasTrack and isValid, but through
        // static methods for the multiple-selection checks.
        TrackSelection trackSelection = TrackSelection.getInstance();
        boolean hasTrack = trackSelection.hasTrack();
        // The bulk call comes first and the Rename and Save As Text override follows; in the
        // reverse order the bulk call would undo the override. For example, with two tracks
        // selected, hasTrack is true, so setPresetEnabled enables everything; multiple is then
        // true, and Rename and Save As Text end up disabled.
        setPresetEnabled(hasTrack);
        if (hasTrack) {
            boolean multiple = TrackSelection.hasMultipleTracksSelected();
            for (int g = 0; g < 2; ++g) {
                getPresetRenameItems()[g].setEnabled(!multiple);
                getPresetSaveAsTextItems()[g].setEnabled(!multiple);
            }
        }

        // isValid decides whether the translator items apply. As with presets, the bulk
        // setTranslatorEnabled call must come before the Rename override below.
        boolean hasTranslator = trackSelection.isValid();
        setTranslatorEnabled(hasTranslator);

        if (hasTranslator) {
            // Rename stays enabled only for a single selected row; the other translator items set
            // by setTranslatorEnabled stay enabled when several rows are selected.
            boolean multipleRows = TrackSelection.hasMultipleRowsSelected();
            for (int g = 0; g < 2; ++g) {
                getTranslatorRenameItems()[g].setEnabled(!multipleRows);
            }
        }
        // Paste needs both a copied translator and a selected track. With a copied translator but
        // no track, or a track but an empty clipboard, both Paste copies are disabled.
        boolean isClipboardCopied = TranslatorAction.isClipboardCopied();
        for (int g = 0; g < 2; ++g) {
            getTranslatorPasteItems()[g].setEnabled(isClipboardCopied && hasTrack);
        }
        // Preset Paste depends only on PresetAction.canPaste(), not on whether a track is
        // selected.
        boolean isPresetClipboardCopied = PresetAction.canPaste();
        for (int g = 0; g < 2; ++g) {
            getPresetPasteItems()[g].setEnabled(isPresetClipboardCopied);
        }
        // Runs at the end of every update, but rebuilds the File menu only when ProjectAction has
        // flagged a change.
        refreshPresetMenu();
    }

    /**
     * Rebuilds the recent file entries at the end of the file menu when they
     * have changed.
     */
    public final void refreshPresetMenu() {
        // recentFilesChanged is a static flag on ProjectAction; it is cleared at the end, so each
        // change causes one rebuild. The method reaches the File menu through getInstance and
        // createFileMenu, which return the cached bar and menu.
        if (ProjectAction.recentFilesChanged) {
            // remove recent file items
            for (int indexForRemoval = getInstance().createFileMenu().getItemCount(); indexForRemoval > fileItemBaseCount; --indexForRemoval) {
                // Removes items from the end back to fileItemBaseCount; JMenu item counts include
                // separators. For example, outside Mac OS the fixed items number 11, raised to 12
                // once the recent separator exists. With three recent files the count is 15, and
                // the loop removes positions 14, 13 and 12 in turn.
                getInstance().createFileMenu().remove(indexForRemoval - 1);
            }
            // The count is read once, so the loop below builds exactly that many entries.
            int recentCount;
            if ((recentCount = ProjectAction.getRecentFileCount()) > 0) {
                // The separator goes in only before the first set of recent entries.
                // fileItemBaseCount grows by one at the same time, so later removal loops stop
                // above the separator and keep it.
                if (!separatorAdded) {
                    getInstance().createFileMenu().addSeparator();
                    ++fileItemBaseCount;
                    separatorAdded = true;
                }
                // Walks indexes from recentCount - 1 down to 0, so the highest index is listed
                // first; with three files the items are added for indexes 2, 1 and 0. Each item
                // gets a RecentFileListener built with its own index.
                for (int index = recentCount; --index >= 0;) {
                    JMenuItem recentMenuItem1 = new JMenuItem();
                    // The text is the getName() of the recent file at that index.
                    recentMenuItem1.setText(ProjectAction.getRecentFile(index).getName());
                    recentMenuItem1.addActionListener(new RecentFileListener(index));
                    getInstance().createFileMenu().add(recentMenuItem1);
                }
            }
            // Cleared even when the list is empty. In that case only the fixed items remain, plus
            // the separator if an earlier refresh added it.
            ProjectAction.recentFilesChanged = false;
        }
    }

    /**
     * Switches the translator items that need a valid selection, in both bar and popup. Add and
     * Paste are not set here: setPresetEnabled sets Add, and onResult and buildMenus set Paste.
     */
    private void setTranslatorEnabled(boolean enable) {

        for (int g = 0; g < 2; ++g) {
            getTranslatorEditItems()[g].setEnabled(enable);
            getTranslatorRenameItems()[g].setEnabled(enable);
            getTranslatorCopyItems()[g].setEnabled(enable);
            getTranslatorCutItems()[g].setEnabled(enable);
            getTranslatorDeleteItems()[g].setEnabled(enable);
            // Disabling a Move submenu also blocks its Up, Down, Top and Bottom items, so they
            // need no separate calls.
            getTranslatorMoveMenus()[g].setEnabled(enable);
            getTranslatorDuplicateItems()[g].setEnabled(enable);
            getTranslatorMoveMenus()[g].setEnabled(enable);
            getTranslatorActivateItems()[g].setEnabled(enable);
            getTranslatorDeactivateItems()[g].setEnabled(enable);
        }
    }

    /**
     * Switches the preset items that need a selected track, plus the translator Add items, which
     * therefore follow hasTrack rather than isValid. Preset New, Paste, Activate and Deactivate
     * are not changed here.
     */
    private void setPresetEnabled(boolean enable) {

        for (int g = 0; g < 2; ++g) {
            getTranslatorAddItems()[g].setEnabled(enable);
            getPresetRenameItems()[g].setEnabled(enable);
            getPresetDeleteItems()[g].setEnabled(enable);
            getPresetDuplicateItems()[g].setEnabled(enable);
            getPresetMoveMenus()[g].setEnabled(enable);
            getPresetSaveAsTextItems()[g].setEnabled(enable);
            getPresetPropertiesItems()[g].setEnabled(enable);
            getPresetCopyItems()[g].setEnabled(enable);
            getPresetCutItems()[g].setEnabled(enable);
        }
    }

    /**
     * This method initializes fileMenu
     *  
     */
    private JMenu createFileMenu() {
        if (fileMenu == null) {
            fileMenu = new JMenu();
            fileMenu.setText("File");
            fileMenu.add(getNewItem());
            fileMenu.add(getOpenItem());
            fileMenu.add(getSaveItem());
            fileMenu.add(getSaveAsItem());
            fileMenu.add(getSaveAsTextItem());
            fileMenu.add(getCloseItem());
            fileMenu.addSeparator(); // --------------
            fileMenu.add(getRestartProjectItem());
            fileMenu.add(getProjectPropertiesItems()[0]);

            // Exit is left out on Mac OS
            if (!AppEnvironment.isMacOs()) {
                fileMenu.addSeparator();
                fileMenu.add(getExitItem());
            }
            fileMenu.setMnemonic('F');
        
            // store base number
            fileItemBaseCount = fileMenu.getItemCount();

            // Registered inside the null check, so the project table gets one popup listener
            // however often this method runs.
            ProjectTable projectTable = ProjectTable.getInstance();
            projectTable.addMouseListener(new PopupMenuMouseListener(getFilePopupMenu()));
        }
        return fileMenu;
    }

    /**
     * Holds index 1 of the Project Properties pair; index 0 sits in the File menu.
     */
    private JPopupMenu getFilePopupMenu() {
        if (filePopupMenu == null) {
            filePopupMenu = new JPopupMenu();
            filePopupMenu.add(getProjectPropertiesItems()[1]);
        }
        return filePopupMenu;
    }

    /**
     * Lays out the Preset menu from the index 0 copies. Unlike the preset popup, it also lists
     * Activate and Deactivate.
     */
    private JMenu getPresetMenu() {
        if (presetMenu == null) {
            presetMenu = new JMenu();
            presetMenu.setText("Preset");
            presetMenu.add(getPresetNewItems()[0]);
            presetMenu.add(getPresetRenameItems()[0]);
            presetMenu.add(getPresetDuplicateItems()[0]);
            presetMenu.add(getPresetActivateItems()[0]);
            presetMenu.add(getPresetDeactivateItems()[0]);
            presetMenu.add(getPresetMoveMenus()[0]);
            presetMenu.addSeparator();
            presetMenu.add(getPresetCutItems()[0]);
            presetMenu.add(getPresetCopyItems()[0]);
            presetMenu.add(getPresetPasteItems()[0]);
            presetMenu.add(getPresetDeleteItems()[0]);
            presetMenu.addSeparator();
            presetMenu.add(getPresetSaveAsTextItems()[0]);
            presetMenu.add(getPresetPropertiesItems()[0]);
            presetMenu.setMnemonic('P');
            // Registered once because it sits inside the null check; later calls add no second
            // listener to the preset table.
            PresetTable.getInstance().addMouseListener(new PopupMenuMouseListener(getPresetPopupMenu()));
        }
        return presetMenu;
    }

    /**
     * Mirrors getTranslatorPopupMenu entry for entry using the index 0 copies, and on first build
     * hooks the translator popup to the translator table.
     */
    private JMenu getTranslatorMenu() {
        if (translatorMenu == null) {
            translatorMenu = new JMenu();
            translatorMenu.setText("Translator");
            translatorMenu.add(getTranslatorAddItems()[0]);
            translatorMenu.add(getTranslatorEditItems()[0]);
            translatorMenu.add(getTranslatorRenameItems()[0]);
            translatorMenu.add(getTranslatorDuplicateItems()[0]);
            translatorMenu.addSeparator();
            translatorMenu.add(getTranslatorActivateItems()[0]);
            translatorMenu.add(getTranslatorDeactivateItems()[0]);
            translatorMenu.add(getTranslatorMoveMenus()[0]);
            translatorMenu.addSeparator();
            translatorMenu.add(getTranslatorCutItems()[0]);
            translatorMenu.add(getTranslatorCopyItems()[0]);
            translatorMenu.add(getTranslatorPasteItems()[0]);
            translatorMenu.add(getTranslatorDeleteItems()[0]);
            translatorMenu.setMnemonic('T');
            TranslatorTable.getInstance().addMouseListener(new PopupMenuMouseListener(getTranslatorPopupMenu()));
        }
        return translatorMenu;
    }

    /**
     * The MIDI menu holds only single items, so none of its entries has a popup copy or is
     * switched by the enable methods.
     */
    private JMenu getMidiMenu() {
        if (midiMenu == null) {
            midiMenu = new JMenu();
            midiMenu.setText("MIDI");
            midiMenu.setMnemonic('M');
            midiMenu.add(getPresetDefaultPortsItem());
            midiMenu.add(getProjectDefaultPortsItem());
            midiMenu.add(getVirtualMidiPortsItem());
            midiMenu.add(getMidiRouterItem());
            midiMenu.addSeparator();
            midiMenu.add(getRescanMidiItem());
            midiMenu.add(getCloseAllDevicesItem());
            midiMenu.add(getOpenUsedDevicesItem());
            midiMenu.addSeparator();
            midiMenu.add(getPanicItem());
        }
        return midiMenu;
    }

    /**
     * Screen Visualizer and Screen Editor are added only when AppEnvironment.hasScreenFeatures()
     * is true, though bindActions binds their actions either way.
     */
    private JMenu getViewMenu() {
        if (viewMenu == null) {
            viewMenu = new JMenu();
            viewMenu.setText("View");
            viewMenu.add(getLogWindowItem());
            viewMenu.add(getEventMonitorItem());
            if (AppEnvironment.hasScreenFeatures()) {
                viewMenu.add(getScreenVisualizerItem());
                viewMenu.add(getScreenEditorItem());
            }
            viewMenu.addSeparator();
            viewMenu.add(getProjectPropertiesItem());
            viewMenu.add(getPresetPropertiesItem());
            viewMenu.add(getViewTranslatorMenu());
            viewMenu.setMnemonic('V');
        }
        return viewMenu;
    }

    /**
     * Built lazily like the top-level menus; this JMenu takes its text through the constructor
     * instead of setText.
     */
    private JMenu getViewTranslatorMenu() {
        if (viewTranslatorMenu == null) {
            viewTranslatorMenu = new JMenu("Translator");
            viewTranslatorMenu.add(getGeneralItem());
            viewTranslatorMenu.add(getIncomingItem());
            viewTranslatorMenu.add(getRulesItem());
            viewTranslatorMenu.add(getOutgoingItem());
        }
        return viewTranslatorMenu;
    }

    /**
     * Settings and the separator after it are left out on Mac OS, while Import and Export Settings
     * always appear. The mnemonic is N.
     */
    private JMenu getOptionsMenu() {
        if (optionsMenu == null) {
            optionsMenu = new JMenu();
            optionsMenu.setText("Options");
            // Settings are left out on Mac OS
            if (!AppEnvironment.isMacOs()) {
                optionsMenu.add(getSettingsItem());
                optionsMenu.addSeparator();
            }
            optionsMenu.add(getImportSettingsItem());
            optionsMenu.add(getExportSettingsItem());
            optionsMenu.setMnemonic('N');
        }
        return optionsMenu;
    }

    /**
     * Built only when buildMenus finds a tablet, and it sets no mnemonic.
     */
    private JMenu getTabletMenu() {
        if (tabletMenu == null) {
            tabletMenu = new JMenu();
            tabletMenu.setText("Tablet");
            tabletMenu.add(getCaptureAllPensItem());
            tabletMenu.add(getReleaseAllPensItem());
            tabletMenu.add(getTabletVisualizationItem());
            tabletMenu.add(getTabletMappingItem());
        }
        return tabletMenu;
    }

    /**
     * @return the translatorTable's popup menu
     */
    public final JPopupMenu getTranslatorPopupMenu() {
        // Built from the index 1 copies. Because it is cached, the translator table's listener and
        // every caller of this public method get the same popup.
        if (translatorPopupMenu == null) {
            translatorPopupMenu = new JPopupMenu();
            translatorPopupMenu.add(getTranslatorAddItems()[1]);
            translatorPopupMenu.add(getTranslatorEditItems()[1]);
            translatorPopupMenu.add(getTranslatorRenameItems()[1]);
            translatorPopupMenu.add(getTranslatorDuplicateItems()[1]);
            translatorPopupMenu.addSeparator();
            translatorPopupMenu.add(getTranslatorActivateItems()[1]);
            translatorPopupMenu.add(getTranslatorDeactivateItems()[1]);
            translatorPopupMenu.add(getTranslatorMoveMenus()[1]);
            translatorPopupMenu.addSeparator();
            translatorPopupMenu.add(getTranslatorCutItems()[1]);
            translatorPopupMenu.add(getTranslatorCopyItems()[1]);
            translatorPopupMenu.add(getTranslatorPasteItems()[1]);
            translatorPopupMenu.add(getTranslatorDeleteItems()[1]);
        }
        return translatorPopupMenu;
    }

    /**
     * @return the preset table's popup menu
     */
    public final JPopupMenu getPresetPopupMenu() {
        // Built from the index 1 copies only. Preset Activate and Deactivate appear in the bar's
        // Preset menu but not in this popup.
        if (presetPopupMenu == null) {
            presetPopupMenu = new JPopupMenu();
            presetPopupMenu.add(getPresetNewItems()[1]);
            presetPopupMenu.add(getPresetRenameItems()[1]);
            presetPopupMenu.add(getPresetDuplicateItems()[1]);
            presetPopupMenu.add(getPresetMoveMenus()[1]);
            presetPopupMenu.addSeparator();
            presetPopupMenu.add(getPresetCutItems()[1]);
            presetPopupMenu.add(getPresetCopyItems()[1]);
            presetPopupMenu.add(getPresetPasteItems()[1]);
            presetPopupMenu.add(getPresetDeleteItems()[1]);
            presetPopupMenu.addSeparator();
            presetPopupMenu.add(getPresetSaveAsTextItems()[1]);
            presetPopupMenu.add(getPresetPropertiesItems()[1]);
        }
        return presetPopupMenu;
    }

    /**
     * Lazy initialize menue
     */
    @Override
    public final JMenu getHelpMenu() {
        // Overrides JMenuBar's getHelpMenu, so asking the bar for its help menu returns this
        // lazily built one. Change License appears only outside demo mode, and About only outside
        // Mac OS.
        if (helpMenu == null) {
            helpMenu = new JMenu();
            helpMenu.setText("Help");
            helpMenu.add(getHelpOverviewItem());
            helpMenu.add(getPurchaseItem());
            if (!MTHighLevel.isDemoOnly()) {
                helpMenu.add(getChangeLicenseItem());
            }
            // About is left out on Mac OS
            if (!AppEnvironment.isMacOs()) {
                helpMenu.add(getAboutItem());
            }
            helpMenu.setMnemonic('H');
        }
        return helpMenu;
    }

    private JMenuItem getAboutItem() {
        // The Help items set their text after construction rather than through the constructor; in
        // either case setAction in bindActions later takes the text from the action.
        if (aboutItem == null) {
            aboutItem = new JMenuItem();
            aboutItem.setText("About");
        }
        return aboutItem;
    }

    private JMenuItem getHelpOverviewItem() {
        if (helpOverviewItem == null) {
            helpOverviewItem = new JMenuItem();
            helpOverviewItem.setText("Help Overview");
        }
        return helpOverviewItem;
    }

    private JMenuItem getReadmeItem() {
        if (readmeItem == null) {
            readmeItem = new JMenuItem();
            readmeItem.setText("Readme...");
        }
        return readmeItem;
    }

    private JMenuItem getPurchaseItem() {

        if (purchaseItem == null) {
            purchaseItem = new JMenuItem();
            purchaseItem.setText("Purchase Midi Translator...");
        }
        return purchaseItem;
    }

    private JMenuItem getChangeLicenseItem() {

        if (changeLicenseItem == null) {
            changeLicenseItem = new JMenuItem();
            changeLicenseItem.setText("Change License...");
        }
        return changeLicenseItem;
    }

    /**
     * Options menu item.
     */
    private JMenuItem getSettingsItem() {
        // Added to the Options menu only outside Mac OS, but bindActions always binds it.
        if (settingsItem == null) {
            settingsItem = new JMenuItem();
            settingsItem.setText("Settings...");
        }
        return settingsItem;
    }

    private JMenuItem getNewItem() {
        // Each single-item getter creates its item on the first call and returns the cached item
        // afterwards, so buildMenus and bindActions work on the same object.
        if (newItem == null) {
            newItem = new JMenuItem("New");
        }
        return newItem;
    }

    private JMenuItem getOpenItem() {
        if (openItem == null) {
            openItem = new JMenuItem("Open");
        }
        return openItem;
    }

    private JMenuItem getSaveItem() {
        if (saveItem == null) {
            saveItem = new JMenuItem("Save");
        }
        return saveItem;
    }

    private JMenuItem getSaveAsItem() {
        if (saveAsItem == null) {
            saveAsItem = new JMenuItem("Save As...");
        }
        return saveAsItem;
    }

    private JMenuItem getCloseItem() {
        if (closeItem == null) {
            closeItem = new JMenuItem("Close");
        }
        return closeItem;
    }

    private JMenuItem getImportSettingsItem() {
        if (importSettingsItem == null) {
            importSettingsItem = new JMenuItem("Import Settings");
        }
        return importSettingsItem;
    }

    private JMenuItem getExportSettingsItem() {
        if (exportSettingsItem == null) {
            exportSettingsItem = new JMenuItem("Export Settings");
        }
        return exportSettingsItem;
    }

    /**
     * Created and bound on every platform, but added to the File menu only outside Mac OS.
     */
    private JMenuItem getExitItem() {
        if (exitItem == null) {
            exitItem = new JMenuItem("Exit");
        }
        return exitItem;
    }

    /**
     * Pair getters like this one create two separate items with the same text, because a Swing
     * component can sit in only one container at a time. Index 0 goes to the bar and index 1 to a
     * popup.
     */
    private JMenuItem[] getPresetNewItems() {
        if (presetNewItems == null) {
            presetNewItems = new JMenuItem[2];
            presetNewItems[0] = new JMenuItem("New");
            presetNewItems[1] = new JMenuItem("New");
        }
        return presetNewItems;
    }

    private JMenuItem[] getPresetRenameItems() {
        if (presetRenameItems == null) {
            presetRenameItems = new JMenuItem[2];
            presetRenameItems[0] = new JMenuItem("Rename");
            presetRenameItems[1] = new JMenuItem("Rename");
        }
        return presetRenameItems;
    }

    private JMenuItem[] getPresetDeleteItems() {
        if (presetDeleteItems == null) {
            presetDeleteItems = new JMenuItem[2];
            presetDeleteItems[0] = new JMenuItem("Delete");
            presetDeleteItems[1] = new JMenuItem("Delete");
        }
        return presetDeleteItems;
    }

    private JMenuItem[] getPresetDuplicateItems() {
        if (presetDuplicateItems == null) {
            presetDuplicateItems = new JMenuItem[2];
            presetDuplicateItems[0] = new JMenuItem("Duplicate");
            presetDuplicateItems[1] = new JMenuItem("Duplicate");
        }
        return presetDuplicateItems;
    }

    private JMenuItem[] getPresetPropertiesItems() {
        if (presetPropertiesItems == null) {
            presetPropertiesItems = new JMenuItem[2];
            presetPropertiesItems[0] = new JMenuItem("Properties...");
            presetPropertiesItems[1] = new JMenuItem("Properties...");
        }
        return presetPropertiesItems;
    }

    /**
     * Builds both Move submenus and fills each with the Up, Down, Top and Bottom items of its own
     * index. The item getters called here create those items on first use.
     */
    private JMenu[] getPresetMoveMenus() {
        if (presetMoveMenus == null) {
            presetMoveMenus = new JMenu[2];
            presetMoveMenus[0] = new JMenu("Move");
            presetMoveMenus[1] = new JMenu("Move");
            presetMoveMenus[0].add(getPresetUpItems()[0]);
            presetMoveMenus[0].add(getPresetDownItems()[0]);
            presetMoveMenus[0].add(getPresetTopItems()[0]);
            presetMoveMenus[0].add(getPresetBottomItems()[0]);
            presetMoveMenus[1].add(getPresetUpItems()[1]);
            presetMoveMenus[1].add(getPresetDownItems()[1]);
            presetMoveMenus[1].add(getPresetTopItems()[1]);
            presetMoveMenus[1].add(getPresetBottomItems()[1]);
        }
        return presetMoveMenus;
    }

    private JMenuItem[] getPresetUpItems() {
        if (presetUpItems == null) {
            presetUpItems = new JMenuItem[2];
            presetUpItems[0] = new JMenuItem("Up");
            presetUpItems[1] = new JMenuItem("Up");
        }
        return presetUpItems;
    }

    private JMenuItem[] getPresetDownItems() {
        if (presetDownItems == null) {
            presetDownItems = new JMenuItem[2];
            presetDownItems[0] = new JMenuItem("Down");
            presetDownItems[1] = new JMenuItem("Down");
        }
        return presetDownItems;
    }

    private JMenuItem[] getPresetTopItems() {
        if (presetTopItems == null) {
            presetTopItems = new JMenuItem[2];
            presetTopItems[0] = new JMenuItem("Top");
            presetTopItems[1] = new JMenuItem("Top");
        }
        return presetTopItems;
    }

    private JMenuItem[] getPresetBottomItems() {
        if (presetBottomItems == null) {
            presetBottomItems = new JMenuItem[2];
            presetBottomItems[0] = new JMenuItem("Bottom");
            presetBottomItems[1] = new JMenuItem("Bottom");
        }
        return presetBottomItems;
    }

    private JMenuItem[] getPresetCutItems() {
        if (presetCutItems == null) {
            presetCutItems = new JMenuItem[2];
            presetCutItems[0] = new JMenuItem("Cut");
            presetCutItems[1] = new JMenuItem("Cut");
        }
        return presetCutItems;
    }

    private JMenuItem[] getPresetCopyItems() {
        if (presetCopyItems == null) {
            presetCopyItems = new JMenuItem[2];
            presetCopyItems[0] = new JMenuItem("Copy");
            presetCopyItems[1] = new JMenuItem("Copy");
        }
        return presetCopyItems;
    }

    private JMenuItem[] getPresetPasteItems() {
        if (presetPasteItems == null) {
            presetPasteItems = new JMenuItem[2];
            presetPasteItems[0] = new JMenuItem("Paste");
            presetPasteItems[1] = new JMenuItem("Paste");
        }
        return presetPasteItems;
    }

    private JMenuItem[] getPresetSaveAsTextItems() {
        if (presetSaveAsTextItems == null) {
            presetSaveAsTextItems = new JMenuItem[2];
            presetSaveAsTextItems[0] = new JMenuItem("Save As Text File...");
            presetSaveAsTextItems[1] = new JMenuItem("Save As Text File...");
        }
        return presetSaveAsTextItems;
    }

    /**
     * The project-level Save As Text item of the File menu, separate from the preset pair and
     * bound to getSaveProjectAsTextAction.
     */
    private JMenuItem getSaveAsTextItem() {
        if (saveAsTextItem == null) {
            saveAsTextItem = new JMenuItem("Save As Text File...");
        }
        return saveAsTextItem;
    }

    /**
     * Switched by setPresetEnabled, not setTranslatorEnabled, so its state follows whether a track
     * is selected.
     */
    private JMenuItem[] getTranslatorAddItems() {
        if (translatorAddItems == null) {
            translatorAddItems = new JMenuItem[2];
            translatorAddItems[0] = new JMenuItem("Add");
            translatorAddItems[1] = new JMenuItem("Add");
        }
        return translatorAddItems;
    }

    private JMenuItem[] getTranslatorEditItems() {
        if (translatorEditItems == null) {
            translatorEditItems = new JMenuItem[2];
            translatorEditItems[0] = new JMenuItem("Edit...");
            translatorEditItems[1] = new JMenuItem("Edit...");
        }
        return translatorEditItems;
    }

    private JMenuItem[] getTranslatorRenameItems() {
        if (translatorRenameItems == null) {
            translatorRenameItems = new JMenuItem[2];
            translatorRenameItems[0] = new JMenuItem("Rename");
            translatorRenameItems[1] = new JMenuItem("Rename");
        }
        return translatorRenameItems;
    }

    private JMenuItem[] getTranslatorDuplicateItems() {
        if (translatorDuplicateItems == null) {
            translatorDuplicateItems = new JMenuItem[2];
            translatorDuplicateItems[0] = new JMenuItem("Duplicate");
            translatorDuplicateItems[1] = new JMenuItem("Duplicate");
        }
        return translatorDuplicateItems;
    }

    /**
     * Translator and preset Activate and Deactivate are separate pairs. Of these, only the
     * translator ones are switched by setTranslatorEnabled, which is why buildMenus re-enables
     * them.
     */
    private JMenuItem[] getTranslatorActivateItems() {
        if (translatorActivateItems == null) {
            translatorActivateItems = new JMenuItem[2];
            translatorActivateItems[0] = new JMenuItem("Activate");
            translatorActivateItems[1] = new JMenuItem("Activate");
        }
        return translatorActivateItems;
    }

    private JMenuItem[] getPresetActivateItems() {
        if (presetActivateItems == null) {
            presetActivateItems = new JMenuItem[2];
            presetActivateItems[0] = new JMenuItem("Activate");
            presetActivateItems[1] = new JMenuItem("Activate");
        }
        return presetActivateItems;
    }

    private JMenuItem[] getTranslatorDeactivateItems() {
        if (translatorDeactivateItems == null) {
            translatorDeactivateItems = new JMenuItem[2];
            translatorDeactivateItems[0] = new JMenuItem("Deactivate");
            translatorDeactivateItems[1] = new JMenuItem("Deactivate");
        }
        return translatorDeactivateItems;
    }

    private JMenuItem[] getPresetDeactivateItems() {
        if (presetDeactivateItems == null) {
            presetDeactivateItems = new JMenuItem[2];
            presetDeactivateItems[0] = new JMenuItem("Deactivate");
            presetDeactivateItems[1] = new JMenuItem("Deactivate");
        }
        return presetDeactivateItems;
    }

    /**
     * Same construction as getPresetMoveMenus, using the translator Up, Down, Top and Bottom
     * pairs.
     */
    private JMenu[] getTranslatorMoveMenus() {
        if (translatorMoveMenus == null) {
            translatorMoveMenus = new JMenu[2];
            translatorMoveMenus[0] = new JMenu("Move");
            translatorMoveMenus[1] = new JMenu("Move");
            translatorMoveMenus[0].add(getTranslatorUpItems()[0]);
            translatorMoveMenus[0].add(getTranslatorDownItems()[0]);
            translatorMoveMenus[0].add(getTranslatorTopItems()[0]);
            translatorMoveMenus[0].add(getTranslatorBottomItems()[0]);
            translatorMoveMenus[1].add(getTranslatorUpItems()[1]);
            translatorMoveMenus[1].add(getTranslatorDownItems()[1]);
            translatorMoveMenus[1].add(getTranslatorTopItems()[1]);
            translatorMoveMenus[1].add(getTranslatorBottomItems()[1]);
        }
        return translatorMoveMenus;
    }

    private JMenuItem[] getTranslatorUpItems() {
        if (translatorUpItems == null) {
            translatorUpItems = new JMenuItem[2];
            translatorUpItems[0] = new JMenuItem("Up");
            translatorUpItems[1] = new JMenuItem("Up");
        }
        return translatorUpItems;
    }

    private JMenuItem[] getTranslatorDownItems() {
        if (translatorDownItems == null) {
            translatorDownItems = new JMenuItem[2];
            translatorDownItems[0] = new JMenuItem("Down");
            translatorDownItems[1] = new JMenuItem("Down");
        }
        return translatorDownItems;
    }

    private JMenuItem[] getTranslatorTopItems() {
        if (translatorTopItems == null) {
            translatorTopItems = new JMenuItem[2];
            translatorTopItems[0] = new JMenuItem("Top");
            translatorTopItems[1] = new JMenuItem("Top");
        }
        return translatorTopItems;
    }

    private JMenuItem[] getTranslatorBottomItems() {
        if (translatorBottomItems == null) {
            translatorBottomItems = new JMenuItem[2];
            translatorBottomItems[0] = new JMenuItem("Bottom");
            translatorBottomItems[1] = new JMenuItem("Bottom");
        }
        return translatorBottomItems;
    }

    private JMenuItem[] getTranslatorCutItems() {
        if (translatorCutItems == null) {
            translatorCutItems = new JMenuItem[2];
            translatorCutItems[0] = new JMenuItem("Cut");
            translatorCutItems[1] = new JMenuItem("Cut");
        }
        return translatorCutItems;
    }

    private JMenuItem[] getTranslatorCopyItems() {
        if (translatorCopyItems == null) {
            translatorCopyItems = new JMenuItem[2];
            translatorCopyItems[0] = new JMenuItem("Copy");
            translatorCopyItems[1] = new JMenuItem("Copy");
        }
        return translatorCopyItems;
    }

    /**
     * Enabled only by onResult, and disabled at start by buildMenus; setTranslatorEnabled never
     * changes it.
     */
    private JMenuItem[] getTranslatorPasteItems() {
        if (translatorPasteItems == null) {
            translatorPasteItems = new JMenuItem[2];
            translatorPasteItems[0] = new JMenuItem("Paste");
            translatorPasteItems[1] = new JMenuItem("Paste");
        }
        return translatorPasteItems;
    }

    private JMenuItem[] getTranslatorDeleteItems() {
        if (translatorDeleteItems == null) {
            translatorDeleteItems = new JMenuItem[2];
            translatorDeleteItems[0] = new JMenuItem("Delete");
            translatorDeleteItems[1] = new JMenuItem("Delete");
        }
        return translatorDeleteItems;
    }

    /**
     * View menu item.
     *  
     */
    private JMenuItem getLogWindowItem() {
        // The View items are single items without popup copies, and none of the enable methods
        // changes them.
        if (logWindowItem == null) {
            logWindowItem = new JMenuItem("Log Window");
        }
        return logWindowItem;
    }

    private JMenuItem getScreenVisualizerItem() {
        if (screenVisualizerItem == null) {
            screenVisualizerItem = new JMenuItem("Screen Visualizer");
        }
        return screenVisualizerItem;
    }

    private JMenuItem getScreenEditorItem() {
        if (screenEditorItem == null) {
            screenEditorItem = new JMenuItem("Screen Editor");
        }
        return screenEditorItem;
    }

    private JMenuItem getEventMonitorItem() {
        if (eventMonitorItem == null) {
            eventMonitorItem = new JMenuItem("Event Monitor");
        }
        return eventMonitorItem;
    }

    /**
     * Placed in the File menu after the first separator, ahead of Project Properties.
     */
    private JMenuItem getRestartProjectItem() {
        if (restartProjectItem == null) {
            restartProjectItem = new JMenuItem("Restart Project");
        }
        return restartProjectItem;
    }

    /**
     * Array for menu & popup menu
     */
    private JMenuItem[] getProjectPropertiesItems() {
        // Index 0 goes to the File menu, index 1 to the project table's popup, and both are bound
        // to getProjectPropertiesAction.
        if (projectPropertiesItems == null) {
            projectPropertiesItems = new JMenuItem[2];
            projectPropertiesItems[0] = new JMenuItem("Project Properties...");
            projectPropertiesItems[1] = new JMenuItem("Project Propertie...");
        }
        return projectPropertiesItems;
    }

    /**
     * A View menu item separate from the File menu's Project Properties pair, bound to
     * getProjectPropertiesViewAction.
     */
    private JMenuItem getProjectPropertiesItem() {
        if (projectPropertiesItem == null) {
            projectPropertiesItem = new JMenuItem("Project Properties");
        }
        return projectPropertiesItem;
    }

    private JMenuItem getPresetPropertiesItem() {
        if (presetPropertiesItem == null) {
            presetPropertiesItem = new JMenuItem("Preset Properties");
        }
        return presetPropertiesItem;
    }

    private JMenuItem getGeneralItem() {
        if (generalItem == null) {
            generalItem = new JMenuItem("General");
        }
        return generalItem;
    }

    private JMenuItem getIncomingItem() {
        if (incomingItem == null) {
            incomingItem = new JMenuItem("Incoming");
        }
        return incomingItem;
    }

    private JMenuItem getRulesItem() {
        if (rulesItem == null) {
            rulesItem = new JMenuItem("Rules");
        }
        return rulesItem;
    }

    private JMenuItem getOutgoingItem() {
        if (outgoingItem == null) {
            outgoingItem = new JMenuItem("Outgoing");
        }
        return outgoingItem;
    }

    private JMenuItem getMidiRouterItem() {
        if (midiRouterItem == null) {
            midiRouterItem = new JMenuItem("Midi Router (MIDI Thru)...");
        }
        return midiRouterItem;
    }

    /**
     * MIDI menu item.
     */
    private JMenuItem getRescanMidiItem() {
        if (rescanMidiItem == null) {
            rescanMidiItem = new JMenuItem("Rescan MIDI Devices");
        }
        return rescanMidiItem;
    }

    private JMenuItem getCloseAllDevicesItem() {
        if (closeAllDevicesItem == null) {
            closeAllDevicesItem = new JMenuItem("Close all devices");

        }
        return closeAllDevicesItem;
    }

    private JMenuItem getOpenUsedDevicesItem() {
        if (openUsedDevicesItem == null) {
            openUsedDevicesItem = new JMenuItem("Open used devices");

        }
        return openUsedDevicesItem;
    }

    /**
     * Placed last in the MIDI menu after its own separator and bound to the action from
     * getPanicMidiToggleAction.
     */
    private JMenuItem getPanicItem() {
        if (panicItem == null) {
            panicItem = new JMenuItem("Panic");

        }
        return panicItem;
    }

    private JMenuItem getProjectDefaultPortsItem() {
        if (projectDefaultPortsItem == null) {
            projectDefaultPortsItem = new JMenuItem("Project Default Ports...");
        }
        return projectDefaultPortsItem;
    }

    private JMenuItem getPresetDefaultPortsItem() {
        if (presetDefaultPortsItem == null) {
            presetDefaultPortsItem = new JMenuItem("Preset Default Ports...");
        }
        return presetDefaultPortsItem;
    }

    private JMenuItem getVirtualMidiPortsItem() {
        if (virtualMidiPortsItem == null) {
            virtualMidiPortsItem = new JMenuItem("Virtual MIDI Ports...");
        }
        return virtualMidiPortsItem;
    }


    /**
     * Tablet menu item.
     */

    private JMenuItem getCaptureAllPensItem() {
        // The Tablet items are created and bound in bindActions even when buildMenus leaves out
        // the Tablet menu.
        if (captureAllPensItem == null) {
            captureAllPensItem = new JMenuItem("Capture all Pens");
        }
        return captureAllPensItem;
    }

    private JMenuItem getReleaseAllPensItem() {
        if (releaseAllPensItem == null) {
            releaseAllPensItem = new JMenuItem("Release all Pens");
        }
        return releaseAllPensItem;
    }

    /**
     * Bound to the action from getScreenVisualizerAction, like the View menu's Screen Visualizer
     * item.
     */
    private JMenuItem getTabletVisualizationItem() {
        if (tabletVisualizationItem == null) {
            tabletVisualizationItem = new JMenuItem("Tablet Visualization");
        }
        return tabletVisualizationItem;
    }

    private JMenuItem getTabletMappingItem() {
        if (tabletMappingItem == null) {
            tabletMappingItem = new JMenuItem("Tablet Mapping");
        }
        return tabletMappingItem;
    }

    
}
