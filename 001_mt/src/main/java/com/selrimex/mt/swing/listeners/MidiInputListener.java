package com.selrimex.mt.swing.listeners;

import com.selrimex.mt.pen.PenType;

/**
 * Receives messages and port removals by port index.
 */
public interface MidiInputListener {
  /**
   * Called when a message was received for the port
   * at the given index.
   */
  public void onMessage(int portIndex, PenType eventSource);

  /**
   * Called after a port was removed.
   */
  public void onPortRemoved(int portIndex);
}
