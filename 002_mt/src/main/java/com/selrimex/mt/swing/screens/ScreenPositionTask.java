/*
 * Stores an owner model and an x/y offset at construction. When run, it passes those offsets to
 * the owner's fireContentsChanged, so the call can be handed to anything that runs a Runnable.
 */
package com.selrimex.mt.swing.screens;

final class ScreenPositionTask implements Runnable {

    private int offsetX;
    private int offsetY;
    private ScreenControlComboModel owner;

    ScreenPositionTask(ScreenControlComboModel owner, int offsetX, int offsetY) {
        this.owner = owner;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final void run() {
        owner.fireContentsChanged(offsetX, offsetY);
    }
}
