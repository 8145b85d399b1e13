/*
 * Forwards a click on the capture area's close button to the owning panel's stopAndHideCapture2
 * method, and holds no state but that panel.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelCaptureListener
  implements ActionListener
{
  CancelCaptureListener(MidiActionPanel panel)
  {
    this.panel = panel;
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    this.panel.stopAndHideCapture2();
  }
  
  private MidiActionPanel panel;
}
