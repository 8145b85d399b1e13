/*
 * Shows an image file named by a screen control as the background of a round button, with no label
 * drawn. onUpdated reads the control's FILENAME parameter and reloads through readImage only when
 * the path changed or the previous load gave no image. drawBackground stretches the cached image
 * over the whole component and blends it by the given alpha. When the button is checked or no
 * image is loaded, drawBorder draws the inherited border, and while refreshFromControl reports
 * false it also crosses the area with both diagonals.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.alias.FileChooser;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.File;

public class ImageScreenView extends RoundButton {
   private String imagePath;
   private Image image;

   public ImageScreenView(ScreenControl control) {
      super(control);
      // Loads the image named by the control before the first paint; a repaint is only requested
      // when that load produced an image.
      onUpdated();
      if (image != null) {
         repaint();
      }
   }

   @Override
   protected void onUpdated() {
      super.onUpdated();
      String path = null;
      if (control != null) {
         path = control.getStringValue(ScreenControl.Param.FILENAME);
      }
      if (path == null || path == "") {
         // there is no image to display
         image = null;
         imagePath = "";
      }
      else {
         // An unchanged path is not reloaded if the earlier load succeeded; a failed load leaves
         // image null, so it is retried on every update.
         if (path.equals(imagePath) && image != null) {
            // same file is already loaded
            return;
         }
         imagePath = path;
         image = readImage(path);
      }
   }

   /**
    * Resolves the path through FileChooser and returns null instead of throwing when it names no
    * regular file or the loader raises a RuntimeException.
    */
   public static Image readImage(String path) {
      final File file = FileChooser.resolveFile(path);
      if (!file.exists() || !file.isFile()) {
         return null;
      }
      try {
         return ImageLoader.loadImage(file);
      }
      catch (RuntimeException ignored) {
         // ignore exception, cannot load file into an image
         return null;
      }
   }

   @Override
   protected final void drawBackground(Graphics2D g, int x, int y,
                                       int width, int height, int alpha) {
      // Reads the field once into a local so the null check and the draw use the same image even
      // if onUpdated replaces it in between.
      final Image image = this.image;
      if (image != null) {
         Composite oldComposite = null;
         // Alpha 255 is fully opaque, so the composite is swapped only below that; alpha 150 gives
         // SRC_OVER at 150/255, about 0.59. The old composite is put back afterwards so later
         // drawing on g is not faded.
         if (alpha < 255) {
            oldComposite = g.getComposite();
            Composite newComposite =
                     AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                (float) alpha / 255.0f);
            g.setComposite(newComposite);
         }
         // Uses the full component size from getWidth and getHeight; subclasses change which part
         // of the image is drawn by overriding drawImageScaled.
         drawImageScaled(g, image, getWidth(), getHeight());
         if (alpha < 255) {
            g.setComposite(oldComposite);
         }
      }
   }

   protected void drawImageScaled(Graphics2D graphics2D, Image image, int w, int h) {
      graphics2D.drawImage(image, 0, 0, w, h, null, this);
   }

   @Override
   protected final void drawBorder(Graphics2D g, int x, int y, int width, int height, boolean possible) {
      if (isChecked() ||
          image == null) {
         super.drawBorder(g, x, y, width, height, possible);
         // A false result from refreshFromControl adds a cross over the border area to show that
         // nothing can be displayed.
         if (!refreshFromControl()) {
            g.drawLine(x, y, x + width, y + height);
            g.drawLine(x, y + height, x + width, y);
         }
      }
   }

   /**
    * Reports whether an image is loaded; subclasses add their own conditions, and a false result
    * makes drawBorder draw the cross.
    */
   protected boolean refreshFromControl() {
      if (image != null) {
         return true;
      }
      else {
         return false;
      }
   }

   @Override
   protected final void drawLabel(Graphics2D g, int x, int y, int width) {
      // don't draw anything
   }
}
