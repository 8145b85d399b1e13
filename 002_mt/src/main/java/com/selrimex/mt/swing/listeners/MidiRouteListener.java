/*
 * GuiEventPoller calls these for type 11 events: a track's route set with its PenType, or removed.
 */
package com.selrimex.mt.swing.listeners;

import com.selrimex.mt.pen.PenType;

public interface MidiRouteListener {

	public abstract void onMidiRoute(int trackIndex, PenType in);

	public abstract void onMidiRouteRemoved(int trackIndex);
}
