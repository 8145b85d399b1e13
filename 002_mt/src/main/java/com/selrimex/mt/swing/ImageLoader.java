/*
 * Loads images from classpath resources or from files through the AWT toolkit, and can block until
 * each image has loaded. loadImage and loadImageIcon wait up to three seconds per image using a
 * shared MediaTracker bound to a hidden component. They throw when the resource is missing,
 * reports an error or has no width. loadImages and loadImageFile ask for the image without
 * waiting; loadImages silently drops names whose resources cannot be found.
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

/**
 * This class loads one of our image resources.
 */
public class ImageLoader {

    // hidden dummy component for image observing
    private static Component observerComponent = new HiddenComponent();

    // used to load Images
    private static MediaTracker mediaTracker = new MediaTracker(observerComponent);

    // used to load Images
    private static int nextImageId = 0;

    /**
     * Load the given icon resource.
     */
    public static Image loadImage(final String name) {
        // This is a waiting load (immediate is false), so a missing resource or one that fails to
        // load becomes a RuntimeException that names it.
        final Image image = loadImageResource(ImageLoader.class, name, false);

        if (image != null) {
            return image;
        } else {
            throw new RuntimeException("internal error: cannot load image " + name);
        }
    }

    /**
     * Returns a raw List of Image in the order of names, skipping every name that yields no image.
     * The images are requested without waiting, so some may still be loading when the list is
     * returned.
     */
    public static List loadImages(final String[] names) {
        final List result = new ArrayList(names.length);

        for (final String name : names) {
            final String iconName = name;
            final Image image = loadImageResource(ImageLoader.class, iconName, true);

            if (image != null) {
                result.add(image);
            }
        }
        return result;
    }

    public static Image loadImageFile(final File file) {
        Image image = null;
        try {
            // This is a non-waiting load, so only a failed URL conversion or a null image from the
            // toolkit leads to the exception below.
            image = loadImageFromUrl(file.toURI().toURL(), true);
        } catch (final Exception e) {
            // reported below
        }

        if (image != null) {
            return image;
        } else {
            throw new RuntimeException("internal error: cannot load image " + file);
        }
    }

    public static ImageIcon loadImageIcon(final String name) {
        final Image image = loadImageResource(ImageLoader.class, name, false);

        if (image != null) {
            return new ImageIcon(image);
        } else {
            throw new RuntimeException("internal error: cannot load image " + name);
        }
    }

    /**
     * Load the image with the given name from the resources of the given class.
     */
    private static Image loadImageResource(final Class owner, final String name, final boolean immediate) {
        // A name without a leading '/' resolves relative to the owner's package. Any exception,
        // including an interrupted wait, is turned into null.
        try {
            final String resourceName = name;
            final URL imageUrl = owner.getResource(resourceName);

            if (imageUrl == null)
            {
                return null;
            }
            return loadImageFromUrl(imageUrl, immediate);
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Without immediate, each image gets a fresh tracker ID and the call blocks for at most 3000
     * ms. An error status or a width of zero or less turns the result into null. An image still
     * loading after the timeout reports a width of -1.
     */
    private static Image loadImageFromUrl(final URL folder, final boolean immediate) throws InterruptedException {
        Image image = Toolkit.getDefaultToolkit().getImage(folder);
        if (image != null) {
            if (!immediate) {
                final int imageId = nextImageId++;
                mediaTracker.addImage(image, imageId);
                mediaTracker.waitForID(imageId, 3000);

                if (mediaTracker.isErrorID(imageId) || image.getWidth(null) <= 0) {
                    image = null;
                }
            }
        }
        return image;
    } // loadImageFromUrl(...)

} // ImageLoader
