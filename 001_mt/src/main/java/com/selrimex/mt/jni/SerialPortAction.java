package com.selrimex.mt.jni;

/**
 * Serial port action of a translator: data sent (outgoing) or expected (incoming) on a serial
 * port alias. nativeHandle stays 0 when native init or create finds no such action, which isValid
 * reports.
 */
public class SerialPortAction
  extends TTransAction
{
  /**
   * Format of the data string; the native value is used as an ordinal.
   */
  public static enum Type
  {
    ASCII, BINARY, BINARY_HEX;
    
    public static final int typeCount = values().length;
  }
  
  public SerialPortAction() {}
  
  public SerialPortAction(int preset, int translator, boolean incoming)
  {
    init(preset, translator, incoming);
  }
  
  @Override
  public void init(int preset, int translator, boolean incoming)
  {
    nativeHandle = nInit(preset, translator, incoming);
  }
  
  public boolean isValid()
  {
    return nativeHandle != 0L;
  }
  
  public void create(int preset, int translator, boolean incoming)
  {
    nativeHandle = nCreate(preset, translator, incoming);
  }
  
  public Type getType()
  {
    return Type.values()[nGetType(nativeHandle)];
  }
  
  public String getDataString()
  {
    return nGetDataString(nativeHandle);
  }
  
  /**
   * Returns the error text for data that does not parse in the given format, or null or "" when
   * the data was stored.
   */
  public String setDataString(String data, Type type)
  {
    return nSetDataString(nativeHandle, data, type.ordinal());
  }
  
  public String getDescription()
  {
    return nGetDescription(nativeHandle);
  }
  
  public void setDescription(String description)
  {
    nSetDescription(nativeHandle, description);
  }
  
  /**
   * The serial port alias of the action, or null when none is set or it is not in the list.
   */
  public Device getDevice()
  {
    long deviceHandle = nGetDevice(nativeHandle);
    if (deviceHandle == 0L) {
      return null;
    }
    return DeviceTypes.getSerialPortManager().getDeviceByHandle(deviceHandle);
  }
  
  /**
   * A null device clears the action's device.
   */
  public boolean setDevice(Device device)
  {
    return nSetDevice(nativeHandle, device == null ? 0L : device.handle);
  }
  
  /**
   * True when the action records a device, even one that getDevice no longer finds.
   */
  public boolean isDeviceSet()
  {
    return nIsDeviceSet(nativeHandle);
  }
  
  public void testExecute()
  {
    nTestExecute(nativeHandle);
  }
  
  /**
   * Captured data arrives as CAPTURE_SERIALPORT events.
   */
  public static void startCapture(Device device, Type type)
  {
    nStartCapture(device.handle, type.ordinal());
  }
  
  public static native void stopCapture();
  
  private static native long nInit(int preset, int translator, boolean incoming);
  
  private static native long nCreate(int preset, int translator, boolean incoming);
  
  private static native int nGetType(long handle);
  
  private static native String nGetDataString(long handle);
  
  private static native String nSetDataString(long handle, String data, int type);
  
  private static native String nGetDescription(long handle);
  
  private static native void nSetDescription(long handle, String description);
  
  private static native long nGetDevice(long handle);
  
  private static native boolean nSetDevice(long handle, long deviceHandle);
  
  private static native boolean nIsDeviceSet(long handle);
  
  private static native void nTestExecute(long handle);
  
  private static native void nStartCapture(long deviceHandle, int type);
}
