/*
 * Keeps one lazily created cache of the input and output MIDI device names, read from
 * MTHighLevel.getDeviceList. The getters load both lists on first use and do not notify anyone.
 * onTrigger reloads both lists and then calls every registered listener twice, first with false
 * and then with true.
 */
package com.selrimex.mt.swing.monitor;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.listeners.TriggerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** In-memory cache of the input and output MIDI device lists. Refreshing it
 * with doSetDevices notifies all registered listeners.
 */
public final class DeviceListCache implements TriggerListener
{
	private static DeviceListCache instance = null;

	private String[] inputDevices = null;
	private String[] outputDevices = null;
	private List listeners = null;

	/**
	 * Creates the instance on the first call. isInstantiated lets callers check for it without
	 * creating it.
	 */
	public static DeviceListCache getInstance()
	{
		if (instance == null)
		{
			instance = new DeviceListCache();
		}
		return instance;
	}

	public static boolean isInstantiated()
	{
		if( instance != null )
			return true;

		return false;
	}

	private DeviceListCache()
	{
	}

	public final void addListener (DeviceListListener l)
	{
		// The list is created on the first add, so notifyListeners does nothing until a listener
		// is registered. Adding the same listener again is ignored because contains uses equals.
		if(listeners == null)
			listeners = new ArrayList();

		if (!listeners.contains(l))
			listeners.add(l);
	}

	public final String[] getInputDevices()
	{
		// A missing list reloads both arrays without notifying anyone, so reading inputs also
		// refreshes outputs.
		if (inputDevices == null)
			refreshDevices(false, false);
		return inputDevices;
	}

	public final String[] getOutputDevices()
	{
		if (outputDevices == null)
			refreshDevices(false, false);
		return outputDevices;
	}

	public final void notifyListeners (boolean doSetDevices)
	{
		if (listeners != null)
		{
			DeviceListListener listener;
			for (Iterator i = listeners.iterator(); i.hasNext();)
			{
				listener = (DeviceListListener) i.next();
				listener.notifyChanged(doSetDevices);
			}
		}
	}

	public final void refreshDevices(boolean adjustUnavailableDevices, boolean doSetDevices)
	{
		inputDevices = com.selrimex.mt.jni.MTHighLevel.getDeviceList(true);
		outputDevices = com.selrimex.mt.jni.MTHighLevel.getDeviceList(false);
		if(doSetDevices)
		{
			// notify only when doSetDevices is true
			this.notifyListeners(false);
			// Listeners run in registration order for the false pass, and then again in the same
			// order for the true pass.
			this.notifyListeners(true);
		}
	}

	public final void onTrigger() {
		this.refreshDevices(false, true);
	}
}
