/*
 * Lists the event kinds the monitor can show, each with a single-bit mask, a display caption and a
 * direction class. The masks are distinct powers of two, so a set of kinds can be combined with
 * OR; for example, esMidiIn | esKeyIn is 0x0082.
 */
package com.selrimex.mt.jni;

public enum TEventShows {

	// Available Events
	esTranslating(0x0001, "Translating", EventType.translating),
	esMidiIn(0x0002, "MIDI In", EventType.in),
	esMidiOut(0x0004, "MIDI Out", EventType.out),
	esMTC(0x0008, "Timing Clock", EventType.other),
	esActiveSensing(0x0010, "Active Sensing", EventType.other),
	esTimerIn(0x0020, "Timer In", EventType.in),
	esTimerOut(0x0040, "Timer Out", EventType.out),
	esKeyIn(0x0080, "Keystroke In", EventType.in),
	esKeyOut(0x0100, "Keystroke Out", EventType.out),
	esMouseIn(0x0200, "Mouse In", EventType.in),
	esMouseOut(0x0400, "Mouse Out", EventType.out),
	esMessageOut(0x0800, "Message Out", EventType.out),
	esMidiThru(0x1000, "Router Out", EventType.out),
	esMiscIn(0x2000, "Other In", EventType.in),
	esMiscOut(0x4000, "Other Out", EventType.out),
	esSerialIn(0x8000, "Serial Port In", EventType.in),
	esSerialOut(0x10000, "Serial Port Out", EventType.out),
	;
	/**
	 * Direction class of a monitored event.
	 */
	public static enum EventType {
		translating,
		in,
		out,
		other;
	}
	public final int mask;
	public final int index;
	public final String caption;
	/**
	 * Unlike the other three fields, this one is not final, so it can be reassigned after
	 * construction.
	 */
	public EventType eventType;
	/**
	 * Holds 17 entries. index equals the ordinal, so inserting a constant shifts the index of
	 * every constant after it.
	 */
	public static final int count = values().length;
	TEventShows(int mask, String caption, EventType eventType) {
		// ordinal() is already set by the Enum base constructor when this body runs, so index gets
		// the right value here.
		this.index = this.ordinal();
		this.mask = mask;
		this.caption = caption;
		this.eventType = eventType;
	}
	@Override
	public final String toString() { return caption; };
}
