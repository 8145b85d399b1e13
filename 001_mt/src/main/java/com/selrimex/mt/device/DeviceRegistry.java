/*
 * Keeps a static cache of the sorted MIDI input and output alias lists and of the input and output
 * device names, all filled by refresh. Each getter fills the cache on first use by calling
 * refresh(true). refresh reports whether either alias list differs from the cached one. When one
 * does and notification is allowed, it asks the EventDispatcher to republish the MIDI device list.
 * refreshFlags updates the flags of the cached aliases without querying them again.
 */
package com.selrimex.mt.device;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.listeners.EventDispatcher;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DeviceRegistry {

	// MIDI interfaces
	private static List aliases = null;
	private static List outputAliases = null;
	private static String[] inputDeviceNames = null;
	private static String[] outputDeviceNames = null;

	/**
	 * @param mayNotify whether listeners may be notified of a change
	 * @return A boolean true if the list has changed
	 */
	public synchronized static boolean refresh(boolean mayNotify) {
		List aliasList = MIDI.getAliasList(true, false, true, true, true, true, true, true);
		List outputAliasList = MIDI.getAliasList(false, true, true, true, true, true, true, true);
		// Sorting makes the comparison below positional, so the same aliases returned in another
		// order do not count as a change.
		Collections.sort(aliasList);
		Collections.sort(outputAliasList);
		// The first refresh always reports a change because nothing is cached yet.
		boolean changed = aliases == null || outputAliases == null;
		if (!changed) {
			int n = aliasList.size();
			int m = outputAliasList.size();
			changed = aliases.size() != n || outputAliases.size() != m;
			if (!changed) {
				for (int i = 0; i < n; i++) {
					if (!((MIDI.Alias)aliasList.get(i)).equals(aliases.get(i))) {
						changed = true;
						break;
					}
				}
			}
			if (!changed) {
				for (int i = 0; i < m; i++) {
					if (!((MIDI.Alias)outputAliasList.get(i)).equals(outputAliases.get(i))) {
						changed = true;
						break;
					}
				}
			}
		}
		// cache a read-only copy
		aliases = Collections.unmodifiableList(aliasList);
		outputAliases = Collections.unmodifiableList(outputAliasList);
		// Device names are fetched again on every refresh but take no part in change detection.
		inputDeviceNames = MTHighLevel.getDeviceList(true);
		outputDeviceNames = MTHighLevel.getDeviceList(false);
		if (changed && mayNotify) {
			EventDispatcher.getInstance().requestMidiDeviceList();
		}
		return changed;
	}

	public static List getAliases() {
		if (aliases == null) {
			refresh(true);
		}
		return aliases;
	}

	public static List getOutputAliases() {
		if (outputAliases == null) {
			refresh(true);
		}
		return outputAliases;
	}

	/**
	 * Works only on aliases already cached; with nothing cached yet it does nothing and does not
	 * trigger a refresh.
	 */
	public synchronized static void refreshFlags() {
		if (aliases != null) {
			for (Iterator i = aliases.iterator(); i.hasNext(); ) {
				((MIDI.Alias)i.next()).updateFlags();
			}
		}
		if (outputAliases != null) {
			for (Iterator i = outputAliases.iterator(); i.hasNext(); ) {
				((MIDI.Alias)i.next()).updateFlags();
			}
		}
	}

	public static String[] getInputDeviceNames() {
		if (inputDeviceNames == null) {
			refresh(true);
		}
		return inputDeviceNames;
	}

	public static String[] getOutputDeviceNames() {
		if (outputDeviceNames == null) {
			refresh(true);
		}
		return outputDeviceNames;
	}
}
