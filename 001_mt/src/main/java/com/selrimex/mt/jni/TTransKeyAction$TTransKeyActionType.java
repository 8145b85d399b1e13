/*
 * Key action kinds whose ordinals pass to and from native code, with allValues kept for index
 * lookups.
 */
package com.selrimex.mt.jni;

public enum TTransKeyAction$TTransKeyActionType
{
	tkaText,
	tkaPhysical,
	tkaDown,
	tkaUp;

	public static final TTransKeyAction$TTransKeyActionType[] allValues = values(); 
}
