/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.actions;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.Events;

import java.util.HashMap;
import java.util.Map;

/**
 * The MIDI capture of the action editors. While it runs, every MIDI message that a stand-in MIDI
 * input delivers ({@link #received}) is kept under a handle of its own and reported as a
 * CAPTURE_MIDI event (the handle split into two ints; bit 0 of the third: the message came in,
 * bit 1: a user played it). Timing messages are left out unless asked for. Kept messages stay
 * until the program releases them or closes the capture.
 */
public final class MidiCapture
{
	/** Handles of captured messages lie above the model's action handles. */
	private static final long FIRST_HANDLE = 1L << 40;

	private static final MidiCapture INSTANCE = new MidiCapture();

	private final Map<Long, String> messages = new HashMap<>();
	private long nextHandle = FIRST_HANDLE;
	private boolean running = false;
	private boolean raw = false;
	private boolean timing = false;

	private MidiCapture()
	{
	}

	public static MidiCapture get()
	{
		return INSTANCE;
	}

	public synchronized void start()
	{
		running = true;
	}

	public synchronized void stop()
	{
		running = false;
	}

	/** Stops the capture and releases every kept message. */
	public synchronized void close()
	{
		running = false;
		messages.clear();
	}

	public synchronized boolean isRunning()
	{
		return running;
	}

	/** Whether captured messages are applied as raw messages (else as simple ones where they can). */
	public synchronized void setRaw(boolean raw)
	{
		this.raw = raw;
	}

	public synchronized boolean isRaw()
	{
		return raw;
	}

	public synchronized void setTiming(boolean timing)
	{
		this.timing = timing;
	}

	/** The kept message with the handle (normal form), or null. */
	public synchronized String message(long handle)
	{
		return messages.get(handle);
	}

	public synchronized void release(long handle)
	{
		messages.remove(handle);
	}

	/**
	 * A stand-in MIDI input received the message (bytes without variables), played by a user.
	 * Captured if the capture runs (and, for a timing message, if timing messages are asked for).
	 */
	public synchronized void received(int[] bytes)
	{
		if (!running || bytes.length == 0 || (MidiMessages.isTiming(bytes) && !timing))
			return;
		long handle = nextHandle++;
		String text = MidiMessages.text(bytes);
		messages.put(handle, text);
		Engine.get().getEvents().post("CAPTURE_MIDI", text, 0, (int) (handle >>> 32), (int) handle, 3);
	}
}
