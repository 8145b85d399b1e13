/*
 * Lists operating systems, each holding a display name that toString returns in place of the
 * constant name.
 */
package com.selrimex.mt.swing;

public enum OperatingSystem
{
    UNKNOWN("Unknown"),

    MAC_OS_X("macOS"),

    WINDOWS("Windows"),

    LINUX("Linux"),

    SOLARIS("Solaris");

    private String displayName;

    private OperatingSystem(String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * For example, MAC_OS_X prints as "macOS".
     */
    @Override
    public final String toString()
    {
        return displayName;
    }
}
