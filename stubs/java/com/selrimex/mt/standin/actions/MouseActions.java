/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.actions;

import com.selrimex.mt.standin.Engine;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Outgoing mouse actions and the stand-in's mouse.
 * <p>
 * A mouse action has a type (as the program's TTransMouseAction.Type numbers it: 0 movement,
 * 1 position, 2 click, 3 button down, 4 button up, 5 wheel, 6 horizontal wheel), x and y (number
 * or variable; "" for none: a button action that sets no position), a button index, a wheel delta,
 * the display the position refers to and a target window.
 * <p>
 * The stand-in's mouse is the program's own window: while a position capture runs, each mouse
 * move over it is reported as a CURRENTMOUSEPOS event (x and y on the screen, packed in the
 * fourth int: x in the high 16 bits, y in the low), a mouse click (after the one that started the
 * capture) picks the position
 * (TARGETWINDOW_SELECTED) and Escape cancels (TARGETWINDOWCANCELED).
 */
public final class MouseActions
{
	public static final String TYPE = "mouseType";
	public static final String X = "x";
	public static final String Y = "y";
	public static final String BUTTON = "button";
	public static final String WHEEL = "wheel";
	public static final String REFERENCE = "reference";
	public static final String TARGET_WINDOW = "targetWindow";

	/** The fields of the value slots 0 (x), 1 (y), 2 (wheel delta). */
	public static final String[] SLOTS = { X, Y, WHEEL };

	private static AWTEventListener mouse;
	private static int preset;
	private static int translator;
	/** Whether a mouse button went down since the capture started (the click that started it doesn't pick). */
	private static boolean pressed;

	private MouseActions()
	{
	}

	/** Starts the position capture for the translator. */
	public static synchronized boolean startCapture(int presetIdx, int translatorIdx)
	{
		preset = presetIdx;
		translator = translatorIdx;
		pressed = false;
		if (mouse == null)
		{
			mouse = MouseActions::event;
			Toolkit.getDefaultToolkit().addAWTEventListener(mouse,
				AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
		}
		return true;
	}

	public static synchronized void stopCapture()
	{
		if (mouse != null)
		{
			Toolkit.getDefaultToolkit().removeAWTEventListener(mouse);
			mouse = null;
		}
	}

	private static void event(AWTEvent event)
	{
		if (event instanceof KeyEvent)
		{
			KeyEvent k = (KeyEvent) event;
			if (k.getID() == KeyEvent.KEY_PRESSED && k.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				stopCapture();
				Engine.get().getEvents().post("TARGETWINDOWCANCELED", "");
			}
			return;
		}
		MouseEvent e = (MouseEvent) event;
		Point p = e.getLocationOnScreen();
		int position = (p.x << 16) | (p.y & 0xFFFF);
		if (e.getID() == MouseEvent.MOUSE_MOVED || e.getID() == MouseEvent.MOUSE_DRAGGED)
			Engine.get().getEvents().post("CURRENTMOUSEPOS", "", 0, 0, 0, position);
		else if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			synchronized (MouseActions.class)
			{
				pressed = true;
			}
		}
		else if (e.getID() == MouseEvent.MOUSE_CLICKED)
		{
			int p0;
			int t0;
			synchronized (MouseActions.class)
			{
				if (!pressed)
					return;
				p0 = preset;
				t0 = translator;
			}
			stopCapture();
			Engine.get().getEvents().post("CURRENTMOUSEPOS", "", 0, 0, 0, position);
			Engine.get().getEvents().post("TARGETWINDOW_SELECTED", "", p0, t0, 0, position, 0);
		}
	}
}
