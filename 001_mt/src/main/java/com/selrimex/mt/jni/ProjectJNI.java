/*
 * Static native declarations for the currently loaded project: opening, starting, saving and
 * closing it, reading and writing its author details, querying file versions and handling pending
 * virtual ports. No state is kept on the Java side, so every call reads or changes native state
 * directly.
 */
package com.selrimex.mt.jni;

public class ProjectJNI
{
	public static native void openProject(String filename, String projectName);
	public static native String getLoadedFilename();
	public static native String[] getPresets();
	public static native String[] getPresetNames();
	public static native boolean hasProjectUnassignedAliasesToBeQueried();
	public static native boolean startProject();
	public static native void restartProject();
	public static native boolean isProjectStarted();
	public static native boolean saveProject(String filename);
	public static native boolean saveProjectCopyToTempFile(String fullTempDirPlusFilename);
	public static native void saveProjectAsTextFile(String filename);
	public static native void closeProject();

	public static native boolean hasProjectMIDIActionsPortsSet();
	
	public static native String getAuthorName();
	public static native String getAuthorContact();
	public static native String getAuthorComments();
	public static native String getAuthorWWW();
	public static native String getAuthorCopyright();

	/**
	 * Each setter pairs with the getter of the same field above and writes the text straight
	 * through to native code.
	 */
	public static native void setAuthorName(String text);
	public static native void setAuthorContact(String text);
	public static native void setAuthorComments(String text);
	public static native void setAuthorWWW(String text);
	public static native void setAuthorCopyright(String text);

	/**
	 * The version of the file that was loaded and the version this build supports are returned
	 * separately, so callers can compare them.
	 */
	public static native int getLoadedProjectFileVersion();
	public static native int getSupportedProjectFileVersion();
	
	public static native boolean hasPendingVirtualPorts();
	public static native boolean addPendingVirtualPorts();
	
	public static native int convertProjectToSimpleMIDI();
}
