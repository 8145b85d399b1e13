package com.selrimex.mt.jni;

/**
 * Unit of an outgoing action delay. The ordinal is the native delay type code, and 0 means no
 * delay.
 */
public enum TTransAction$DelayType
{
	NONE,
	SECONDS,
	MILLISECONDS;

	public static final TTransAction$DelayType[] all = values();
	public static final int count = all.length;
}
