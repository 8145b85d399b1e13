package com.selrimex.mt.jni;

/**
 * Each mask is a distinct single bit, so masks can be OR-ed into one filter value. For example,
 * esMidiIn | esMidiOut = 0x0006.
 */
public enum TEventShows {

	// Available Events
	esTranslating(0x0001, "Translating", TEventShows$EventType.translating),
	esMidiIn(0x0002, "MIDI In", TEventShows$EventType.in),
	esMidiOut(0x0004, "MIDI Out", TEventShows$EventType.out),
	esMTC(0x0008, "Timing Clock", TEventShows$EventType.other),
	esActiveSensing(0x0010, "Active Sensing", TEventShows$EventType.other),
	esTimerIn(0x0020, "Timer In", TEventShows$EventType.in),
	esTimerOut(0x0040, "Timer Out", TEventShows$EventType.out),
	esKeyIn(0x0080, "Keystroke In", TEventShows$EventType.in),
	esKeyOut(0x0100, "Keystroke Out", TEventShows$EventType.out),
	esMouseIn(0x0200, "Mouse In", TEventShows$EventType.in),
	esMouseOut(0x0400, "Mouse Out", TEventShows$EventType.out),
	esMessageOut(0x0800, "Message Out", TEventShows$EventType.out),
	esMidiThru(0x1000, "Router Out", TEventShows$EventType.out),
	esMiscIn(0x2000, "Other In", TEventShows$EventType.in),
	esMiscOut(0x4000, "Other Out", TEventShows$EventType.out),
	;
	public final int mask;
	public final int index;
	public final String displayName;
	public TEventShows$EventType eventType;
	/**
	 * Holds 15 entries. index equals the ordinal, so inserting a constant shifts the index of
	 * every constant after it.
	 */
	public static final int count = values().length;
	TEventShows(int mask, String displayName, TEventShows$EventType eventType) {
		this.index = this.ordinal();
		this.mask = mask;
		this.displayName = displayName;
		this.eventType = eventType;
	}
	@Override
	public final String toString() { return displayName; };
}
