/*
 * Mirrors, as a sorted list of Device wrappers, the devices that a native manager reports for one
 * handle. update reconciles that list with native code: it marks every entry absent, reuses or
 * adds a wrapper for each native device, drops unmarked entries and re-sorts if anything changed.
 * The lookup and listing methods call update first when the list is empty, so the first query
 * fills it. createAlias adds a native alias straight to the list. Every method that touches the
 * list is synchronized on the manager.
 */
package com.selrimex.mt.jni;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.alias.SerialPortDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class DeviceManager
{
  private long handle = 0L;
  private String peer;
  /**
   * Raw list of Device, re-sorted with Collections.sort after each addition or removal, so Device
   * must be Comparable.
   */
  private ArrayList devices = new ArrayList(10);
  
  DeviceManager(long handle)
  {
    this.handle = handle;
    // The type name is read once here; getName never asks native code again.
    peer = nGetTypeName(handle);
  }
  
  public String getName()
  {
    return peer;
  }
  
  public boolean configureDialog(Device device)
  {
    boolean result = false;
    if (device == null) {
      return false;
    }
    // A device owned by another manager is rejected before its type is checked.
    if (device.getDeviceManager() != this) {
      return false;
    }
    // Only this one device type gets a dialog, through a SerialPortDevice wrapper; every other
    // type returns false.
    if (device.getDeviceType() == 1399157328)
    {
      SerialPortDevice serialPortDevice = new SerialPortDevice(device);
      
      result = SerialPortDialog.openDialog(serialPortDevice);
    }
    else
    {
      return false;
    }
    return result;
  }
  
  public synchronized boolean update()
  {
    boolean changed = false;
    // Devices appended later in this pass sit at or beyond this count, so the handle search skips
    // them: with 3 old entries and 1 new one at index 3, only indices 0 to 2 are searched.
    int previousCount = devices.size();
    Iterator iterator = devices.iterator();
    while (iterator.hasNext())
    {
      ((Device)iterator.next()).present = false;
    }
    // Native indices run from 0 to count - 1; a zero handle at an index is skipped and adds
    // nothing.
    int count = nGetCount(handle);
    for (int index = 0; index < count; index++)
    {
      long deviceHandle = nGetDevice(handle, index);
      if (deviceHandle != 0L)
      {
        // A match keeps the existing wrapper object, so callers holding a Device keep a valid
        // reference across updates.
        Device device = getDeviceByHandle(deviceHandle, previousCount);
        if (device == null)
        {
          changed = true;
          device = new Device(this, deviceHandle);
          devices.add(device);
        }
        device.present = true;
      }
    }
    // Walks backward so that each removal shifts only entries that have already been checked.
    for (int index = devices.size() - 1; index >= 0; index--)
    {
      if (!((Device)devices.get(index)).present)
      {
        devices.remove(index);
        changed = true;
      }
    }
    if (changed)
    {
      // Sorting and logging happen only when an entry was added or removed, not when the same set
      // was seen again.
      Collections.sort(devices);
      Constants.logDebug(DeviceManager.class, "Updated: now " + getDeviceCount() + " devices.");
    }
    return changed;
  }
  
  // searches only the first maxCount devices (at least one)
  private synchronized Device getDeviceByHandle(long deviceHandle, int maxCount)
  {
    for (Iterator iterator = devices.iterator(); iterator.hasNext();)
    {
      Device device = (Device)iterator.next();
      if (device.handle == deviceHandle)
      {
        return device;
      }
      // With maxCount 2, indices 0 and 1 are compared and the loop stops without checking index 2.
      maxCount--;
      if (maxCount <= 0) {
        break;
      }
    }
    return null;
  }
  
  public synchronized Device getDeviceByHandle(long deviceHandle)
  {
    // If native code reports no devices, the list stays empty and every later lookup queries
    // native code again.
    if (devices.size() == 0) {
      update();
    }
    for (Iterator iterator = devices.iterator(); iterator.hasNext();)
    {
      Device device = (Device)iterator.next();
      if (device.handle == deviceHandle)
      {
        return device;
      }
    }
    return null;
  }
  
  public synchronized Device getDeviceByName(String name, boolean includeDevices, boolean includeAliases)
  {
    if (devices.size() == 0) {
      update();
    }
    for (Iterator iterator = devices.iterator(); iterator.hasNext();)
    {
      Device device = (Device)iterator.next();
      // includeDevices false drops non-alias entries, includeAliases false drops aliases, and the
      // name match ignores case; the first match in sorted order wins.
      if (((includeDevices) || (device.isAlias())) && ((includeAliases) || (!device.isAlias())) && (device.getName().equalsIgnoreCase(name)))
      {
        return device;
      }
    }
    return null;
  }
  
  public synchronized ArrayList getDevices(boolean includeDevices, boolean includeAliases, boolean includeUsedAliases, boolean includeUnusedAliases)
  {
    if (devices.size() == 0) {
      update();
    }
    // getDeviceCount may itself run update; here the list is already filled, so it only sizes the
    // result.
    ArrayList result = new ArrayList(getDeviceCount());
    for (Iterator iterator = devices.iterator(); iterator.hasNext();)
    {
      Device device = (Device)iterator.next();
      // The used and unused flags affect aliases only: (true, true, false, true) returns every
      // real device plus the aliases that are not used in the project.
      if (((includeDevices) || (device.isAlias())) && ((includeAliases) || (!device.isAlias())) && ((!device.isAlias()) || (includeUsedAliases) || (!device.isUsedInProject())) && ((!device.isAlias()) || (includeUnusedAliases) || (device.isUsedInProject()))) {
        result.add(device);
      }
    }
    return result;
  }
  
  private synchronized int getDeviceCount()
  {
    if (devices.size() == 0) {
      update();
    }
    return devices.size();
  }
  
  public synchronized Device createAlias(String name)
  {
    // A zero handle from native code means no alias was made, and null is returned.
    long aliasHandle = nCreateAlias(handle, name);
    if (aliasHandle != 0L)
    {
      Device device = new Device(this, aliasHandle);
      devices.add(device);
      // The new alias is sorted into place at once rather than waiting for the next update.
      Collections.sort(devices);
      return device;
    }
    return null;
  }
  
  private static native String nGetTypeName(long handle);
  
  private static native long nGetDevice(long handle, int index);
  
  private static native int nGetCount(long handle);
  
  private static native long nCreateAlias(long handle, String name);
}
