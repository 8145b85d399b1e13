package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

/**
 * Handles minimizing the main window to the tray.
 */
final class WindowStateListener2 implements WindowStateListener
{
    private MainWindow window;

    /**
     * Constructor.
     *
     * @param window the main window
     */
    WindowStateListener2(MainWindow window)
    {
        this.window = window;
    }

    /**
     * Called when the window state has changed.
     *
     * @param e the event
     */
    @Override
    public final void windowStateChanged(WindowEvent e)
    {
        // Nothing happens unless the tray icon is visible and minimize-to-tray is on. The
        // restoring flag is reset either way.
        boolean iconified = (MTHighLevel.isTrayIconVisible() &&
                SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentMinimizeToTray));

        if (iconified)
        {
            // The balloon is suppressed when applyWindowState caused the minimize, because it sets
            // restoring beforehand.
            boolean showInfo = (!window.restoring &&
                    SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentNotifyMinimizedToTray));

            int newState = e.getNewState();

            if ((newState & MainWindow.ICONIFIED) != 0)
            {
                // Before onStartup has run, the icon is left visible, since onStartup hides it
                // then.
                if (window.visibleAtStart && !window.hiddenToTray)
                {
                    // hide the application icon
                    MTHighLevel.showApplicationIcon(false);
                    window.hiddenToTray = true;
                }

                // now hide if minimized to Windows taskbar
                if (Constants.isWindows())
                    window.setVisible(false);

                // display small comment on taskbar
                if (showInfo)
                    MTHighLevel.displayTrayBalloon("Minimized to " + Constants.getMenuLocationName() + ".");
            }
            else
            {
                // restore
                window.restoreWindow(false, false);
            }
        }

        // The flag is reset on every state event, so it suppresses the balloon for a single
        // programmatic change only.
        window.restoring = false;
    }
}
