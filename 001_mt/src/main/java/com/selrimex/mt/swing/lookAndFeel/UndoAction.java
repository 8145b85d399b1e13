/*
 * Action that calls undo on its text area and ignores the result, so it does nothing when no edit
 * can be undone.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class UndoAction extends AbstractAction {

    private UndoableTextArea editor;

    UndoAction(UndoableTextArea undoabletextarea, String name) {
        super(name);
        editor = undoabletextarea;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        editor.undo();
    }
}
