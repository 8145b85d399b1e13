package com.selrimex.mt.jni;

/**
 * Java-side view of one native device or device alias, owned by the DeviceManager of its device
 * type. The manager keeps one object per native handle, so devices can be compared by identity.
 * Name and state text are cached and re-read by update().
 */
public class Device
  implements Comparable
{
  final long handle;
  // Cleared by DeviceManager.update() when the native list no longer reports the device.
  boolean present = true;
  private DeviceManager deviceManager;
  private String name;
  private String stateString;
  
  Device(DeviceManager deviceManager, long handle)
  {
    this.deviceManager = deviceManager;
    this.handle = handle;
    update();
  }
  
  public DeviceManager getDeviceManager()
  {
    return deviceManager;
  }
  
  public int getDeviceType()
  {
    return nGetDeviceType(handle);
  }
  
  public synchronized void update()
  {
    name = nGetName(handle);
    stateString = nGetStateString(handle);
  }
  
  public String getName()
  {
    return name;
  }
  
  public boolean setName(String name)
  {
    // The cached name changes only when native accepts the new name.
    if (nSetName(handle, name))
    {
      this.name = name;
      return true;
    }
    return false;
  }
  
  public String getStateString()
  {
    return stateString;
  }
  
  public boolean isAlias()
  {
    return nIsAlias(handle);
  }
  
  public boolean exists()
  {
    return nExists(handle);
  }
  
  public boolean isOpen()
  {
    return nIsOpen(handle);
  }
  
  public boolean isUsedInProject()
  {
    return nIsUsedInProject(handle);
  }
  
  /**
   * True once the device was dropped from its manager's list.
   */
  public boolean isDestroyed()
  {
    return !present;
  }
  
  /**
   * The device an alias points to, or null when none is assigned or it is not present.
   */
  public Device getAssignedDevice()
  {
    long deviceHandle = nGetAssignedDevice(handle);
    if (deviceHandle == 0L) {
      return null;
    }
    return deviceManager.getDeviceByHandle(deviceHandle);
  }
  
  /**
   * The name of the assigned device, also when that device is not present; "" when none.
   */
  public String getAssignedDeviceName()
  {
    return nGetAssignedDeviceName(handle);
  }
  
  /**
   * A null device removes the assignment.
   */
  public boolean setAssignedDevice(Device device)
  {
    return nSetAssignedDevice(handle, device == null ? 0L : device.handle);
  }
  
  public boolean delete()
  {
    return nDelete(handle);
  }
  
  public int compareTo(Object other)
  {
    return getName().compareToIgnoreCase(((Device)other).getName());
  }
  
  @Override
  public String toString()
  {
    return getName();
  }
  
  private static native int nGetDeviceType(long handle);
  
  private static native String nGetName(long handle);
  
  private static native boolean nSetName(long handle, String name);
  
  private static native String nGetStateString(long handle);
  
  private static native boolean nIsAlias(long handle);
  
  private static native boolean nExists(long handle);
  
  private static native boolean nIsOpen(long handle);
  
  private static native boolean nIsUsedInProject(long handle);
  
  private static native long nGetAssignedDevice(long handle);
  
  private static native String nGetAssignedDeviceName(long handle);
  
  private static native boolean nSetAssignedDevice(long handle, long deviceHandle);
  
  private static native boolean nDelete(long handle);
}
