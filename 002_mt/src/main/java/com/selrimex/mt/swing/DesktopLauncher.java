package com.selrimex.mt.swing;

import com.apple.eio.FileManager;
import com.selrimex.mt.jni.MTHighLevel;

import java.io.IOException;

/**
 * @description Opens files with the application registered for them.
 */
public class DesktopLauncher {
	/**
	 * Opens the given file with its registered application.
	 */
	public static void open(String filePath) {

		try {
			/**
			 * On macOS the file is opened as a "file://" URL, so spaces and
			 * single quotes are escaped first.
			 */
			if (Constants.isMacOs()) {
				filePath = filePath.replaceAll(" ", "%20");
				filePath = filePath.replaceAll("'", "%27");
				final String appCommand = "file://" + filePath;

				try {
					if (Constants.isMacOs()) {
						FileManager.openURL(appCommand);
					} else {
						String dll = "rundll32 url.dll,FileProtocolHandler " + appCommand;
						Runtime.getRuntime().exec(dll);
					}
				} catch (IOException ex) {
					Constants.logError(DesktopLauncher.class, "Error displaying URL", ex);
					MidiTranslator.reportError("016", "Cannot show URL: " + appCommand, ex);
				}
			} else {
				boolean noProblem = MTHighLevel.executeFile(filePath, null, null, false);
				// A false result is turned into an exception so it reaches the shared error report
				// below, with the file path.
				if (!noProblem) throw new Exception("");
			}
		} catch (Exception ex) {
			Constants.logError(DesktopLauncher.class, "Error displaying file", ex);
			MidiTranslator.reportError("016", "Cannot show file: " + filePath, ex);
		}
	}

}
