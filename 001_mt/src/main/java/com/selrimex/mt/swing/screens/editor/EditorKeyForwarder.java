/*
 * Attached by ScreenEditorPanel to each control component, this listener hands every pressed,
 * released and typed key event to the panel's processKeyEvent, so the panel's own key listeners
 * also get keys aimed at a child.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class EditorKeyForwarder implements KeyListener {

    private ScreenEditorPanel owner;

    EditorKeyForwarder(ScreenEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        owner.processKeyEvent(e);
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        owner.processKeyEvent(e);
    }

    @Override
    public final void keyTyped(KeyEvent e) {
        owner.processKeyEvent(e);
    }

}
