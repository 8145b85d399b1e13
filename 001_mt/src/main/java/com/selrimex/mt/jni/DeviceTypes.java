package com.selrimex.mt.jni;

import java.util.HashMap;

/**
 * Registry of the native device managers, one per device type. Device types are FourCC codes. A
 * manager is created on its first request and kept, so listeners and tables share its devices.
 */
public class DeviceTypes
{
  private static HashMap managers = new HashMap();
  
  /**
   * Returns null when the native side has no manager for the type.
   */
  public static synchronized DeviceManager getDeviceManager(int type)
  {
    DeviceManager manager = (DeviceManager)managers.get(Integer.valueOf(type));
    if (manager == null)
    {
      long handle = nGetDeviceManager(type);
      if (handle == 0L) {
        return null;
      }
      manager = new DeviceManager(handle);
      managers.put(Integer.valueOf(type), manager);
    }
    return manager;
  }
  
  public static DeviceManager getSerialPortManager()
  {
    // 0x53657250 = 'SerP'
    return getDeviceManager(1399157328);
  }
  
  private static native long nGetDeviceManager(int type);
}
