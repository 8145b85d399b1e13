/*
 * Single listener installed by GuiEventPoller.setScreenListener for types 14 to 16. It covers the
 * start and end of a screen-list change, a screen's name or content changing, and a control
 * changing, with or without a value.
 */
package com.selrimex.mt.swing.listeners;

/**
 * Receives the screen events that the GuiEventPoller polls
 */
public interface ScreenListener {
    public void screenListChangeStart();
    public void screenListChangeEnd();
    public void screenChanged(int screen);
    public void screenNameChanged(int screen);
    public void screenControlValue1Changed(int screen, int control, int value);
    public void screenControlValue2Changed(int screen, int control, int value);
    public void screenControlChanged(int screen, int control);
}
