package com.selrimex.mt.jni;

public enum GUIEvents$Type
{
  NONE,
  ERROR,
  NOTIFICATION,
  PROJECT,
  MIDIDEVLIST,
  EVENT_MONITOR,
  LOG_ENGINE,
  LOG_INCOMING,
  LOG_OUTGOING,
  LOG_RULES,
  MIDI_IN,
  MIDI_OUT,
  TABLET,
  TABLET_MOVEMENT,
  TABLET_CONTROL,
  SCREENLIST,
  SCREEN,
  SCREENCONTROL,
  SCREENWINDOW,
  CURRENTMOUSEPOS,
  TARGETWINDOW_SELECTED,
  TARGETWINDOWCANCELED,
  DEVICELIST_CHANGED,
  DEVICESTATE_CHANGED,
  CAPTURE_SERIALPORT,
  CAPTURE_MIDI,
  TRAY_ICON,
  MTMASTER;
  
  /**
   * Cached ordinal. Inserting a constant shifts every later value.
   */
  public final int ordinalValue = ordinal();
  /**
   * Number of event types, 28 here, so valid ordinals run from 0 to 27.
   */
  public static final int typeCount = values().length;
  
  private GUIEvents$Type() {}
}
