/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * The engine's executeFile: opens a file or a web address the way the desktop does, through
 * java.awt.Desktop. Where this machine's desktop can't open it (no desktop, or no browser or
 * file opener known to Java), the request is written to the engine log instead and counts as
 * done. A file that does not exist can't be opened (false), nor one the desktop fails to open
 * (false, the reason in the engine log). What is opened is written to the engine log as well.
 * <p>
 * A web address is a text with a scheme of two or more letters ("https:", "mailto:"); "file:"
 * addresses and all other texts are file names. The desktop can't hand parameters to what it
 * opens: they are only written to the log. The type and the execute-once wish are not something
 * the desktop knows: they are not used.
 */
public final class FileOpener
{
	private final Events events;

	public FileOpener(Events events)
	{
		this.events = events;
	}

	public boolean open(String filename, String params)
	{
		if (filename == null || filename.isEmpty())
			return false;
		String with = params == null || params.isEmpty() ? "" : " with parameters " + params;
		URI address = webAddress(filename);
		File file = null;
		if (address == null || address.getScheme().equalsIgnoreCase("file"))
		{
			try
			{
				file = address == null ? new File(filename) : new File(address);
			}
			catch (IllegalArgumentException e)
			{
				// a "file:" address that names no local file
				return false;
			}
			if (!file.exists())
				return false;
		}
		Desktop.Action action = file == null ? Desktop.Action.BROWSE : Desktop.Action.OPEN;
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(action))
		{
			events.log(Events.LOG_ENGINE, "Open request (no desktop to open it here): " + filename + with, 0, 0, 0);
			return true;
		}
		try
		{
			if (file == null)
				Desktop.getDesktop().browse(address);
			else
				Desktop.getDesktop().open(file);
		}
		catch (IOException e)
		{
			// the desktop has nothing to open it with
			events.log(Events.LOG_ENGINE, "Cannot open " + filename + ": " + e.getMessage(), 0, 0, 0);
			return false;
		}
		events.log(Events.LOG_ENGINE, "Opened " + filename + with, 0, 0, 0);
		return true;
	}

	/** The text as a web address, or null if it is a file name. */
	private static URI webAddress(String text)
	{
		try
		{
			URI uri = new URI(text);
			return uri.getScheme() != null && uri.getScheme().length() > 1 ? uri : null;
		}
		catch (URISyntaxException e)
		{
			return null;
		}
	}
}
