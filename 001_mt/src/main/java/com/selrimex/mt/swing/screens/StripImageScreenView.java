/*
 * Image view whose file holds equal frames side by side, drawing only the frame that matches the
 * control's current value. onUpdated reads the value range and frame count after the image, and
 * the sign of count picks the layout: negative means frames stacked vertically, positive means
 * frames in a row. refreshFromControl also reports false when count or the range size is zero,
 * which makes the border cross appear.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenControl;

import java.awt.Graphics2D;
import java.awt.Image;

public final class StripImageScreenView extends ImageScreenView {
   private int minValue;
   private int maxValue;
   private int count;

   public StripImageScreenView(ScreenControl control) {
      super(control);
   }

   @Override
   protected final void onUpdated() {
      super.onUpdated();
      if (control != null) {
         control.getBooleanValue(ScreenControl.Param.HORIZONTAL);
         minValue = control.getIntValue(ScreenControl.Param.MIN_VALUE);
         maxValue = control.getIntValue(ScreenControl.Param.MAX_VALUE);
         count = control.getIntValue(ScreenControl.Param.COUNT);
      }
   }

   /**
    * Draws the strip of the image that belongs to the current value,
    * scaled so it fits into the given size.
    *
    * @param graphics2D the given Graphics.
    * @param image the given image holding the strips.
    * @param w given width.
    * @param h given height.
    */
   @Override
   protected final void drawImageScaled(Graphics2D graphics2D, Image image, int w,
                                        int h) {
      // n is the clamped value's offset from minValue, running from 0 to range - 1.
      final int range = maxValue - minValue + 1;
      final int n =
               clamp(value, minValue, maxValue) - minValue;

      if (count == 0 || range == 0) {
         return;
      }

      // With count -4, min 0, max 127 (range 128) and value 64, stripIndex is 64 * 4 / 128 = 2, so
      // the third of four stacked frames, from 2/4 to 3/4 of the image height, is stretched over w
      // by h.
      if (count < 0) {
         final int stripIndex = n * -count / range;
         final int imageWidth = image.getWidth(this);
         final int stripHeight =
                  (image.getHeight(this) / -count);
         final int y = stripIndex * stripHeight;
         final int imageHeight = y + stripHeight;
         graphics2D.drawImage(image, 0, 0, w, h, 0, y, imageWidth, imageHeight,
                              this);
      }
      else {
         final int stripIndex = n * count / range;
         final int imageHeight = image.getHeight(this);
         final int stripWidth =
                  (image.getWidth(this) / count);
         final int x = stripIndex * stripWidth;
         final int imageWidth = x + stripWidth;
         graphics2D.drawImage(image, 0, 0, w, h, x, 0, imageWidth, imageHeight,
                              this);
      }
   }

   @Override
   protected final boolean refreshFromControl() {
      return (super.refreshFromControl() &&
              count != 0 &&
              maxValue - minValue + 1 != 0);
   }
}
