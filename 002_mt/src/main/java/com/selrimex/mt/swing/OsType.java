/*
 * Operating system categories that AppEnvironment.detectOs derives from the os.name property.
 */
package com.selrimex.mt.swing;

public enum OsType {
    UNKNOWN, MAC_OS_X, WINDOWS, LINUX, SOLARIS
};
