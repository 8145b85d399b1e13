/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;

/**
 * The engine's event queue, polled by the program through GUIEvents.getLogEvent.
 * <p>
 * Event types are numbered as the program's {@code com.selrimex.mt.jni.GUIEvents.Type} (looked
 * up by name, ordinal = number); a type the program does not declare is never queued. Only types
 * the program has enabled with setEventTypeEnabled are queued. Each event has a type, five ints
 * (001 names them event, reserved .. reserved3; 002 param .. param4) and a text.
 */
public final class Events
{
	public static final String ERROR = "ERROR";
	public static final String LOG_ENGINE = "LOG_ENGINE";
	public static final String MTMASTER = "MTMASTER";
	public static final String MIDIDEVLIST = "MIDIDEVLIST";

	/** ERROR sub type of a received message (001 logRx / 002 logInfo), the one the licence tokens use. */
	public static final int ERROR_RX = 0;

	/** MTMASTER sub types. */
	public static final int MASTER_STARTED = 1;
	public static final int MASTER_COMMAND_LINE_PARSED = 2;
	public static final int MASTER_SETTINGS_LOADED = 3;
	public static final int MASTER_SETTINGS_SAVED = 8;

	private static final class Event
	{
		final int type;
		final int[] params;
		final String text;

		Event(int type, int[] params, String text)
		{
			this.type = type;
			this.params = params;
			this.text = text;
		}
	}

	private final Deque<Event> queue = new ArrayDeque<>();
	private String[] typeNames;
	private boolean[] enabled;
	private boolean logTimeStamps = false;
	private int logLineCount = 0;

	/** The program's event type names, by number. */
	private synchronized String[] typeNames()
	{
		if (typeNames == null)
		{
			try
			{
				Class<?> type = Class.forName("com.selrimex.mt.jni.GUIEvents$Type", false, Bindings.programLoader());
				Object[] constants = type.getEnumConstants();
				typeNames = new String[constants.length];
				for (int i = 0; i < constants.length; i++)
					typeNames[i] = ((Enum<?>) constants[i]).name();
			}
			catch (ClassNotFoundException e)
			{
				// the program declares no event types: nothing can be enabled
				typeNames = new String[0];
			}
			enabled = new boolean[typeNames.length];
		}
		return typeNames;
	}

	private int typeNumber(String name)
	{
		String[] names = typeNames();
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(name))
				return i;
		return -1;
	}

	/**
	 * Enables or disables a type. Returns whether the type is one the engine sends (every
	 * declared type but NONE, number 0).
	 */
	public synchronized boolean setEnabled(int type, boolean enable)
	{
		if (type <= 0 || type >= typeNames().length)
			return false;
		enabled[type] = enable;
		return true;
	}

	public synchronized boolean isEnabled(int type)
	{
		return type > 0 && type < typeNames().length && enabled[type];
	}

	public synchronized void setLogTimeStamps(boolean on)
	{
		logTimeStamps = on;
	}

	/** Queues an event of the named type if the program has enabled it. */
	public synchronized void post(String typeName, String text, int... params)
	{
		int type = typeNumber(typeName);
		if (!isEnabled(type))
			return;
		int[] p = new int[5];
		System.arraycopy(params, 0, p, 0, params.length);
		queue.addLast(new Event(type, p, text));
	}

	/**
	 * Queues a line for the log window: while time stamps are on, prefixed with the time and
	 * numbered (the fourth int, 001 reserved2 / 002 param4); while they are off, the program
	 * numbers the lines itself (number 0).
	 */
	public synchronized void log(String typeName, String text, int event, int reserved, int reserved1)
	{
		if (!isEnabled(typeNumber(typeName)))
			return;
		logLineCount++;
		if (logTimeStamps)
			text = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + text;
		post(typeName, text, event, reserved, reserved1, logTimeStamps ? logLineCount : 0);
	}

	/**
	 * Takes the oldest event: writes its type and ints into {@code out} (as many as it holds) and
	 * returns its text, or returns null when the queue is empty.
	 */
	public synchronized String poll(int[] out)
	{
		Event e = queue.pollFirst();
		if (e == null)
			return null;
		if (out.length > 0)
			out[0] = e.type;
		for (int i = 1; i < out.length && i <= e.params.length; i++)
			out[i] = e.params[i - 1];
		return e.text;
	}

	public synchronized void clear()
	{
		queue.clear();
	}
}
