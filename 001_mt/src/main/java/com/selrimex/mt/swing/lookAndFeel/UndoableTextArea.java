/*
 * Text area that records document edits in an UndoManager capped at 1000 edits while recording is
 * enabled. Shortcut-Z and shortcut-Y go through the input and action maps to the undo and redo
 * actions. A context menu sends select-all, cut, copy, paste, undo and redo commands to
 * actionPerformed. setText suppresses recording and clears the history, and the popup refreshes
 * the undo and redo items each time it opens.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import com.selrimex.mt.swing.actions.ToolbarIcons;

public class UndoableTextArea extends JTextArea implements ActionListener, PopupMenuListener, UndoableEditListener {

    private UndoManager undoManager;
    /**
     * Controls both whether edits are recorded and whether undo and redo are offered; within this
     * class only setText changes it, temporarily.
     */
    private boolean undoEnabled = true;//当启用时将进行恢复
    /**
     * Read only in setText; nothing in this class assigns it after initialization.
     */
    private boolean clearHistoryOnSetText = true;//如果启用，则设置文本时不记录恢复历史记录，并删除以前的恢复历史记录。
    /**
     * An <code>UndoAction</code> allows undoing of the most recent edit in this
     * undoable text area.
     */
    private AbstractAction undoAction;
    /**
     * The redo action allows redoing of the most recent undone edit in
     * this undoable text area.
     */
    private AbstractAction redoAction;
    private JMenuItem undoMenuItem;
    private JMenuItem redoMenuItem;

    public UndoableTextArea() {
        super();
        // Once 1000 edits are recorded, UndoManager drops the oldest ones to stay within the
        // limit.
        undoManager = new UndoManager();//当前默认限制100，这里设置为1000
        undoManager.setLimit(1000);
        // Every edit made through the document reaches undoableEditHappened, which decides whether
        // to record it.
        getDocument().addUndoableEditListener(this);
        // InputMap用来处理字符序列（按键操作），所以是跟具体组件相关的
        InputMap inputMap = getInputMap(JComponent.WHEN_FOCUSED);
        //ActionMap用来处理动作，动作是指发生在组件上的事件所触发的事情。它并不跟某个具体组件相关，而只是与动作名称相关。
        ActionMap actionMap = getActionMap();
        //撤销/重做快捷键 (Z / Y)
        undoAction = new UndoAction(this, "Undo");
        redoAction = new DelegatingAction(this, "Redo");
        // The keystrokes map to the names "undo" and "redo", which the action map resolves to the
        // two actions.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ToolbarIcons.shortcutModifier), "undo");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ToolbarIcons.shortcutModifier), "redo");
        actionMap.put("undo", undoAction);
        actionMap.put("redo", redoAction);
        //右键弹出菜单
        JPopupMenu popup = new JPopupMenu();
        popup.add(createMenuItem("Select All", "selectAll"));
        popup.add(createMenuItem("Cut", "cut"));
        popup.add(createMenuItem("Copy", "copy"));
        popup.add(createMenuItem("Paste", "paste"));
        // The undo and redo items are kept as fields so popupMenuWillBecomeVisible can show, hide
        // and enable them.
        popup.add(undoMenuItem = createMenuItem("Undo", "undo"));
        popup.add(redoMenuItem = createMenuItem("Redo", "redo"));

        popup.addPopupMenuListener(this);
        setComponentPopupMenu(popup);
    }

    /**
     * Redo is available only when recording is enabled and the manager holds an undone edit.
     */
    private boolean isRedoAvailable() {
        return undoEnabled && undoManager.canRedo();
    }

    private boolean isUndoAvailable() {
        return undoEnabled && undoManager.canUndo();
    }

    public final void clearHistory() {
        undoManager.discardAllEdits();
    }

    /**
     * Returns true only when an edit was undone; CannotUndoException becomes false, so the menu
     * and action callers never see it.
     */
    public final boolean undo() {
        if (isUndoAvailable()) {
            try {
                undoManager.undo();
                return true;
            } catch (CannotUndoException cannotundoexception) {
                return false;
            }
        }
        return false;
    }

    public final boolean redo() {
        if (isRedoAvailable()) {
            try {
                undoManager.redo();
                return true;
            } catch (CannotRedoException cannotredoexception) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void undoableEditHappened(UndoableEditEvent undoableeditevent) {
        // Edits made while recording is off are dropped rather than recorded later.
        if (undoEnabled)
            undoManager.addEdit(undoableeditevent.getEdit());
    }

    @Override
    public void setText(String s) {
        // super.setText fires removal and insertion edits, which are skipped while recording is
        // off. The history is then discarded so older edits cannot be undone against the replaced
        // text. The previous flag is restored rather than set to true, so if recording was off
        // before the call, it stays off.
        boolean wasUndoEnabled = undoEnabled;
        if (clearHistoryOnSetText) {
            undoEnabled = false;
        }
        super.setText(s);
        if (clearHistoryOnSetText) {
            undoEnabled = wasUndoEnabled;
            undoManager.discardAllEdits();
        }
    }

    // 编辑菜单动作
    @Override
    public void actionPerformed(ActionEvent actionevent) {
        String s;
        // Dispatches the commands set in createMenuItem; any other command does nothing.
        if ((s = actionevent.getActionCommand()) == "selectAll") {
            selectAll();
            return;
        }
        if (s == "copy") {
            copy();
            return;
        }
        if (s == "cut") {
            cut();
            return;
        }
        if (s == "paste") {
            paste();
            return;
        }
        if (s == "undo") {
            undo();
            return;
        }
        if (s == "redo")
            redo();
    }

    /**
     * Every popup item shares this component as its listener, and the command string decides which
     * branch of actionPerformed runs.
     */
    private JMenuItem createMenuItem(String text, String command) {
        JMenuItem menuitem = new JMenuItem(text);
        menuitem.setActionCommand(command);
        menuitem.addActionListener(this);
        return menuitem;
    }

    // 当菜单为可见时设置编辑菜单项状态
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent popupmenuevent) {
        // When recording is off, both items are hidden; otherwise each is enabled only when there
        // is something to undo or redo.
        undoMenuItem.setVisible(undoEnabled);
        redoMenuItem.setVisible(undoEnabled);
        undoMenuItem.setEnabled(isUndoAvailable());
        redoMenuItem.setEnabled(isRedoAvailable());
    }

    /**
     * Nothing needs resetting when the popup closes or is cancelled.
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupmenuevent) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent popupmenuevent) {
    }
}
