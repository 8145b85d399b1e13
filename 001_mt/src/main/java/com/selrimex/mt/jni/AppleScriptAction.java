/*
 * Wraps a native action object identified by a long handle that init or create obtains from native
 * code and that every other instance method passes back to it. isValid reports whether that handle
 * is non-zero. The script, parameter and script-name setters return the native call's result with
 * null turned into an empty string. The description setter returns nothing, and the getters return
 * the native value unchanged. The two static global methods act on a single script and need no
 * handle.
 */
package com.selrimex.mt.jni;

public class AppleScriptAction
  extends TTransAction
{
  public AppleScriptAction() {}
  
  public AppleScriptAction(int type, int index, boolean enabled)
  {
    init(type, index, enabled);
  }
  
  @Override
  public void init(int type, int index, boolean enabled)
  {
    // Replaces the handle with the native result, passing 0 for the reserved argument; a zero
    // result makes isValid false.
    nativeHandle = nInit(type, index, 0, enabled);
  }
  
  public boolean isValid()
  {
    return nativeHandle != 0L;
  }
  
  public String getScript()
  {
    return nGetScript(nativeHandle);
  }
  
  public String setScript(String script)
  {
    String result = nSetScript(nativeHandle, script);
    // A null native result becomes "", so callers can test the result with isEmpty without a null
    // check.
    return result == null ? "" : result;
  }
  
  public String setParams(String params)
  {
    String result = nSetParams(nativeHandle, params);
    return result == null ? "" : result;
  }
  
  public String getParams()
  {
    return nGetParams(nativeHandle);
  }
  
  public String setScriptName(String name)
  {
    String result = nSetScriptName(nativeHandle, name);
    return result == null ? "" : result;
  }
  
  public String getScriptName()
  {
    return nGetScriptName(nativeHandle);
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
   * Same arguments as init but a different native entry point; either one overwrites the current
   * handle.
   */
  public void create(int type, int index, boolean enabled)
  {
    nativeHandle = nCreate(type, index, 0, enabled);
  }
  
  public void testExecute()
  {
    nTestExecute(nativeHandle);
  }
  
  private static native void nTestExecute(long handle);
  
  public static native void setGlobalAppleScript(String script);
  
  public static native String getGlobalAppleScript();
  
  @Override
  public String toString()
  {
    // Both getters call native code with the handle, so this needs init or create to have run
    // first.
    return "AppleScriptAction(): " + getDescription() + " script=" + getScript();
  }
  
  private static native long nInit(int type, int index, int reserved, boolean enabled);
  
  private static native long nCreate(int type, int index, int reserved, boolean enabled);
  
  private static native String nGetScript(long handle);
  
  private static native String nGetDescription(long handle);
  
  private static native String nGetScriptName(long handle);
  
  private static native String nGetParams(long handle);
  
  private static native String nSetScript(long handle, String script);
  
  private static native void nSetDescription(long handle, String description);
  
  private static native String nSetScriptName(long handle, String name);
  
  private static native String nSetParams(long handle, String params);
}
