/*
 * Creates one shared set of edit commands for the preset list and for the translator list of the
 * selected preset, builds Edit menus, popup menus and key bindings from them, and carries out each
 * command when it fires. A single instance listens to every command and to editor state updates.
 * onAction works out from the current selection which list a command applies to, changes the data
 * through the native preset and translator calls, then updates the tables to match. onUpdate
 * recomputes which commands are enabled after each selection or panel change. The command array is
 * built lazily by initActions, which the menu, key-binding and lookup methods call first.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.jni.PresetJNI;
import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.UpdateListener;
import com.selrimex.mt.swing.alias.FileChooserWrapper;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.alias.MessageType;
import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.alias2.TranslatorTable;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This class implements the actions related to editing
 * 
 */
public class EditActions implements UpdateListener, CommandListener {

    /**
     * One command per ActionType, stored at ActionType.index; null until initActions runs. Slots
     * that no add call fills stay null, so every loop over the array skips null entries.
     */
    private static CommandAction[] actions;
    /**
     * Created eagerly so that each command and the EditorStateManager report to the same object;
     * the constructor is private, so this is the only instance.
     */
    private static EditActions instance = new EditActions();
    
    /**
     * Scratch flags for onUpdate, one per ActionType.index; they are refilled on each relevant
     * update and then copied into the commands' enabled state.
     */
    private boolean[] enabledFlags = new boolean[ActionType.COUNT];
    /**
     * Built on the first text export and kept, so the file filter is set once and the same chooser
     * is reused afterwards.
     */
    private FileChooserWrapper saveAsDialog = null;
    
    private EditActions() {
    }

    /**
     * Returns at once after the first successful run because actions is then non-null. It
     * registers the shared instance for editor updates before creating the array, then defines the
     * key strokes and fills one slot per command. Menu order comes from the indices, not from the
     * order of the add calls below.
     */
    private static void initActions() {
        if (actions != null) {
            return;
        }
        EditorStateManager.getInstance().addListener(instance);
        actions = new CommandAction[ActionType.COUNT];

        KeyStroke rename = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
        // ToolbarIcons.shortcutModifier is the modifier mask here, with Shift added for the variants.
        KeyStroke cutTrigger = KeyStroke.getKeyStroke(KeyEvent.VK_T, ToolbarIcons.shortcutModifier | java.awt.Event.SHIFT_MASK);
        KeyStroke addPreset = KeyStroke.getKeyStroke(KeyEvent.VK_P, ToolbarIcons.shortcutModifier | java.awt.Event.SHIFT_MASK);
        KeyStroke duplicate = KeyStroke.getKeyStroke(KeyEvent.VK_D, ToolbarIcons.shortcutModifier);
        KeyStroke moveUp = KeyStroke.getKeyStroke(KeyEvent.VK_UP, ToolbarIcons.shortcutModifier);
        KeyStroke moveDown = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, ToolbarIcons.shortcutModifier);
        KeyStroke moveTop = KeyStroke.getKeyStroke(KeyEvent.VK_UP, ToolbarIcons.shortcutModifier | java.awt.Event.SHIFT_MASK);
        KeyStroke moveBottom = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, ToolbarIcons.shortcutModifier | java.awt.Event.SHIFT_MASK);
        KeyStroke delete = null;
        // KeyEvent.VK_BACK_SPACE is the key Mac keyboards label delete.
        if (Constants.isMacOs()) {
            //delete key on mac os
            delete = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
        } else {
            delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        }
        KeyStroke cut = KeyStroke.getKeyStroke(KeyEvent.VK_X, ToolbarIcons.shortcutModifier);
        KeyStroke cutAlt = null;
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, ToolbarIcons.shortcutModifier);
        KeyStroke copyAlt = null;
        KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, ToolbarIcons.shortcutModifier);
        KeyStroke pasteAlt = null;
        // The alternate cut, copy and paste keys are defined only on Windows; on other systems
        // they stay null and those commands keep only their main shortcut.
        if (Constants.isWindows()) {
            cutAlt = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, java.awt.Event.SHIFT_MASK);
            copyAlt = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, ToolbarIcons.shortcutModifier);
            pasteAlt = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, java.awt.Event.SHIFT_MASK);
        }
        KeyStroke properties = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

        // These two are plain CommandAction objects, not ShortcutCommandAction, so bindKeys skips
        // them and puts their key strokes into no input map.
        addPlainAction(ActionType.newPreset, "Add Preset", ToolbarIcons.addPresetIcon, "Create a new Preset", addPreset);
        addPlainAction(ActionType.newTranslator, "Add Translator", ToolbarIcons.addTranslatorIcon, "Create a new Translator Entry", cutTrigger);

        addAction(ActionType.rename, "Rename", ToolbarIcons.renameIcon, "Rename: give this item a new name", rename);
        addAction(ActionType.delete, "Delete", ToolbarIcons.deleteIcon, "Delete this item", delete);
        addAction(ActionType.duplicate, "Duplicate", ToolbarIcons.duplicateIcon, "Duplicate: duplicate this item with the same content", duplicate);
        addAction(ActionType.activate, "Activate", null, "Activate this item", null);
        addAction(ActionType.deactivate, "Deactivate", null, "Deactivate this item", null);
        addAction(ActionType.mUp, "Up", null, "Move up", moveUp);
        addAction(ActionType.mDown, "Down", null, "Move down", moveDown);
        addAction(ActionType.mTop, "Top", null, "Move to top", moveTop);
        addAction(ActionType.mBottom, "Bottom", null, "Move to bottom", moveBottom);
        
        addAction(ActionType.saveAsText, "Export Preset As Text File...", null, "Export this preset as a text file", null);
        
        // Only cut, copy and paste pass a second key stroke; every other shortcut command goes
        // through addAction, which passes null as the alternate.
        addAcceleratorAction(ActionType.cut, "Cut", ToolbarIcons.cutIcon, "Cut to Clipboard: Copy selected item(s) to clipboard and delete them", cut, cutAlt);
        addAcceleratorAction(ActionType.copy, "Copy", ToolbarIcons.copyIcon, "Copy selected item(s) into clipboard", copy, copyAlt);
        addAcceleratorAction(ActionType.paste, "Paste", ToolbarIcons.pasteIcon, "Paste: insert item(s) from clipboard", paste, pasteAlt);

        addAction(ActionType.properties, "Properties", ToolbarIcons.editIcon, "Edit properties of this item", properties);
    }

    private static void addAction(ActionType type, String text, Icon icon, String tooltip, KeyStroke keyStroke) {
        addAcceleratorAction(type, text, icon, tooltip, keyStroke, null);
    }

    /**
     * Stores a ShortcutCommandAction in the slot of its type. It passes the type's enum name as
     * the extra string and the shared instance as the listener, so firing the command ends in
     * onAction.
     */
    private static void addAcceleratorAction(ActionType type, String text, Icon icon, String tooltip, KeyStroke keyStroke, KeyStroke alternateKeyStroke) {
        actions[type.index] = new ShortcutCommandAction(instance, type.index, text, icon, tooltip, type.name(), keyStroke, alternateKeyStroke);
    }

    /**
     * Stores a plain CommandAction in the slot of its type, without the enum name argument or an
     * alternate key stroke.
     */
    private static void addPlainAction(ActionType type, String text, Icon icon, String tooltip, KeyStroke keyStroke) {
        actions[type.index] = new CommandAction(instance, type.index, text, icon, tooltip, keyStroke);
    }

    /**
     * Returns null for a null type instead of failing. Otherwise it builds the commands if needed
     * and returns the one at the type's index, which is null for a type that no add call filled.
     */
    public static CommandAction getAction(ActionType id) {
        if (id == null) {
            return null;
        }
        initActions();
        return actions[id.index];
    }

    /**
     * Adds one menu item per non-null command in index order, so the layout follows the numbering
     * of ActionType. A Move submenu is inserted where mUp appears and receives mUp through
     * mBottom, which therefore need consecutive indices. Separators follow Delete, Add Translator
     * and Bottom.
     */
    private static void addMenuItems(JComponent menu) {
        JComponent parent = null;
        JMenu moveMenu = new JMenu("Move");
        for (CommandAction action : actions) {
            if (action == null) {
                continue;
            }
            parent = menu;
            // The submenu is attached to the outer menu only when its first member comes by, so it
            // is attached exactly once.
            if (action.getId() == ActionType.mUp.index) {
                menu.add(moveMenu);
            }
            if (action.getId() >= ActionType.mUp.index && action.getId() <= ActionType.mBottom.index) {
                parent = moveMenu;
            }
            parent.add(action.createMenuItem());
            
            // parent is still the Move submenu when mBottom is handled, so that separator is
            // appended inside the submenu, after the Bottom item.
            if (action.getId() == ActionType.delete.index
                || action.getId() == ActionType.newTranslator.index
                || action.getId() == ActionType.mBottom.index) {
                // JComponent has no addSeparator, so the call goes through the concrete menu type;
                // any other container gets no separator.
                if (parent instanceof JMenu) {
                    ((JMenu) parent).addSeparator();
                }
                else if (parent instanceof JPopupMenu) {
                    ((JPopupMenu) parent).addSeparator();
                }
            }
        }
    }

    /**
     * Builds a new Edit menu on each call, with E as its keyboard mnemonic; the same command
     * objects back every menu this class builds.
     */
    public static JMenu createEditMenu() {
        initActions();

        JMenu menu = new JMenu();

        menu.setText("Edit");
        menu.setMnemonic('E');

        addMenuItems(menu);

        return menu;
    }

    /**
     * Holds the same items and separators as the Edit menu, built through the same addMenuItems
     * pass.
     */
    public static JPopupMenu createPopupMenu() {
        initActions();

        JPopupMenu menu = new JPopupMenu();
        addMenuItems(menu);

        return menu;
    }

    /**
     * Registers each shortcut command in the component's focused-state input map and in its action
     * map, keyed by its action command string. Plain CommandAction objects are skipped.
     */
    public static void bindKeys(JComponent comp) {
        initActions();

        InputMap inputMap = comp.getInputMap();
        ActionMap actionMap = comp.getActionMap();

        ShortcutCommandAction action;
        KeyStroke additionalMapping;
        KeyStroke mapping;
        for (CommandAction dyno : actions) {
            if (dyno instanceof ShortcutCommandAction) {
                action = (ShortcutCommandAction) dyno;
            }
            else {
                continue;
            }
            // The main key comes from the action's ACCELERATOR_KEY property. A command without one
            // gets no binding at all, even if getKeyStroke would return a key.
            mapping = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
            if (mapping == null) {
                continue;
            }

            inputMap.put(mapping, action.getActionCommand());
            actionMap.put(action.getActionCommand(), action);
            // A key stroke from getKeyStroke, when present, is mapped to the same command string,
            // so both keys reach the action entry stored just above.
            if ((additionalMapping = action.getKeyStroke()) != null) {
                inputMap.put(additionalMapping, action.getActionCommand());
            }
        }
    }

    /**
     * Picks the list a command applies to, in this order: a project selection, then an enabled
     * preset table, then an enabled translator table. Only when none of these holds does the open
     * edit panel decide, and any other panel gives Other. For example, with the preset table
     * enabled and the trigger panel open, the result is Preset.
     */
    public static PanelType getSelectionContext() {
        final PanelType context;
        if (TranslatorSelection.getInstance().hasProjectSelection()) {
            context = PanelType.Project;
        }
        else if (TranslatorSelection.getInstance().hasPresetTableEnabled()) {
            context = PanelType.Preset;
        }
        else if (TranslatorSelection.getInstance().hasTranslatorTableEnabled()) {
            context = PanelType.Translator;
        }
        else {
            //no translator/preset selection, fall back to the currently open edit panel
            if (EditorStateManager.getInstance().getEditPanelType() == EditPanelType.TRIGGER) {
                context = PanelType.Translator;
            }
            else if (EditorStateManager.getInstance().getEditPanelType() == EditPanelType.PRESET) {
                context = PanelType.Preset;
            }
            else if (EditorStateManager.getInstance().getEditPanelType() == EditPanelType.PROJECT) {
                context = PanelType.Project;
            }
            else {
                context = PanelType.Other;
            }
        }
        return context;
    }

    /**
     * Finds the fired command by using its id as a position in ActionType.values(), which relies
     * on each type's index matching its declaration position. The context is computed once, before
     * the switch. Any Throwable thrown while the command runs is logged and shown to the user
     * together with the command's name instead of reaching the caller.
     */
    @Override
    public final void onAction(CommandAction sourceAction) {
        final PanelType context = getSelectionContext();

        try {
            final ActionType action = ActionType.values()[sourceAction.getId()];
            switch (ActionType.values()[sourceAction.getId()]) {
                case newPreset:
                    addPreset();
                    break;
                case newTranslator:
                    // Inserts just after the current translator; if getTranslatorIndex reports -1,
                    // the position becomes 0.
                    addTranslatorAt(TranslatorSelection.getInstance().getTranslatorIndex() + 1);
                    break;
                case rename:
                    beginRename(context);
                    break;
                case duplicate:
                {
                    // Duplicate leaves the system clipboard alone: it reads the selected items'
                    // data directly and pastes copies right after the last selected row of the
                    // same list.
                    final ArrayList clipboardData = readClipboardData(context);
                    pasteItems(context, clipboardData, SelectionPosition.AFTER_LAST_SELECTED);
                    break;
                }
                case activate:
                    setItemsActive(context, true);
                    break;
                case deactivate:
                    setItemsActive(context, false);
                    break;
                case mUp:
                case mDown:
                case mTop:
                case mBottom:                
                    PanelType moveContext = context;
                    // Reordering needs a selection: a current translator in the translator branch,
                    // a preset selection in the preset branch; otherwise the command does nothing.
                    // The selected rows are taken to be ascending, since rows[0] is treated as the
                    // topmost and the last entry as the bottommost.
                    if(context == PanelType.Translator && TranslatorSelection.getInstance().hasTranslatorIndex()) {
                        final TranslatorSelection selection = TranslatorSelection.getInstance();
                        final int count = TranslatorTable.getInstance().rowCount();
                        final int[] rows = TranslatorSelection.getTranslatorSelectedRows();
                        final int[] newRows = new int[rows.length];
                        final boolean isMoveUp = (action == ActionType.mUp || action == ActionType.mTop);
                    
                        // If the selection already touches the edge it is moving toward, the whole
                        // command stops here, and nothing is moved or marked changed. For example,
                        // rows {0,4} with Up return here, as does a selection ending on the last
                        // row with Down.
                        if ((isMoveUp && (rows[0] == 0)) || !isMoveUp && (rows[rows.length-1] == (count-1))) {
                            return;
                        }
                    
                        switch(action) {
                            case mUp:
                                // Up walks the selection from top to bottom, and each step
                                // refreshes the table rows between the old and new position; rows
                                // {2,3,5} target {1,2,4}.
                                for(int i=0; i<rows.length; i++) {
                                    final int from = rows[i];
                                    final int to = rows[i]-1;
                                    newRows[i] = to;
                                    TranslatorJNI.moveTranslator(selection.getPresetIndex(),from,to);
                                    TranslatorTable.getInstance().updateRowRange(from,to);
                                }
                                break;
                            case mDown:
                                // Down mirrors Up, walking from the bottom of the selection
                                // upward; rows {2,3,5} target {3,4,6}.
                                for(int i=rows.length-1; i>=0; i--) {
                                    final int from = rows[i];
                                    final int to = rows[i]+1;
                                    newRows[i] = to;
                                    TranslatorJNI.moveTranslator(selection.getPresetIndex(),from,to);
                                    TranslatorTable.getInstance().updateRowRange(from,to);
                                }
                                break;
                            case mTop:
                            {
                                // Top sends the first selected row to 0 and places each later one
                                // by its gap to the previous selected row, keeping the spacing:
                                // rows {3,5,9} target {0,2,6}.
                                int to = 0;
                                for(int i=0; i<rows.length; i++) {
                                    final int from = rows[i];
                                    newRows[i] = to;
                                    TranslatorJNI.moveTranslator(selection.getPresetIndex(),from,to);
                                    TranslatorTable.getInstance().updateRowRange(from,to);
                                    if(i+1<rows.length) {
                                        to += (rows[i+1]-rows[i]);
                                    }
                                }                            
                                break;
                            }
                            case mBottom:
                            {
                                // Bottom works backward from count-1 and keeps the same gaps: with
                                // 10 rows, {1,4,6} target {4,7,9}.
                                int to = count-1;
                                for(int i=rows.length-1; i>=0; i--) {
                                    final int from = rows[i];
                                    newRows[i] = to;
                                    TranslatorJNI.moveTranslator(selection.getPresetIndex(),from,to);
                                    TranslatorTable.getInstance().updateRowRange(from,to);
                                    if(i-1 >= 0) {
                                        to -= (rows[i]-rows[i-1]);
                                    }
                                }
                                break;
                            }
                        }
                        // The old selection is cleared and each moved row is selected on its own,
                        // so a selection with gaps keeps the same pieces at the new places; the
                        // log prints each old and new row.
                        TranslatorTable.getInstance().clearSelection2();
                        for(int i=0; i<newRows.length; i++) {
                            TranslatorTable.getInstance().selectRange(newRows[i], newRows[i]);
                            Constants.logDebug(EditActions.class, "Moved translator from: " + rows[i] + " to: " + newRows[i] + "]");
                        }
                        // The view scrolls to the moved row nearest the direction of travel: the
                        // top one for Up and Top, the bottom one for Down and Bottom.
                        if(isMoveUp) {
                            TranslatorTable.getInstance().scrollToRow(newRows[0]);
                        }
                        else {
                            TranslatorTable.getInstance().scrollToRow(newRows[rows.length-1]);
                        }
                        EditorStateManager.getInstance().markChanged();
                    }
                    else if(moveContext == PanelType.Preset && TranslatorSelection.getInstance().hasPresetSelection()) {
                        final int count = PresetTable.getInstance().rowCount();
                        final int[] rows = TranslatorSelection.getPresetSelectedRows();
                        final int[] newRows = new int[rows.length];
                        final boolean isMoveUp = (action == ActionType.mUp || action == ActionType.mTop);
                    
                        if ((isMoveUp && (rows[0] == 0)) || !isMoveUp && (rows[rows.length-1] == (count-1))) {
                            return;
                        }
                    
                        switch(action) {
                            case mUp:
                                for(int i=0; i<rows.length; i++) {
                                    final int from = rows[i];
                                    final int to = rows[i]-1;
                                    newRows[i] = to;
                                    if(PresetJNI.movePreset(from, to)) {
                                        PresetTable.getInstance().refreshPresetRange(from, to);
                                    }
                                }
                                break;
                            case mDown:
                                for(int i=rows.length-1; i>=0; i--) {
                                    final int from = rows[i];
                                    final int to = rows[i]+1;
                                    newRows[i] = to;
                                    if(PresetJNI.movePreset(from, to)) {
                                        PresetTable.getInstance().refreshPresetRange(from, to);
                                    }
                                }
                                break;
                            case mTop:
                            {
                                int to = 0;
                                for(int i=0; i<rows.length; i++) {
                                    final int from = rows[i];
                                    newRows[i] = to;
                                    PresetJNI.movePreset(from, to);
                                    PresetTable.getInstance().refreshPresetRange(to, from);
                                    if(i+1<rows.length) {
                                        to += (rows[i+1]-rows[i]);
                                    }
                                }                            
                                break;
                            }
                            case mBottom:
                            {
                                int to = count-1;
                                for(int i=rows.length-1; i>=0; i--) {
                                    final int from = rows[i];
                                    newRows[i] = to;
                                    PresetJNI.movePreset(from, to);
                                    PresetTable.getInstance().refreshPresetRange(from, to);
                                    if(i-1 >= 0) {
                                        to -= (rows[i]-rows[i-1]);
                                    }
                                }
                                break;
                            }
                        }
                      
                        PresetTable.getInstance().clearSelection2();
                        for(int i=0; i<newRows.length; i++) {
                            PresetTable.getInstance().selectRange(newRows[i],newRows[i]);
                            Constants.logDebug(EditActions.class, "Moved presets from: " + rows[i] + " to: " + newRows[i] + "]");
                        }
                        if(isMoveUp) {
                            PresetTable.getInstance().scrollToRow(newRows[0]);
                        }
                        else {
                            PresetTable.getInstance().scrollToRow(newRows[rows.length-1]);
                        }
                        EditorStateManager.getInstance().markChanged();
                    }                    
                    break;
                // Cut copies to the clipboard and then deletes the same rows without asking; Copy
                // leaves the rows in place.
                case cut:
                    copyItems(context, true);
                    break;
                case copy:
                    copyItems(context, false);
                    break;
                case paste:
                {
                    // Paste targets the lead selection; pasteItems turns that into
                    // after-the-last-selected when several rows are selected.
                    final SelectionPosition position = SelectionPosition.LEAD_SELECTION;
                    PanelType pasteContext = context;
                    // In translator context only clipboard translators are pasted. In preset
                    // context presets are tried first, and if that adds nothing, the clipboard's
                    // translators go into the selected preset instead, so one command handles both
                    // kinds of clipboard content.
                    if (context == PanelType.Translator && TranslatorSelection.getInstance().hasTranslatorTableEnabled()) {
                        final ArrayList clipboardPresets = ClipboardTransfer.readTranslators();
                        pasteItems(pasteContext, clipboardPresets, position);
                    }
                    else if (pasteContext == PanelType.Preset && TranslatorSelection.getInstance().hasPresetTableEnabled()) {
                        final ArrayList clipboardTriggers = PresetClipboardTransfer.readPresets();
                        if (!pasteItems(pasteContext, clipboardTriggers, position)) {
                            pasteItems(PanelType.Translator, ClipboardTransfer.readTranslators(), position);
                        }
                    }
                    break;
                }
                case delete:
                    deleteItems(context, true);
                    break;
                case saveAsText:
                {
                    final TranslatorSelection selection = TranslatorSelection.getInstance();
                    if(selection.hasPresetSelection()) {
                        // Export needs a preset selection. On each use the reused dialog starts in
                        // the last project directory, when that setting names an existing
                        // directory, and proposes the lead preset's name plus .txt.
                        if (this.saveAsDialog == null) {
                            this.saveAsDialog = new FileChooserWrapper("Save As Text");
                            this.saveAsDialog.setFilter(ProjectActions.textFileFilter());
                        }
                        final File dirH = new File(SettingsManager.getInstance().getString(SettingKey.keyLastProjectDir));
                        if (dirH.isDirectory()) {
                            this.saveAsDialog.setDirectory(dirH);
                        }                    
                        // Both the proposed name and the save below use getPresetIndex, so the
                        // export covers the single lead preset.
                        final String presetName = ProjectJNI.getPresetNames()[selection.getPresetIndex()];
                        this.saveAsDialog.setFileName(presetName + ".txt");
                        if(this.saveAsDialog.showSaveDialog(MessageDialogs.getParentWindow()) == JFileChooser.APPROVE_OPTION) {
                            String path = this.saveAsDialog.getSelectedFile().getAbsolutePath();
                            // The extension is appended when the user leaves it off, so choosing
                            // drums writes drums.txt; the existence check below tests that final
                            // path.
                            if (!path.endsWith(".txt")) {
                                path += ".txt";
                            }
                            final File filinto = new File(path);
                            // A response of 0 means go ahead. A new file is written at once, an
                            // existing writable file only if the overwrite question returns 0, and
                            // a read-only file is reported and skipped by forcing the response to
                            // 2.
                            int response = 0;
                            if (filinto.exists()) {
                                if (filinto.canWrite()) {
                                    response = MessageDialogs.getInstance().showMessage(MessageType.overrideFileQuestion, null);
                                }
                                else {
                                    MidiTranslator.reportError("013", "you do not have write access to this file.");
                                    response = 2;
                                }
                            }
                            if (response == 0) {
                                PresetJNI.savePresetAsTextFile(path, selection.getPresetIndex());
                            }
                        }
                    }
                    break;
                }
                case properties:
                    // Opens the edit panel that matches the context; in Other context nothing
                    // happens.
                    PanelType propContext = context;
                    if (context == PanelType.Translator) {
                        ViewActions.showTriggerPanel();
                    }
                    else if (propContext == PanelType.Preset) {
                        ViewActions.showPresetPanel();
                    }
                    else if (propContext == PanelType.Project) {
                        ViewActions.showProjectPanel();
                    }
                    break;
                }
        }
        catch (Throwable t) {
            Constants.logError(this.getClass(), "Error in edit actions: " + t.getLocalizedMessage(), t);
            MidiTranslator.reportError(null, "executing Edit|" + sourceAction.getValue(Action.NAME) + ": ", t);
        }
    }

    /**
     * Recomputes the enabled state only for translator, preset or project selection changes and
     * for edit panel changes; every other event is ignored. The flags are collected in
     * enabledFlags and copied to every existing command in one pass at the end.
     */
    @Override
    public final void onUpdate(UpdateEvent event) {
        if ((event != UpdateEvent.TRANSLATOR_SELECTED) &&
                (event != UpdateEvent.PRESET_SELECTED) &&
                    (event != UpdateEvent.PROJECT_SELECTED) &&
                        (event != UpdateEvent.EDITPANEL_CHANGED)) {
            return;
        }
        final TranslatorSelection selection = TranslatorSelection.getInstance();
        final PanelType context = getSelectionContext();
        if (context == PanelType.Translator) {
            // In translator context every command starts enabled only if a translator is current.
            // Then the two add commands are forced on, Export is forced off, Paste follows whether
            // the clipboard holds translators, and Rename is switched off for a multi-row
            // selection.
            final boolean enabled = selection.hasTranslatorIndex();
            for (int i = 0; i < enabledFlags.length; i++) {
                enabledFlags[i] = enabled;
            }

            enabledFlags[ActionType.newPreset.index] = true;            
            enabledFlags[ActionType.newTranslator.index] = true;
            
            enabledFlags[ActionType.saveAsText.index] = false;
            
            enabledFlags[ActionType.paste.index] = ClipboardTransfer.hasTranslators();
            if (enabled) {
                boolean isMultiSelection = TranslatorSelection.hasMultipleTranslatorRows();
                enabledFlags[ActionType.rename.index] = !isMultiSelection;                
            }
        }
        else if (context == PanelType.Preset) {
            // Preset context follows the same pattern, except that Paste is allowed when the
            // clipboard holds translators or presets, matching the fallback in onAction. When
            // something is selected, Rename and Export both require a single preset.
            final boolean enabled = selection.hasPresetSelection();
            for (int i = 0; i < enabledFlags.length; i++) {
                enabledFlags[i] = enabled;
            }

            enabledFlags[ActionType.newPreset.index] = true;
            enabledFlags[ActionType.newTranslator.index] = true;
            
            enabledFlags[ActionType.paste.index] = ClipboardTransfer.hasTranslators() || PresetClipboardTransfer.hasPresets();
            if (enabled) {
                boolean isMultiSelection = TranslatorSelection.hasMultiplePresetRows();
                for(int i=0; i<2; i++) {
                    enabledFlags[ActionType.rename.index] = !isMultiSelection;
                    enabledFlags[ActionType.saveAsText.index] = !isMultiSelection;
                }
            }
        }
        else {
            // Project and Other contexts disable everything here; the lines after this branch
            // switch the two add commands back on, and Properties too for Project.
            for (int i = 0; i < enabledFlags.length; i++) {
                enabledFlags[i] = false;
            }
        }
        enabledFlags[ActionType.newPreset.index] = true;
        enabledFlags[ActionType.newTranslator.index] = true;
        // Properties is enabled in every context but Other, even when nothing is selected.
        enabledFlags[ActionType.properties.index] = (context != PanelType.Other);
        for (CommandAction action : actions) {
            if (action != null) {
                action.setEnabled(enabledFlags[action.getId()]);
            }
        }
    }

    /**
     * Inserts after the current preset, for example at 3 when preset 2 is current.
     */
    public static void addPreset() {
        addPresetAt(TranslatorSelection.getInstance().getPresetIndex() + 1);
    }
    
    /**
     * Closes an open translator cell editor first, moves focus to the preset table and inserts the
     * new preset at the given position. ShowPresetTask goes through invokeLater, so it runs after
     * the events already queued, such as the focus change.
     */
    public static void addPresetAt(int position) {
        //insert at position
        if (TranslatorTable.getInstance().isEditing()) {
            TranslatorTable.getInstance().removeEditor();
        }
        
        PresetTable.getInstance().requestFocusInWindow();
        PresetTable.getInstance().addNewPresetAt(position);

        SwingUtilities.invokeLater(new ShowPresetTask());
    }
    
    /**
     * Ends a pending preset cell edit and then hands the position to SelectRowTask, queued to run
     * after the current event; no native call is made in this method itself.
     */
    public static void addTranslatorAt(int position) {
        if (PresetTable.getInstance().isEditing()) {
            PresetTable.getInstance().getCellEditor().stopCellEditing();
        }
        SwingUtilities.invokeLater(new SelectRowTask(position));
    }

    /**
     * Starts in-place editing of column 1 of the current row in the table matching the context,
     * focuses the editor component through PresetTable.focusAndSelect and scrolls the row into
     * view. Nothing happens if that table is not enabled or has no current row.
     */
    public static void beginRename(PanelType context) {
        final TranslatorSelection selection = TranslatorSelection.getInstance();
        if (context == PanelType.Translator && TranslatorSelection.getInstance().hasTranslatorTableEnabled()) {
            if (selection.hasTranslatorIndex()) {
                TranslatorTable.getInstance().editCellAt(selection.getTranslatorIndex(), 1);
                PresetTable.focusAndSelect(TranslatorTable.getInstance().getEditorComponent());

                TranslatorTable.getInstance().scrollToRow(selection.getTranslatorIndex());
            }
        }
        else if (context == PanelType.Preset && TranslatorSelection.getInstance().hasPresetTableEnabled()) {
            if (selection.hasPresetSelection()) {
                PresetTable.getInstance().editCellAt(selection.getPresetIndex(), 1);
                PresetTable.focusAndSelect(PresetTable.getInstance().getEditorComponent());

                PresetTable.getInstance().scrollToRow(selection.getPresetIndex());
            }
        }
    }

    /**
     * Sets the active state of every selected row. For translators, each row is refreshed, then
     * the translator settings panel's owner is refreshed and the table repainted. For presets only
     * the native state changes before the project is marked changed.
     */
    public static void setItemsActive(PanelType panelContext, boolean active) {
        if (panelContext == PanelType.Translator) {
            final TranslatorSelection selection = TranslatorSelection.getInstance();
            if (selection.hasTranslatorIndex()) {
                final int[] rows = TranslatorSelection.getTranslatorSelectedRows();
                for (int i=0; i<rows.length; i++) {
                    TranslatorJNI.setTranslatorEnabled(selection.getPresetIndex(), rows[i], active);
                    TranslatorTable.getInstance().refreshRow(rows[i]);
                }
                MidiTranslator.getMainFrame().getEditorPanel().getTranslatorSettings().getOwner().refresh();
                EditorStateManager.getInstance().markChanged();
                TranslatorTable.getInstance().repaint();
            }
        }
        else if (panelContext == PanelType.Preset && TranslatorSelection.getInstance().hasPresetSelection()) {
            final int[] rows = TranslatorSelection.getPresetSelectedRows();
            for(int i=0; i<rows.length; i++) {
                PresetJNI.setPresetActive(rows[i], active);
            }
            EditorStateManager.getInstance().markChanged();
        }
    }

    /**
     * Collects one string array per selected row from the native side, in selection order, and
     * drops rows for which null comes back. The result is an empty list when the matching list has
     * no selection, and null for any context other than Translator or Preset.
     */
    private static ArrayList readClipboardData(PanelType panelContext) {
        if (panelContext == PanelType.Translator) {
            final ArrayList clipboardTriggers = new ArrayList();
            String[] clipboarded;
            
            final TranslatorSelection selection = TranslatorSelection.getInstance();
            if (selection.hasTranslatorIndex()) {
                final int[] rows = TranslatorSelection.getTranslatorSelectedRows();
                clipboardTriggers.ensureCapacity(rows.length);
                for(int i=0; i<rows.length; i++) {
                    clipboarded = TranslatorJNI.getClipboardData(selection.getPresetIndex(), rows[i]);
                    if (clipboarded != null) {
                        clipboardTriggers.add(clipboarded);
                    }
                }
            }
            return clipboardTriggers;
        }
        else if (panelContext == PanelType.Preset) {
            final ArrayList clipboardPresets = new ArrayList();
            String[] clipboarded;
            
            if (TranslatorSelection.getInstance().hasPresetSelection()) {
                final int[] rows = TranslatorSelection.getPresetSelectedRows();
                clipboardPresets.ensureCapacity(rows.length);
                for(int i=0; i<rows.length; i++) {
                    clipboarded  = PresetJNI.getClipboardData(rows[i]);
                    if (clipboarded != null) {
                        clipboardPresets.add(clipboarded);
                    }
                }
            }
            return clipboardPresets;
        }
        return null;
    }

    /**
     * Inserts the clipboard entries at consecutive positions, starting where aPosition says, and
     * returns true only if at least one entry was added. Translators go into the selected preset,
     * so without a preset selection nothing happens; presets go into the project's preset list.
     */
    private static boolean pasteItems(PanelType panelContext, ArrayList clipboardData, SelectionPosition aPosition) {
        boolean result = false;
        
        if (panelContext == PanelType.Translator) {
            if (clipboardData == null) {
                return false;
            }
            final TranslatorSelection selection = TranslatorSelection.getInstance();
            
            if (selection.hasPresetSelection()) {
                final int presetIndex = selection.getPresetIndex();
                int position = 0;
                SelectionPosition selectionPosition = aPosition;
                
                // A lead-selection paste becomes an after-last paste when several rows are
                // selected, so the new items land below the whole block instead of inside it.
                if (selectionPosition == SelectionPosition.LEAD_SELECTION && TranslatorSelection.hasMultipleTranslatorRows()) {
                    selectionPosition = SelectionPosition.AFTER_LAST_SELECTED;
                }
                switch (selectionPosition) {
                    case FIRST:
                        position = 0;
                        break;
                    case LEAD_SELECTION:
                        // LEAD_SELECTION inserts at the lead row, pushing it down; a negative
                        // index means there is no lead row, and the items are appended at the end.
                        position = selection.getTranslatorIndex();
                        if (position < 0) {
                            position = TranslatorJNI.getTranslatorCount(presetIndex);
                        }
                        break;
                    case AFTER_LAST_SELECTED:
                        // AFTER_LAST_SELECTED inserts below the last selected row, at 5 when row 4
                        // is last; a result of 0 means the last row came back as -1, so the items
                        // are appended instead.
                        position = TranslatorSelection.getTranslatorLastRow() + 1;
                        if (position == 0) {
                            position = TranslatorJNI.getTranslatorCount(presetIndex);
                        }
                        break;
                    case LAST:
                        position = TranslatorJNI.getTranslatorCount(presetIndex);
                        break;
                }

                // destIdx advances only when an entry is added, so a rejected entry leaves no gap,
                // and destIdx minus position ends up as the number added.
                int destIdx = position;
                for (int i = 0; i < clipboardData.size(); i++) {
                    final boolean added = 
                        TranslatorJNI.addFromClipboardData(presetIndex, (String[]) clipboardData.get(i), destIdx);
                    if (added) {
                        destIdx++;
                    }
                }

                // When something was added, the rows from the insertion point to the end are
                // refreshed, the new rows selected and scrolled to, and TRANSLATOR_SELECTED is
                // fired so the command states follow. Three entries added at 5 give destIdx 8 and
                // select rows 5 to 7.
                if (position != destIdx) {
                    result = true;
                    EditorStateManager.getInstance().markChanged();

                    TranslatorTable.getInstance().updateRowRange(position, TranslatorJNI.getTranslatorCount(presetIndex));
                    TranslatorTable.getInstance().selectRange(position, destIdx - 1);
                    TranslatorTable.getInstance().scrollToRow(destIdx - 1);
                    EditorStateManager.getInstance().fireUpdate(UpdateEvent.TRANSLATOR_SELECTED);
                }
            }
        }
        else if (panelContext == PanelType.Preset) {
            // Preset paste needs no selection; when the selection index is negative, the position
            // rules fall back to appending at the end.
            if (clipboardData == null) {
                return false;
            }
            
            final TranslatorSelection selection = TranslatorSelection.getInstance();
            int position = 0;
            SelectionPosition selectionPosition = aPosition;
            if (selectionPosition == SelectionPosition.LEAD_SELECTION && TranslatorSelection.hasMultiplePresetRows()) {
                selectionPosition = SelectionPosition.AFTER_LAST_SELECTED;
            }

            switch (selectionPosition) {
                case FIRST:
                    position = 0;
                    break;
                case LEAD_SELECTION:
                    position = selection.getPresetIndex();
                    if (position < 0) {
                        position = PresetJNI.getPresetCount();
                    }
                    break;
                case AFTER_LAST_SELECTED:
                    position = TranslatorSelection.getPresetLastRow() + 1;
                    if (position == 0) {
                        position = PresetJNI.getPresetCount();
                    }
                    break;
                case LAST:
                    position = PresetJNI.getPresetCount();
                    break;
            }

            int destIdx = position;
            for (int i = 0; i < clipboardData.size(); i++) {
                final boolean added = 
                    PresetJNI.addFromClipboardData((String[]) clipboardData.get(i), destIdx);
                if (added) {
                    destIdx++;
                }
            }
            if (position != destIdx) {
                result = true;
                EditorStateManager.getInstance().markChanged();

                PresetTable.getInstance().refreshPresetRange(position, PresetJNI.getPresetCount());
                PresetTable.getInstance().selectRange(position, destIdx -1);
                PresetTable.getInstance().scrollToRow(destIdx - 1);
                // After presets are inserted, the translator table is reloaded and PRESET_SELECTED
                // is fired for the new selection.
                TranslatorTable.getInstance().reloadPreset(-1, true, -1);
                EditorStateManager.getInstance().fireUpdate(UpdateEvent.PRESET_SELECTED);
            }
        }
        return result;
    }

    /**
     * Puts the selected items on the system clipboard as one transfer object carrying both
     * readable text and the per-item data from readClipboardData. For a cut it then deletes those
     * rows without a confirmation dialog. The two context checks are separate ifs, but the
     * contexts exclude each other, so at most one branch runs.
     */
    private static void copyItems(PanelType panelContext, boolean doCut) {
        if (panelContext == PanelType.Translator && TranslatorSelection.getInstance().hasTranslatorTableEnabled()) {
            final TranslatorSelection selection = TranslatorSelection.getInstance();
            if (selection.hasTranslatorIndex()) {
                final int[] rows = TranslatorSelection.getTranslatorSelectedRows();
                final ArrayList clipboardTriggers = readClipboardData(panelContext);
                // Each translator adds its exported lines, each ended with the platform line
                // separator; an empty line separates one translator from the next but does not
                // follow the last.
                final String newline = System.getProperty("line.separator");
                String[] texts;
                StringBuffer sb = new StringBuffer();
                for(int i=0; i<rows.length; i++) {
                    texts = TranslatorJNI.exportAsText(selection.getPresetIndex(), rows[i]);
                    for(int j=0; j<texts.length; j++) {
                        sb.append(texts[j] + newline);
                    }
                    if(i < rows.length-1) {
                        sb.append(newline);
                    }
                }
                // The same object is passed as both the clipboard contents and the clipboard
                // owner.
                ClipboardTransfer clipboardTransfer = new ClipboardTransfer(sb.toString(), clipboardTriggers);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(clipboardTransfer, clipboardTransfer);
                
                // Deletion comes only after the clipboard is filled, so the copied data was read
                // while the rows still existed.
                if (doCut) {
                    deleteItems(panelContext, false);
                }
                
                // Firing TRANSLATOR_SELECTED reruns onUpdate, which re-evaluates Paste now that
                // the clipboard holds translators.
                EditorStateManager.getInstance().fireUpdate(UpdateEvent.TRANSLATOR_SELECTED);
            }            
        }
        if (panelContext == PanelType.Preset && TranslatorSelection.getInstance().hasPresetTableEnabled()) {
            if (TranslatorSelection.getInstance().hasPresetSelection()) {
                final ArrayList clipboardData = readClipboardData(panelContext);
                StringBuffer sb = new StringBuffer(); 
                final String newline = System.getProperty("line.separator");
                final int[] rows = TranslatorSelection.getPresetSelectedRows();
                    
                //if only one preset is selected data is copied as text, else as numbered list
                if(rows.length == 1) {
                    // A null export adds no text. In the multi-row form, each line is the row
                    // index, a colon and the name, so rows 2 and 5 give lines starting with 2: and
                    // 5:.
                    final String[] data = PresetJNI.exportAsText(rows[0]);
                    if (data != null) {
                        for (String string : data) {
                            sb.append(string + newline);
                        }
                    }
                }
                else {
                    for(int i=0; i<rows.length; i++) {
                        sb.append(Integer.toString(rows[i]) + ": " + PresetJNI.getPresetName(rows[i]) + newline);
                    }
                }
                final PresetClipboardTransfer presetClipboardTransfer = new PresetClipboardTransfer(sb.toString(), clipboardData);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(presetClipboardTransfer, presetClipboardTransfer);
                if (doCut) {
                    deleteItems(panelContext, false);
                }
                
                EditorStateManager.getInstance().fireUpdate(UpdateEvent.PRESET_SELECTED);
            }
        }
    }

    /**
     * Deletes the selected rows of the list matching the context, after an optional confirmation;
     * a dialog result other than 0 cancels. An open cell editor is removed before any row goes
     * away, and rows are deleted from the highest index down, so the indices still to come stay
     * valid: for rows {2,5}, row 5 goes first and 2 still names the same item.
     */
    private static void deleteItems(PanelType panelContext, boolean showDeleteDialog) {
        if (panelContext == PanelType.Translator && TranslatorSelection.getInstance().hasTranslatorTableEnabled()) {
            final TranslatorSelection selection = TranslatorSelection.getInstance();
            if(selection.hasPresetSelection()) {
                int response = 0;
                if (showDeleteDialog) {
                    if(TranslatorSelection.hasMultipleTranslatorRows()) {
                        response = MessageDialogs.getInstance().showMessage(MessageType.deleteSelectedTranslatorsQuestion, "");
                    }
                    else {
                        response = MessageDialogs.getInstance().showMessage(MessageType.deleteTranslatorQuestion, 
                            String.valueOf(TranslatorTable.getInstance().getTranslatorName(selection.getTranslatorIndex())));
                    }
                }
                if(response == 0) {
                    if (TranslatorTable.getInstance().isEditing()) {
                        TranslatorTable.getInstance().removeEditor();
                    }
                    
                    // position stays -1 only if the table is empty afterward; otherwise it becomes
                    // the first deleted index, pulled back to the last row when that index now
                    // lies past the end.
                    int position = -1;
                    boolean changed = false;
                    int count;
                    final int[] indeces = TranslatorSelection.getTranslatorSelectedRows();
                    for (int i=indeces.length-1; i >= 0; i--) {
                        try {
                            TranslatorJNI.deleteTranslator(selection.getPresetIndex(), indeces[i]);
                            changed = true;
                            TranslatorTable.getInstance().removeRowAt(indeces[i]);
                        }
                        catch (Exception e) {
                            // A failure on one translator is logged and reported, and the loop
                            // goes on with the rest; changed is set only by a delete that returned
                            // normally.
                            Constants.logError(EditActions.class, "Error deleting translator: " + e.getLocalizedMessage(), e);
                            MidiTranslator.reportError(null, "deleting translator: ", e);
                        }                        
                    }
                    if (changed) {
                        EditorStateManager.getInstance().markChanged();
                        count = TranslatorTable.getInstance().rowCount();
                        // Deleting rows {1,2} from seven leaves five rows, so row 1 is selected;
                        // deleting {5,6} gives position 5, clamped to 4.
                        if ((count > 0) && ((position = indeces[0]) >= (count - 1))) {
                            position = count - 1;
                        }
                        if (position >= 0) {
                            TranslatorTable.getInstance().updateRowRange(position, TranslatorJNI.getTranslatorCount(selection.getPresetIndex()));
                            TranslatorTable.getInstance().selectRange(position,position);
                        }
                        else {
                            // With no rows left, nothing is selected, and TRANSLATOR_DELETED is
                            // fired instead.
                            EditorStateManager.getInstance().fireUpdate(UpdateEvent.TRANSLATOR_DELETED);
                        }
                    }
                }
            }
        }
        else if (panelContext == PanelType.Preset 
			&& TranslatorSelection.getInstance().hasPresetTableEnabled() 
				&& TranslatorSelection.getInstance().hasPresetSelection()) {

            // Preset deletion follows the same steps, but a row leaves the table only when
            // deletePreset returns true, and no exception is caught per row.
            int response = 0;
            if (showDeleteDialog) {
                if(TranslatorSelection.hasMultiplePresetRows()) {
                    response = MessageDialogs.getInstance().showMessage(MessageType.deleteSelectedPresetQuestion, "");
                }
                else {
                    response = MessageDialogs.getInstance().showMessage(MessageType.deletePresetQuestion, 
                        PresetTable.getInstance().getPresetNameAt(TranslatorSelection.getInstance().getPresetIndex()));
                }
            }
            if (response == 0) {
                if (PresetTable.getInstance().isEditing()) {
                    PresetTable.getInstance().removeEditor();
                }
                int position = -1;
                
                boolean changed = false;
                int count;
                final int[] indeces = TranslatorSelection.getPresetSelectedRows();
                for (int i=indeces.length-1; i >= 0; i--) {
                    if (PresetJNI.deletePreset(indeces[i])) {
                        PresetTable.getInstance().removePreset(indeces[i]);
                        changed = true;
                    }
                }
                if (changed) {
                    EditorStateManager.getInstance().markChanged();
                    count = PresetTable.getInstance().rowCount();
                    if ((count > 0) && ((position = indeces[0]) >= (count - 1))) {
                        position = count - 1;
                    }
                    if (position >= 0) {
                        PresetTable.getInstance().refreshPresetRange(position, PresetJNI.getPresetCount());
                        PresetTable.getInstance().selectPreset(position, position, true);
                    }
                    else {
                        // With no presets left, the translator table is emptied as well before
                        // PRESET_DELETED is fired.
                        TranslatorTable.getInstance().removeAllRows();
                        EditorStateManager.getInstance().fireUpdate(UpdateEvent.PRESET_DELETED);
                    }
                }
            }
        }
    }
}
