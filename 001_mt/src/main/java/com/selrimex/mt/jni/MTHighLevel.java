/*
 * Static bridge from the Java side to a native engine: most members are bare native declarations,
 * and the few Java bodies only adapt values at the boundary. create must run before anything that
 * relies on the native object, and destroyNative tears it down while clearing the flag that
 * doesNativeExist reports. Several getters cache their first native answer in static fields, so
 * later native changes to names, edition or variable lists are not seen. Enum arguments are turned
 * into integers either by ordinal or by explicit chains of comparisons, so their numbering must
 * match the native side, and version traits are read as bits of one native flag word.
 */
package com.selrimex.mt.jni;

import com.selrimex.mt.swing.Constants;

public class MTHighLevel
{
	/**
	 * Filled once by getAllVariableNames, after which that same array is returned on every call.
	 */
	private static String[] variableNames = null;
	/**
	 * Cached result of nGetEdition; it stays null while the native call fails, so getEdition keeps
	 * retrying.
	 */
	private static String edition = null;
	/**
	 * Set true only after nCreate returns and cleared before delete runs; doesNativeExist simply
	 * reports it.
	 */
	private static boolean nativeExists = false;
	/**
	 * Caches for the three name getters below: null means not fetched yet, while an empty string
	 * means the native method could not be linked.
	 */
	private static String appBaseName = null;
	private static String appNameWithEdition = null;
	private static String appFullName = null;
	
	// prevent instancing
	private MTHighLevel()
	{
	}
	
	/**
	 * Passes the executable path to the native constructor; if nCreate throws, nativeExists stays
	 * false.
	 */
	public static void create()
	{
		nCreate(Constants.getExePath());
		nativeExists = true;
	}
	private static native void nCreate(String exePath);
	private static native void delete();
	public static void destroyNative()
	{
		// Cleared first, so doesNativeExist already reports false while native teardown is still
		// in progress.
		nativeExists = false;
		delete();
	}
	public static boolean doesNativeExist()
	{
		return nativeExists;
	}

	public static native boolean shouldStopBecauseOtherInstanceIsRunning();

	public static native void disableOneInstance();

	// These carry info from the nInit native method to the init Java method.
	public enum InitResult
	{
		/**
		 * Declaration order is the contract with nInit, which returns an ordinal: 0 is OK, 2 is
		 * LICENSEKEY_MISSING and 6 is UNKNOWN, so inserting or reordering constants changes what
		 * each native code means.
		 */
		OK,
		LICENSEKEY_INVALID,
		LICENSEKEY_MISSING,
		LICENSEKEY_EXPIRED,
		LICENSEKEY_ONLY_FOR_BETA,
		BETA_EXPIRED,
		UNKNOWN
	};
	public static InitResult init()
	{
		InitResult initResult;
		
		int nInitResult;
		nInitResult = nInit();
		// Bounds check on the native code: a value such as -1 or 7 lies outside the seven
		// constants and is reported as LICENSEKEY_INVALID, not UNKNOWN; values() is cloned on each
		// call.
		if (nInitResult >= 0 && nInitResult < InitResult.values().length)
			initResult = InitResult.values()[nInitResult];
		else
			initResult = InitResult.LICENSEKEY_INVALID;
		
		return initResult;
	}
	private static native int nInit();
	
	public static native boolean isDebugBuild();

	public static native void setCommandLineArgs(String[] args);
	public static native boolean hasCloseParam();
	public static native boolean hasNoShowParam();
	public static native boolean hasCommandLineParam(String param);
	public static native boolean isDebugOutputEnabled();
	public static native boolean isVerboseOutputEnabled();
	public static native void parseCommandLineArgs();
	public static native String getProjectFilenameToLoad();
	public static native String getSettingsFilenameForReading();
	public static native String getSettingsFilenameForWriting();
	public static native String getDefaultSettingsDir();
	
	public static native boolean readSettings();
	public static native boolean saveSettings(boolean askForDirAndFilename);
	public static native void importSettings(String filename);
	public static native void exportSettings(String filename);
	
	public static native void start();

	public static native void setFriendlyDescription(boolean nativeOSLocale);

	public static native boolean isLicenseOK();
	public static native int writeLicenseKey(String name, String code);
	public static native int getLicenseDaysLeft();
	public static native String getLicenseExpirationDate();

	public static native boolean isDemoMode();
	public static native int getDemoTimeoutMinutes();

	public static native int getBetaDaysLeft();
	public static native String getBetaExpirationDate();
	
	public static final String getAppBaseName()
	{
		// Fetched at most once when the native call succeeds; a null native result leaves the
		// field null, so the next call asks again.
		if (appBaseName == null)
		{
			try
			{
				appBaseName = nGetAppBaseName();
			}
			catch (UnsatisfiedLinkError e)
			{
				// Without the native library the empty name is cached as well, so later calls
				// never retry the native method.
				appBaseName = "";
			}
		}
		return appBaseName;
	}
	private static native String nGetAppBaseName();

	/**
	 * Same lazy cache and empty-string fallback as getAppBaseName, kept in its own field.
	 */
	public static final String getAppNameWithEdition()
	{
		if (appNameWithEdition == null)
		{
			try
			{
				appNameWithEdition = nGetAppNameWithEdition();
			}
			catch (UnsatisfiedLinkError e)
			{
				appNameWithEdition = "";
			}
		}
		return appNameWithEdition;
	}
	private static native String nGetAppNameWithEdition();

	/**
	 * Same lazy cache and empty-string fallback as getAppBaseName, kept in its own field.
	 */
	public static final String getAppFullName()
	{
		if (appFullName == null)
		{
			try
			{
				appFullName = nGetAppFullName();
			}
			catch (UnsatisfiedLinkError e)
			{
				appFullName = "";
			}
		}
		return appFullName;
	}
	private static native String nGetAppFullName();

	public static native String getCopyrightNotice();
	public static native String getApplicationURL();
	public static native String getSupportURL();
	public static native String getPurchaseURL();
	public static native String getContactURL();
	public static native String getForumURL();
	public static native String getUserAccountURL();

	private static native String nGetUpdateURLTemplate();
	/**
	 * Fills the native template by plain text replacement of each occurrence of %VERSION%, %BUILD%
	 * and %EDITION%; a placeholder absent from the template is ignored. The edition is
	 * lower-cased, so an edition of "ABC" is inserted as "abc", and when getEdition falls back to
	 * an empty string, %EDITION% is replaced by nothing.
	 */
	public static String getUpdateURL()
	{
		return nGetUpdateURLTemplate()
			.replace("%VERSION%", Constants.getVersion())
			.replace("%BUILD%", Constants.getBuildNumber())
			.replace("%EDITION%", getEdition().toLowerCase());
	}

	/**
	 * Unlike the name getters, this catches any Throwable rather than only a link error.
	 */
	public static String getEdition()
	{
		if (edition == null)
		{
			try
			{
				edition = nGetEdition();
			} catch (Throwable t)
			{
				// edition not available from the native side; not cached
				return "";
			}
		}
		return edition;
	}
	private static native String nGetEdition();

	/**
	 * Flag word read from native code on every call; the five is-methods below each test one bit
	 * of it, so their answers follow any change on the native side.
	 */
	private static native int getVersionFlags();

	public static boolean isBeta()
	{
		// Bit value 1; with a flag word of 5 (binary 101) isBeta and isRC both return true while
		// isDemoOnly returns false.
		return (getVersionFlags() & 1) != 0;
	}

	// returns if the version is runnable in demo mode only
	public static boolean isDemoOnly()
	{
		return (getVersionFlags() & 2) != 0;
	}

	public static boolean isRC()
	{
		return (getVersionFlags() & 4) != 0;
	}

	public static boolean isAlpha()
	{
		return (getVersionFlags() & 8) != 0;
	}

	public static boolean isAcceptingLicenseKeys()
	{
		return (getVersionFlags() & 16) != 0;
	}

	public static native String getLicenseName();
	public static native String getDefaultPresetsDir();
	public static native String getInstalledPresetsDir();

	public static native int[] getPlugins(boolean allPlugins);

	public static native boolean isProjectNonEmpty();
	
	/**
	 * keyType crosses as its ordinal, so the order tkaText, tkaPhysical, tkaDown, tkaUp must match
	 * the native numbering; a null keyType throws before any native call.
	 */
	public static String createKeyTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar, int id, int CC, char ch, TTransKeyAction$TTransKeyActionType keyType, boolean enabled, int repeatDelay, int repeatSpeed)
	{
		return nCreateKeyTranslation(presetIdx, trnaslatorIdx, inputIsVar, id, CC, ch, keyType.ordinal(), enabled, repeatDelay, repeatSpeed);
	}
	private static native String nCreateKeyTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar, int id, int CC, char ch, int keyTypeOrdinal, boolean enabled, int repeatDelay, int repeatSpeed);
	public static native void clearKeyTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar);
	public static native String removeLastKeySequence(int presetIdx, int trnaslatorIdx, boolean inputIsVar);
	public static native String[] getSpecialKeys();
	public static native String addSpecialKey(int presetIdx, int trnaslatorIdx, boolean inputIsVar, String key, boolean ctrl, boolean alt);
	/**
	 * Maps enableType explicitly to 0, 1 or 2 instead of using its ordinal; any other value,
	 * including null, is sent as 0, the same as tetDisable. inputIsVar is a Boolean that is
	 * unboxed for the native call, so a null there throws.
	 */
	public static void createSpecialTranslation(int presetIdx, int trnaslatorIdx, Boolean inputIsVar, TTransSpecialAction.TTransEnableType enableType)
	{
		int enableTypeOrdinal = 0;
		if (enableType == TTransSpecialAction.TTransEnableType.tetDisable)
			enableTypeOrdinal = 0;
		else if (enableType == TTransSpecialAction.TTransEnableType.tetEnable)
			enableTypeOrdinal = 1;
		else if (enableType == TTransSpecialAction.TTransEnableType.tetOpenProject)
			enableTypeOrdinal = 2;
		nCreateSpecialTranslation(presetIdx, trnaslatorIdx, inputIsVar, enableTypeOrdinal);
	}
	private static native void nCreateSpecialTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar, int enableTypeOrdinal);
	/**
	 * Encodes changeType as 0 to 9 in the order that TTransChangePresetAction.getType decodes; an
	 * unmatched or null type is sent as 0, the code for pcNext.
	 */
	public static void createChangePresetTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar, TTransChangePresetAction.TPresetChangeType changeType, String presetName, VarOrNumber numberedPreset)
	{
		int changeTypeOrdinal = 0;
		if (changeType == TTransChangePresetAction.TPresetChangeType.pcNext)
			changeTypeOrdinal = 0;
		else if (changeType == TTransChangePresetAction.TPresetChangeType.pcPrevious)
			changeTypeOrdinal = 1;
		else if (changeType == TTransChangePresetAction.TPresetChangeType.pcNamed)
			changeTypeOrdinal = 2;
		else if (changeType == TTransChangePresetAction.TPresetChangeType.pcNumbered)
			changeTypeOrdinal = 3;
		else if (changeType == TTransChangePresetAction.TPresetChangeType.pcEnableNamed)
			changeTypeOrdinal = 4;
		else if (changeType == TTransChangePresetAction.TPresetChangeType.pcEnableNumbered)
			changeTypeOrdinal = 5;
		else if (changeType == TTransChangePresetAction.TPresetChangeType.pcDisableNamed)
			changeTypeOrdinal = 6;
		else if (changeType == TTransChangePresetAction.TPresetChangeType.pcDisableNumbered)
			changeTypeOrdinal = 7;
		else if (changeType == TTransChangePresetAction.TPresetChangeType.pcEnableCurrent)
			changeTypeOrdinal = 8;
		else if (changeType == TTransChangePresetAction.TPresetChangeType.pcDisableCurrent)
			changeTypeOrdinal = 9;
		// Values sent when numberedPreset is null: numberIsVar false and numberOrIndex -1.
		boolean numberIsVar = false;
		int numberOrIndex = -1;
		if (numberedPreset != null)
		{
			numberIsVar = numberedPreset.isVar();
			numberOrIndex = numberedPreset.getNumberOrIndex();
		}
		nCreateChangePresetTranslation(presetIdx, trnaslatorIdx, inputIsVar, changeTypeOrdinal, presetName, numberIsVar, numberOrIndex);
	}
	private static native void nCreateChangePresetTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar, int changeTypeOrdinal, String presetName, boolean numberIsVar, int numberOrIndex);
	public static native void createNoneTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar);
	public static native void createExecuteFileTranslation(int presetIdx, int trnaslatorIdx, String filename, String paramsDirWorkingDir);

	public static native String[] getRules(int presetIdx, int trnaslatorIdx);
	public static native String[] getGoTos(int presetIdx, int trnaslatorIdx);

	public static native void setRuleAssigment(int presetIdx, int trnaslatorIdx, int ruleIndex, boolean lhsIsVar, int lhsVarOrNumber, boolean rhsIsVar, int rhsVarOrNumber);
	public static native void setRuleExpression(int presetIdx, int trnaslatorIdx, int ruleIndex, boolean lhsIsVar, int lhsVarOrNumber, boolean rhsIsVar, int rhsVarOrNumber, boolean resultIsVar, int resultVarOrNumber, int operationOrdinal);
	public static native void setRuleJump(int presetIdx, int trnaslatorIdx, int ruleIndex, String target);
	public static native void setRuleLabel(int presetIdx, int trnaslatorIdx, int ruleIndex, String label);
	public static native void setRuleExitAndExecute(int presetIdx, int trnaslatorIdx, int ruleIndex);
	public static native void setRuleExitAndIgnore(int presetIdx, int trnaslatorIdx, int ruleIndex);
	public static native void setRuleConditional(int presetIdx, int trnaslatorIdx, int ruleIndex, int testOperationOrdinal, int booleanOperationOrdinal, boolean testLhsIsVar, int testLhsVarOrNumberIdx, boolean testRhsIsVar, int testRhsVarOrNumberIdx, boolean target1IsVar, int target1VarOrNumberIdx, boolean target2IsVar, int target2VarOrNumberIdx, boolean targetIsGoto, int error, String target);

	public static native void deleteRule(int presetIdx, int trnaslatorIdx, int ruleIndex);
	public static native void moveRule(int presetIdx, int trnaslatorIdx, int ruleIndex, boolean up);

	public static native void setRuleDescription(int presetIdx, int trnaslatorIdx, String description);
	public static native String getRuleDescription(int presetIdx, int trnaslatorIdx);

	// lists real ports only, no virtual ones
	public static String[] getDeviceList(boolean returnInputDevices) { return nGetDeviceList(returnInputDevices, false); }
	private static native String[] nGetDeviceList(boolean returnInputDevices, boolean returnVirtualDevices);

	/**
	 * The first non-null native list is kept for the life of the process, and every caller
	 * receives that same array.
	 */
	public static String[] getAllVariableNames()
	{
		if (variableNames == null)
			variableNames = nGetAllVariableNames();
		return variableNames;
	}
	private static native String[] nGetAllVariableNames();

	public static native String[] getVariableValues(boolean forInput, boolean remote);

	/**
	 * Converts the native integer through TTransType.getType; any null result becomes ttUnknown,
	 * so callers never receive null.
	 */
	public static TTransType getTTransTypeActionTypeFromMagic(String magicString)
	{
		TTransType ttt;
		
		ttt = TTransType.getType(nGetActionTypeFromMagic(magicString));
		if (ttt == null)
			ttt = TTransType.ttUnknown;
		
		return ttt;
	}
	private static native int nGetActionTypeFromMagic(String magicString);
	
	public static native void setEngineEnabled(boolean enable);
	public static native boolean isEngineEnabled();
	
	public static native void panic();
	
	public static native void setSuppressKeyOutWhenActive(boolean enable);
	public static native void setSuppressKeyInWhenActive(boolean enable);
	public static native void setApplicationActive(boolean isActive);

	public static native String getLuis();
	public static native String getIsidor();
	public static native String getTina();
	public static native String getVeronika();
	public static native String getAriane();

	public static native void setSignedHashAndFile(String hash, String filename);

	public static native boolean executeFile(String filename, String type, String params, boolean executeOnce);

	public static native boolean checkAppplicationInstallation();
	
	public static native boolean setAutostart(boolean enable);
	public static native boolean isAutostart();

	public static native boolean setFolderIcon(String dir, String filename);

	public static native boolean setWindowHasUnsavedChanges(boolean status);
	
	public static native boolean setTrayIcon(boolean visible);
	public static native boolean isTrayIconVisible();
	/**
	 * Public wrapper over the private native call; the text is passed on unchanged.
	 */
	public static void displayTrayBalloon(String text)
	{
		nDisplayTrayBalloon(text);
	}
	private static native void nDisplayTrayBalloon(String filename);

	public static native void setVersion(String version);

	public static native String askUserForFileDialog(String dirToUse, String defFullPath, String defFilename, String filterStr, String defExtension, boolean save);

	public static native int removeCurrentUserLicense();
	
	public static native void showApplicationIcon(boolean shouldActivate);
	public static native void bounceApplicationIcon(boolean continously);
	public static native void bringApplicationToFront();

	public static native boolean isScreenReaderRunning();
	 
	public static native void logToFile(String s);
}
