package com.selrimex.mt.swing.settings;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Static methods for saving a window's bounds in the settings and placing
 * it on the screen again from that information.
 */
public final class WindowPlacement {

    /**
     * Remembers bounds of a (normal) container in its settings
     */
    public static void saveContainerBounds(final Container container, final SettingKey x, final SettingKey y, final SettingKey width,
            final SettingKey height) {
        saveContainerBoundsWithState(container, x, y, width, height, null);
    }

    public static void saveContainerBoundsWithState(final Container container, final SettingKey x, final SettingKey y, final SettingKey width,
            final SettingKey height, final SettingKey maximized) {
        // A zero width or height means the container has no real layout yet. Nothing is stored, so
        // saved bounds are not overwritten with it.
        if (container.getWidth() == 0 || container.getHeight() == 0) {
            return;
        }

        final SettingsManager sManager = SettingsManager.getInstance();

        // The maximized flag is stored only for frames and only when a key for it is given.
        if (maximized != null && container instanceof Frame) {
            final boolean isMax = ((Frame) container).getExtendedState() == Frame.MAXIMIZED_BOTH;
            SettingsManager.getInstance().putBoolean(maximized, isMax);
            // When maximized, the current bounds cover the screen. Only BoundsAware windows supply
            // normal bounds; for other windows the previously stored bounds are left unchanged.
            if (isMax) {

                // if maximized, use it's normal bounds
                if (container instanceof BoundsAware) {
                    final Rectangle r = ((BoundsAware) container).getNormalBounds();
                    sManager.putInt(x, r.x);
                    sManager.putInt(y, r.y);
                    sManager.putInt(width, r.width);
                    sManager.putInt(height, r.height);
                }

                return;
            }
        }

        // if not maximized, use current bounds
        sManager.putInt(x, container.getX());
        sManager.putInt(y, container.getY());
        sManager.putInt(width, container.getWidth());
        sManager.putInt(height, container.getHeight());

    }

    /**
     * Restores a window's bounds from previously remembered values. Without a
     * remembered location, the window is centered on the area of all screens.
     * The location is kept so that at least 100 pixels of the window stay
     * within that area.
     */
    public static void restoreWindowBounds(final Window dialog, final SettingKey x, final SettingKey y, final SettingKey width,
            final SettingKey height) {
        restoreWindowBoundsWithState(dialog, x, y, width, height, null);
    }

    public static void restoreWindowBoundsWithState(final Window dialog, final SettingKey x, final SettingKey y, final SettingKey width,
            final SettingKey height, final SettingKey maximized) {

        // Size the dialog according to the saved width and height.
        int w = SettingsManager.getInstance().getInt(width);
        // Saved sizes below 150 by 100 are raised to that minimum.
        int h = SettingsManager.getInstance().getInt(height);
        // ensure dialog size fits everything
        if (w < 150) {
            w = 150;
        }
        if (h < 100) {
            h = 100;
        }
        dialog.setSize(w, h);

        int xLoc;
        int yLoc;

        // the super-rectangle of all screens
        Rectangle screenBounds = getScreenBounds();

        // determine the probable location (based on previous setting values),
        // otherwise centered
        final SettingsManager sManager = SettingsManager.getInstance();
        // This is the dialog size after the minimum has been applied.
        final int screenWidth = dialog.getWidth();
        final int screenHeight = dialog.getHeight();

        if (sManager.hasSetting(x)) {
            xLoc = sManager.getInt(x);
        } else {
            // Centres the window on the union of all screens. For example, a union 3840 wide at x
            // 0 and a width of 800 gives 1920 - 400 = 1520. Results beyond 3000 fall back to 100.
            xLoc = (int) screenBounds.getWidth() / 2 - screenWidth / 2 + screenBounds.x;
            if (xLoc > 3000) {
                xLoc = 100;
            }
        }

        if (sManager.hasSetting(y)) {
            yLoc = sManager.getInt(y);
        } else {
            yLoc = (int) screenBounds.getHeight() / 2 - screenHeight / 2 + screenBounds.y;
            if (yLoc > 2000) {
                yLoc = 100;
            }
        }

        // ensure some margins towards the edges of the screen
        final int border = 100;
        // At least 100 pixels of the window stay inside the union. With the union at x 0 and a
        // width of 800, xLoc is raised to at least -700 and lowered to at most the union width
        // minus 100.
        if (xLoc + screenWidth < screenBounds.x + border) {
            xLoc = screenBounds.x + border - screenWidth;
        }
        if (xLoc > screenBounds.x + screenBounds.width - border) {
            xLoc = screenBounds.x + screenBounds.width - border;
        }

        if (yLoc + screenHeight < screenBounds.y + border) {
            yLoc = screenBounds.y + border - screenHeight;
        }
        if (yLoc > screenBounds.y + screenBounds.height - border) {
            yLoc = screenBounds.y + screenBounds.height - border;
        }

        // apply the location
        dialog.setLocation(xLoc, yLoc);

        // remember the normal bounds and restore the maximized state
        if (maximized != null && dialog instanceof Frame) {

            // The normal bounds are recorded before maximizing, so they hold the unmaximized size
            // and location.
            if (dialog instanceof BoundsAware) {
                ((BoundsAware) dialog).setNormalBounds(dialog.getBounds());
            }

            // The maximized bits are OR-ed in, keeping the other extended-state bits.
            if (SettingsManager.getInstance().getBoolean(maximized)) {
                ((Frame) dialog).setExtendedState(((Frame) dialog).getExtendedState() | Frame.MAXIMIZED_BOTH);
            }
        }
    }

    /**
     * Calculates and returns the super-rectangle that contains all screens of
     * the system.
     * 
     ** @return the super-rectangle that contains all screens of the system.
     */
    private static Rectangle getScreenBounds() {
        // Computed once and cached, so screen changes made later are not reflected.
        if (screenBounds == null) {
            GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            screenBounds = new Rectangle();
            for (int i = 0; i < screens.length; i++) {
                GraphicsConfiguration[] lists = screens[i].getConfigurations();
                for (int j = 0; j < lists.length; j++) {
                    // Takes the union over every configuration of every device, so gaps between
                    // screens are included.
                    screenBounds = screenBounds.union(lists[j].getBounds());
                }
            }
        }

        return screenBounds;
    }

    /**
     * Moves the window so its right and bottom edges fall inside the screen union, then keeps x
     * and y non-negative; the size is never changed. When the window is larger than the union, the
     * left and top edges win.
     */
    public static void clampWindowToScreen(Window window) {
        int newX = window.getX();
        int newY = window.getY();
        int w = window.getWidth();
        int h = window.getHeight();
        Rectangle screenBounds = WindowPlacement.getScreenBounds();
        if (newX + w > screenBounds.x + screenBounds.width) {
            newX = (screenBounds.x + screenBounds.width) - w;
        }
        if (newY + h > screenBounds.y + screenBounds.height) {
            newY = (screenBounds.y + screenBounds.height) - h;
        }
        if (newY < 0) {
            newY = 0;
        }
        if (newX < 0) {
            newX = 0;
        }
        window.setBounds(newX, newY, w, h);
    }

    private static Rectangle screenBounds = null;
}
