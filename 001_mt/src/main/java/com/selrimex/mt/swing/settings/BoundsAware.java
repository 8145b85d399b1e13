package com.selrimex.mt.swing.settings;

import java.awt.Rectangle;

/**
 * Implemented by windows that wish to take control over saving normal bounds
 */
public interface BoundsAware {
  
  /**
   * Normal (not max'd window) bounds of this window
   */
  public Rectangle getNormalBounds();
  /**
   * On restore, this receives the window's bounds before any maximized state is applied.
   */
  public void setNormalBounds( Rectangle bounds );
}
