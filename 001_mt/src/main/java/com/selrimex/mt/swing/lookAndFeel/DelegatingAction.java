/*
 * Named Swing action that, whatever its name, always calls redo on the text area given at
 * construction when performed.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegatingAction extends AbstractAction {
    private UndoableTextArea target;

    DelegatingAction(UndoableTextArea textArea, String name) {
        super(name);
        this.target = textArea;
    }

    public final void actionPerformed(ActionEvent e) {
        target.redo();
    }
}
