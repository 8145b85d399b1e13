/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.actions;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.project.ActionData;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Key stroke triggers and actions, and the stand-in's keyboard.
 * <p>
 * A key action has a type (0 text, 1 physical keys, 2 key down, 3 key up, as the program's
 * TTransKeyActionType numbers them), a key sequence, key repeat (on/off, delay in ms, rate in
 * characters per second) and a target window. The sequence ({@value #KEYS}) is a list of items
 * separated by blanks: "d" or "u" and a key code (key down / key up, the codes and key names of
 * Java's KeyEvent), or "c" and a character code (a typed character).
 * <p>
 * The stand-in's keyboard is the program's own window: while a capture runs, the keys pressed in
 * it (AWT key events) are written into the captured action and a NOTIFICATION event KeyCaptured
 * (0) follows each.
 */
public final class Keys
{
	public static final String TYPE = "keyType";
	public static final String KEYS = "keys";
	public static final String REPEAT = "repeat";
	public static final String REPEAT_DELAY = "repeatDelay";
	public static final String REPEAT_SPEED = "repeatSpeed";
	public static final String TARGET_WINDOW = "targetWindow";

	public static final int TEXT = 0;
	public static final int PHYSICAL = 1;
	public static final int DOWN = 2;
	public static final int UP = 3;

	/** The stand-in keyboard's key repeat defaults. */
	public static final int DEFAULT_REPEAT_DELAY = 500;
	public static final int DEFAULT_REPEAT_SPEED = 30;

	/** The keys offered as special keys. */
	private static final int[] SPECIAL_KEYS = { KeyEvent.VK_ESCAPE, KeyEvent.VK_ENTER, KeyEvent.VK_SPACE,
		KeyEvent.VK_INSERT, KeyEvent.VK_DELETE, KeyEvent.VK_HOME, KeyEvent.VK_END, KeyEvent.VK_PAGE_UP,
		KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN,
		KeyEvent.VK_F1, KeyEvent.VK_F2, KeyEvent.VK_F3, KeyEvent.VK_F4, KeyEvent.VK_F5, KeyEvent.VK_F6,
		KeyEvent.VK_F7, KeyEvent.VK_F8, KeyEvent.VK_F9, KeyEvent.VK_F10, KeyEvent.VK_F11, KeyEvent.VK_F12,
		KeyEvent.VK_PRINTSCREEN, KeyEvent.VK_PAUSE, KeyEvent.VK_CAPS_LOCK, KeyEvent.VK_NUM_LOCK,
		KeyEvent.VK_SCROLL_LOCK, KeyEvent.VK_CONTEXT_MENU };

	private static long captureHandle = 0;
	private static AWTEventListener keyboard;

	private Keys()
	{
	}

	/** The names of the special keys. */
	public static String[] specialKeyNames()
	{
		String[] names = new String[SPECIAL_KEYS.length];
		for (int i = 0; i < names.length; i++)
			names[i] = KeyEvent.getKeyText(SPECIAL_KEYS[i]);
		return names;
	}

	/** The key code of the special key with the name; -1 if none has it. */
	public static int specialKeyCode(String name)
	{
		for (int code : SPECIAL_KEYS)
			if (KeyEvent.getKeyText(code).equals(name))
				return code;
		return -1;
	}

	/** Throws IllegalArgumentException for a code that names no key. */
	private static void checkKeyCode(int code)
	{
		if (code <= 0 || KeyEvent.getKeyText(code).startsWith("Unknown"))
			throw new IllegalArgumentException("no key has the code " + code);
	}

	/**
	 * Adds the key to the sequence: for text and physical keys a key down (up = false) or up, for
	 * the down and up types the one key of the action.
	 */
	public static void addKey(ActionData a, int code, boolean up)
	{
		checkKeyCode(code);
		int type = Actions.num(a, TYPE, PHYSICAL);
		if (type == DOWN || type == UP)
			a.put(KEYS, (type == DOWN ? "d" : "u") + code);
		else
			append(a, (up ? "u" : "d") + code);
	}

	/** Adds a typed character to the sequence of a text action. */
	public static void addChar(ActionData a, char c)
	{
		append(a, "c" + (int) c);
	}

	private static void append(ActionData a, String item)
	{
		String keys = Actions.str(a, KEYS);
		a.put(KEYS, keys.isEmpty() ? item : keys + " " + item);
	}

	/**
	 * The key sequence as the program shows it: typed text as it is; keys held together joined by
	 * "+" ("Ctrl+A"), key strokes one after the other separated by a blank ("A B"); a key of the
	 * down or up type with "down" or "up"; a special key within text in braces ("{Enter}").
	 */
	public static String display(ActionData a)
	{
		String keys = Actions.str(a, KEYS);
		if (keys.isEmpty())
			return "";
		int type = Actions.num(a, TYPE, PHYSICAL);
		StringBuilder sb = new StringBuilder();
		List<Integer> held = new ArrayList<>();
		boolean inGroup = false;
		for (String item : keys.split(" "))
		{
			char kind = item.charAt(0);
			int code = Values.intValue(item.substring(1), 0);
			if (kind == 'c')
			{
				sb.append((char) code);
				continue;
			}
			String name = KeyEvent.getKeyText(code);
			if (type == DOWN || type == UP)
				return name + (type == DOWN ? " down" : " up");
			if (kind == 'd' && !held.contains(code))
			{
				if (type == TEXT)
					sb.append('{').append(name).append('}');
				else
					sb.append(inGroup ? "+" : sb.length() > 0 ? " " : "").append(name);
				held.add(code);
				inGroup = true;
			}
			else if (kind == 'u')
			{
				held.remove(Integer.valueOf(code));
				if (held.isEmpty())
					inGroup = false;
			}
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------------------------------
	// the stand-in keyboard

	/** Starts capturing keys into the key action with the handle. */
	public static synchronized void startCapture(long handle)
	{
		captureHandle = handle;
		if (keyboard == null)
		{
			keyboard = Keys::keyEvent;
			Toolkit.getDefaultToolkit().addAWTEventListener(keyboard, AWTEvent.KEY_EVENT_MASK);
		}
	}

	/** Stops the capture that the handle's action runs (another capture goes on). */
	public static synchronized void stopCapture(long handle)
	{
		if (handle != captureHandle)
			return;
		captureHandle = 0;
		if (keyboard != null)
		{
			Toolkit.getDefaultToolkit().removeAWTEventListener(keyboard);
			keyboard = null;
		}
	}

	private static void keyEvent(AWTEvent event)
	{
		KeyEvent e = (KeyEvent) event;
		// a plain Tab moves the focus out of the program's key field
		if (e.getKeyCode() == KeyEvent.VK_TAB && e.getModifiersEx() == 0)
			return;
		long handle;
		synchronized (Keys.class)
		{
			handle = captureHandle;
		}
		boolean captured = false;
		synchronized (Actions.lock())
		{
			ActionData a = Actions.get(handle, TTransType.ttKey);
			if (a == null)
				return;
			int type = Actions.num(a, TYPE, PHYSICAL);
			if (type == TEXT)
			{
				if (e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() >= ' ' && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED
					&& e.getKeyChar() != 0x7F)
				{
					addChar(a, e.getKeyChar());
					captured = true;
				}
			}
			else if ((e.getID() == KeyEvent.KEY_PRESSED && type != UP) || (e.getID() == KeyEvent.KEY_RELEASED && type != DOWN))
			{
				if (e.getKeyCode() != KeyEvent.VK_UNDEFINED)
				{
					addKey(a, e.getKeyCode(), e.getID() == KeyEvent.KEY_RELEASED);
					captured = true;
				}
			}
		}
		if (captured)
			Engine.get().getEvents().post("NOTIFICATION", "", 0);
	}
}
