package com.selrimex.mt.swing;

import com.apple.eio.FileManager;
import com.selrimex.mt.jni.MTHighLevel;

import java.io.IOException;

/**
 * Opens a URL in the platform-specific browser.
 */
public class UrlLauncher
{
    /**
     * On macOS the URL goes to FileManager.openURL; on Windows rundll32 opens it through url.dll, elsewhere the core (executeFile).
     * Only an IOException is reported to the user.
     */
    public static void openUrl(String url)
    {
        Runtime runtime;
        String command;
        boolean mac = Constants.isMacOs();

        try
        {
            if (mac)
            {
                FileManager.openURL(url);
            }
            else if (Constants.isWindows())
            {
                command = "rundll32 url.dll,FileProtocolHandler " + url;
                runtime = Runtime.getRuntime();
                runtime.exec(command);
            }
            else if (!MTHighLevel.executeFile(url, null, null, false))
            {
                // other systems have no url.dll: the core opens the URL
                throw new IOException("The core cannot open it.");
            }
        }
        catch (IOException e)
        {
            Constants.logError(UrlLauncher.class, "Error displaying URL", e);
            MidiTranslator.reportError("016", "Cannot show URL: " + url, e);
        }
    }

    public static void openFile(String filePath)
    {
        try
        {
            if (Constants.isMacOs())
            {
                // escape spaces and apostrophes
                filePath = filePath.replaceAll(" ", "%20");
                filePath = filePath.replaceAll("'", "%27");
                UrlLauncher.openUrl("file://" + filePath);
            }
            else
            {
                // A false return becomes an exception, so it is logged and reported like any other
                // failure.
                if (!MTHighLevel.executeFile(filePath, null, null, false))
                {
                    // show error
                    throw (new Exception(""));
                }
            }
        }
        catch (Exception e)
        {
            Constants.logError(UrlLauncher.class, "Error displaying file", e);
            MidiTranslator.reportError("016", "Cannot show file: " + filePath, e);
        }
    }
}
