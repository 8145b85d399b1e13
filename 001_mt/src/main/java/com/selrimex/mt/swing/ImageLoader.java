/*
 * Loads images from class-path resources or from files through the AWT toolkit. Single-image loads
 * wait on a shared MediaTracker and throw a RuntimeException when the image is missing or broken.
 * loadImages skips missing resources and does not wait, so its list can be shorter than the input
 * array.
 */
package com.selrimex.mt.swing;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class ImageLoader
{
   private static Component trackingComponent = new TrackingComponent();
   /**
    * A MediaTracker needs a component, so an empty private one serves here, and each tracked image
    * gets a fresh id from nextImageId.
    */
   private static MediaTracker mediaTracker = new MediaTracker(trackingComponent);
   private static int nextImageId;

   public static Image loadImage(String path)
   {
      Image img;
      if ((img = loadImageFromClass(ImageLoader.class, path, false)) != null) {
         return img;
      }
      throw new RuntimeException("internal error: cannot load image " + path);
   }

   public static List loadImages(String[] paths)
   {
      ArrayList list = new ArrayList(paths.length);
      for (String path : paths) {
         Image img;
         if ((img = loadImageFromClass(ImageLoader.class, path, true)) != null) {
            list.add(img);
         }
      }
      return list;
   }

   public static Image loadImage(File file)
   {
      Image img = null;
      try {
         // File loads pass nonModal as true, so the image is neither waited for nor checked; only
         // a null image or an exception from the URL conversion leads to the throw below.
         img = loadImageFromUrl(file.toURI().toURL(), true);
      }
      catch (Exception localException)
      {
      }
      if (img == null) {
         throw new RuntimeException("internal error: cannot load image " + file);
      }
      return img;
   }

   public static ImageIcon loadIcon(String path)
   {
      Image img;
      if ((img = loadImageFromClass(ImageLoader.class, path, false)) != null) {
         return new ImageIcon(img);
      }
      throw new RuntimeException("internal error: cannot load image " + path);
   }

   private static Image loadImageFromClass(Class<?> clazz, String path, boolean nonModal)
   {
      try {
         URL url;
         // A resource missing from the class path yields null rather than an exception, so each
         // caller chooses whether to throw or to skip it.
         if ((url = clazz.getResource(path)) == null) {
            return null;
         }
         return loadImageFromUrl(url, nonModal);
      }
      catch (Exception localException) {
      }
      return null;
   }

   // Unless nonModal is set, waits up to 3 seconds for the image and rejects images that failed to load.
   private static Image loadImageFromUrl(URL url, boolean nonModal)
      throws InterruptedException
   {
      Image img;
      if ((img = Toolkit.getDefaultToolkit().getImage(url)) != null) {
         if (!nonModal) {
            int imgId = nextImageId++;
            mediaTracker.addImage(img, imgId);
            mediaTracker.waitForID(imgId, 3000L);
            // A width of zero or less after the wait is treated as a failed load.
            if ((mediaTracker.isErrorID(imgId)) || (img.getWidth(null) <= 0)) {
               return null;
            }
         }
      }
      else return null;
       return img;
   }
}
