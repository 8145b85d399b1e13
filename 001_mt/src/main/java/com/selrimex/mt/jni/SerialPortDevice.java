/*
 * Reads and changes a device's serial port settings through its native handle. Baud rate, data
 * bits, parity and stop bits are read one at a time but written together by set. Enum ordinals are
 * the codes passed to and from the native side.
 */
package com.selrimex.mt.jni;

/**
 * Serial port view of a device, for reading and changing its port settings.
 */
public class SerialPortDevice
  extends Device
{
  /**
   * The ordinal is the native parity code, so reordering the constants changes what set sends and
   * what getParity decodes.
   */
  public static enum Parity
  {
    NONE("None"), ODD("Odd"), EVEN("Even"), MARK("Mark"), SPACE("Space");
    
    private final String displayName;
    
    Parity(String displayName)
    {
      this.displayName = displayName;
    }
    
    @Override
    public String toString()
    {
      return displayName;
    }
  }
  
  /**
   * Same ordinal rule: ONE is code 0, ONE_AND_HALF is 1 and TWO is 2. toString gives the display
   * text, such as "1.5".
   */
  public static enum StopBits
  {
    ONE("1"), ONE_AND_HALF("1.5"), TWO("2");
    
    private final String displayName;
    
    StopBits(String displayName)
    {
      this.displayName = displayName;
    }
    
    @Override
    public String toString()
    {
      return displayName;
    }
  }
  
  public SerialPortDevice(Device device)
  {
    // Builds a new object for the same handle; the Device constructor re-reads the name and state
    // through update().
    super(device.getDeviceManager(), device.handle);
  }
  
  public static native boolean hasSerialPort();
  
  public int getBaudRate()
  {
    return nGetBaudRate(handle);
  }
  
  public int getDataBits()
  {
    return nGetDataBits(handle);
  }
  
  /**
   * The native value is used as an ordinal of Parity.
   */
  public Parity getParity()
  {
    // A code outside 0..4 throws ArrayIndexOutOfBoundsException, since nothing here checks the
    // range.
    return Parity.values()[nGetParity(handle)];
  }
  
  /**
   * The native value is used as an ordinal of StopBits.
   */
  public StopBits getStopBits()
  {
    return StopBits.values()[nGetStopBits(handle)];
  }
  
  public boolean set(int baudRate, int dataBits, Parity parity, StopBits stopBits)
  {
    // All four settings go in one native call, which returns its success flag. A null parity or
    // stopBits throws NullPointerException.
    return nSet(handle, baudRate, dataBits, parity.ordinal(), stopBits.ordinal());
  }
  
  public boolean isExposedToMIDI()
  {
    return nIsExposedToMIDI(handle);
  }
  
  public void setExposedToMIDI(boolean exposed)
  {
    nSetExposedToMIDI(handle, exposed);
  }
  
  private static native int nGetBaudRate(long handle);
  
  private static native int nGetDataBits(long handle);
  
  private static native int nGetParity(long handle);
  
  private static native int nGetStopBits(long handle);
  
  private static native boolean nSet(long handle, int baudRate, int dataBits, int parity, int stopBits);
  
  private static native boolean nIsExposedToMIDI(long handle);
  
  private static native void nSetExposedToMIDI(long handle, boolean exposed);
}
