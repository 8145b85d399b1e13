/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;

/**
 * The engine's tray icon, put into the desktop's system tray through AWT. Where the desktop has
 * no system tray (e.g. a bare X server), the icon can't be shown: setVisible(true) answers false
 * and the icon stays invisible. Clicking the icon queues TRAY_ICON 1 (raise the window), its
 * menu item "Exit" TRAY_ICON 2 (exit).
 */
public final class Tray
{
	public static final String TRAY_ICON = "TRAY_ICON";
	public static final int TRAY_RAISE = 1;
	public static final int TRAY_EXIT = 2;

	private final Engine engine;
	private TrayIcon icon;

	Tray(Engine engine)
	{
		this.engine = engine;
	}

	/** Shows or removes the icon; false if it can't be shown. */
	public synchronized boolean setVisible(boolean visible)
	{
		if (!visible)
		{
			if (icon != null)
				SystemTray.getSystemTray().remove(icon);
			icon = null;
			return true;
		}
		if (icon != null)
			return true;
		if (!SystemTray.isSupported())
			return false;
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x2060a0));
		g.fillOval(1, 1, 14, 14);
		g.dispose();
		PopupMenu menu = new PopupMenu();
		MenuItem exit = new MenuItem("Exit");
		exit.addActionListener(e -> engine.getEvents().post(TRAY_ICON, "", TRAY_EXIT));
		menu.add(exit);
		TrayIcon newIcon = new TrayIcon(image, engine.getAppNameWithEdition(), menu);
		newIcon.setImageAutoSize(true);
		newIcon.addActionListener(e -> engine.getEvents().post(TRAY_ICON, "", TRAY_RAISE));
		try
		{
			SystemTray.getSystemTray().add(newIcon);
		}
		catch (AWTException e)
		{
			return false;
		}
		icon = newIcon;
		return true;
	}

	public synchronized boolean isVisible()
	{
		return icon != null;
	}

	/** Shows the text in a balloon at the icon; "" (or no icon) shows none. */
	public synchronized void displayBalloon(String text)
	{
		if (icon != null && text != null && !text.isEmpty())
			icon.displayMessage(engine.getAppNameWithEdition(), text, TrayIcon.MessageType.INFO);
	}
}
