/*
 * Key listener attached to each control view. It passes every pressed, released and typed event
 * straight to the owning SelectionEditorPanel's processKeyEvent, so keys pressed while a control
 * has focus reach the editor.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyEventForwarder implements KeyListener {

    private SelectionEditorPanel editor;

    private KeyEventForwarder(SelectionEditorPanel editor, byte unused) {
        this.editor = editor;
    }

    public final void keyPressed(KeyEvent e) {
        editor.processKeyEvent(e);
    }

    public final void keyReleased(KeyEvent e) {
        editor.processKeyEvent(e);
    }

    public final void keyTyped(KeyEvent e) {
        editor.processKeyEvent(e);
    }

    KeyEventForwarder(SelectionEditorPanel editor) {
        this(editor, (byte) 0);
    }

}
