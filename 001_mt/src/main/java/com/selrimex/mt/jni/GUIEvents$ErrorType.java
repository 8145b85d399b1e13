/*
 * Three message severities, declared in order ERROR, WARNING, INFO.
 */
package com.selrimex.mt.jni;

public enum GUIEvents$ErrorType
{
  ERROR,
  WARNING,
  INFO;
  
  private GUIEvents$ErrorType()
  {
    ordinal();
  }
}
