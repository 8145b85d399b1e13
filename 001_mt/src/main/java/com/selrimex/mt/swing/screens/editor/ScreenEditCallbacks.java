/*
 * Declares the callbacks through which editing components report editing state, the start,
 * transform, end or cancel of a drag, component placement and a target index with order to the
 * screen editor.
 */
package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.swing.screens.MutablePoint;

import java.awt.Component;

/**
 * Callbacks through which editing components notify the screen editor.
 */
public interface ScreenEditCallbacks
{
    public void setEditing(boolean isEditing);
    public void beginDrag();
    public void cancelDrag();
    public void applyTransform(double dx, double dy,
            double sx, double sy, double rx, double ry);
    public void endDrag();
    public void placeComponent(Component c, int x, int y);
    public void setTargetIndex(MutablePoint p, int order);
}
