/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.Licence;
import com.selrimex.mt.standin.actions.HighLevelActions;

/**
 * The natives of the program's com.selrimex.mt.jni.MTHighLevel (see Bindings for the naming
 * rule): lifecycle, identity, command line, settings, engine switches and licence.
 */
public final class MTHighLevel
{
	private MTHighLevel()
	{
	}

	private static Engine engine()
	{
		return Engine.get();
	}

	// lifecycle

	public static void nCreate(String exePath)
	{
		engine().create(exePath);
	}

	public static void delete()
	{
		engine().delete();
	}

	public static int nInit()
	{
		return engine().init();
	}

	public static void start()
	{
		engine().start();
	}

	public static boolean isDebugBuild()
	{
		return engine().isDebugBuild();
	}

	public static void setVersion(String version)
	{
		engine().setVersion(version);
	}

	public static void logToFile(String s)
	{
		engine().logToFile(s);
	}

	// identity

	public static String nGetAppBaseName()
	{
		return engine().getAppBaseName();
	}

	public static String nGetAppNameWithEdition()
	{
		return engine().getAppNameWithEdition();
	}

	public static String nGetAppFullName()
	{
		return engine().getAppFullName();
	}

	public static String nGetEdition()
	{
		return engine().getEdition();
	}

	public static int getVersionFlags()
	{
		return engine().getVersionFlags();
	}

	public static String getCopyrightNotice()
	{
		return engine().getCopyrightNotice();
	}

	public static String getApplicationURL()
	{
		return engine().getURL("");
	}

	public static String getSupportURL()
	{
		return engine().getURL("support");
	}

	public static String getPurchaseURL()
	{
		return engine().getURL("purchase");
	}

	public static String getContactURL()
	{
		return engine().getURL("contact");
	}

	public static String getForumURL()
	{
		return engine().getURL("forum");
	}

	public static String getUserAccountURL()
	{
		return engine().getURL("account");
	}

	public static String nGetUpdateURLTemplate()
	{
		return engine().getURL("update?version=%VERSION%&build=%BUILD%&edition=%EDITION%");
	}

	public static String getDefaultPresetsDir()
	{
		return engine().getDefaultPresetsDir();
	}

	public static String getInstalledPresetsDir()
	{
		return engine().getInstalledPresetsDir();
	}

	// command line

	public static void setCommandLineArgs(String[] args)
	{
		engine().getCommandLine().setArgs(args);
	}

	public static void parseCommandLineArgs()
	{
		engine().parseCommandLine();
	}

	/** True also when the command line went to a running instance: this one is to end. */
	public static boolean hasCloseParam()
	{
		return engine().getInstances().isOtherInstanceRunning() || engine().getCommandLine().has("close");
	}

	public static boolean shouldStopBecauseOtherInstanceIsRunning()
	{
		return engine().getInstances().isOtherInstanceRunning();
	}

	public static void disableOneInstance()
	{
		engine().getInstances().disable();
	}

	public static boolean hasNoShowParam()
	{
		return engine().getCommandLine().has("noshow");
	}

	public static boolean hasCommandLineParam(String param)
	{
		return engine().getCommandLine().has(param);
	}

	public static boolean isDebugOutputEnabled()
	{
		return engine().getCommandLine().has("debug");
	}

	public static boolean isVerboseOutputEnabled()
	{
		return engine().getCommandLine().has("verbose");
	}

	public static String getProjectFilenameToLoad()
	{
		return engine().getCommandLine().getProjectToLoad();
	}

	/** The action types the engine supports as incoming (true) or outgoing actions. */
	public static int[] getPlugins(boolean allPlugins)
	{
		return allPlugins ? engine().getIncomingActionTypes() : engine().getOutgoingActionTypes();
	}

	// variables

	public static String[] nGetAllVariableNames()
	{
		return engine().getVariables().getNames().toArray(new String[0]);
	}

	/** "name=value" of each variable that is not 0 (global ones only, as the program asks). */
	public static String[] getVariableValues(boolean forInput, boolean remote)
	{
		return engine().getVariables().getNonZeroGlobals().toArray(new String[0]);
	}

	// devices: the stand-in's virtual ports are its devices (it has no other ports)

	public static String[] nGetDeviceList(boolean returnInputDevices, boolean returnVirtualDevices)
	{
		return engine().getMidi().deviceNames().toArray(new String[0]);
	}

	// project

	public static boolean isProjectNonEmpty()
	{
		synchronized (engine().getProject())
		{
			return engine().getProject().isNonEmpty();
		}
	}

	// settings

	public static String getSettingsFilenameForReading()
	{
		return engine().getSettingsFile();
	}

	public static String getSettingsFilenameForWriting()
	{
		return engine().getSettingsFile();
	}

	public static String getDefaultSettingsDir()
	{
		return engine().getSettingsDir();
	}

	public static boolean readSettings()
	{
		return engine().readSettings();
	}

	public static boolean saveSettings(boolean askForDirAndFilename)
	{
		return engine().saveSettings();
	}

	public static void importSettings(String filename)
	{
		engine().importSettings(filename);
	}

	public static void exportSettings(String filename)
	{
		engine().exportSettings(filename);
	}

	// engine-wide switches

	public static void setEngineEnabled(boolean enable)
	{
		engine().setProcessingEnabled(enable);
	}

	public static boolean isEngineEnabled()
	{
		return engine().isProcessingEnabled();
	}

	public static void panic()
	{
		engine().panic();
	}

	public static void setApplicationActive(boolean isActive)
	{
		engine().setApplicationActive(isActive);
	}

	public static void setSuppressKeyOutWhenActive(boolean enable)
	{
		engine().setSuppressKeyOutWhenActive(enable);
	}

	public static void setSuppressKeyInWhenActive(boolean enable)
	{
		engine().setSuppressKeyInWhenActive(enable);
	}

	public static boolean setWindowHasUnsavedChanges(boolean hasUnsavedChanges)
	{
		return engine().setWindowHasUnsavedChanges(hasUnsavedChanges);
	}

	// desktop integration

	public static boolean setTrayIcon(boolean visible)
	{
		return engine().getTray().setVisible(visible);
	}

	public static boolean setAutostart(boolean enable)
	{
		return engine().getInstances().setAutostart(enable);
	}

	public static boolean isAutostart()
	{
		return engine().getInstances().isAutostart();
	}

	public static boolean isTrayIconVisible()
	{
		return engine().getTray().isVisible();
	}

	public static void nDisplayTrayBalloon(String filename)
	{
		engine().getTray().displayBalloon(filename);
	}

	public static void showApplicationIcon(boolean shouldActivate)
	{
		engine().getDesktop().showApplicationIcon(shouldActivate);
	}

	public static void bounceApplicationIcon(boolean continously)
	{
		engine().getDesktop().bounceApplicationIcon(continously);
	}

	public static void bringApplicationToFront()
	{
		engine().getDesktop().bringApplicationToFront();
	}

	/** Opens a file or web address (FileOpener); type and executeOnce are not used. */
	public static boolean executeFile(String filename, String type, String params, boolean executeOnce)
	{
		if (engine().getInstances().isProgramFile(filename))
			return engine().getInstances().relaunch();
		return engine().getFileOpener().open(filename, params);
	}

	// licence

	public static boolean isLicenseOK()
	{
		return engine().getLicence().isLicensed();
	}

	public static boolean isDemoMode()
	{
		return !engine().getLicence().isLicensed();
	}

	public static int getDemoTimeoutMinutes()
	{
		return engine().getLicence().getTrialMinutes();
	}

	public static int writeLicenseKey(String name, String code)
	{
		return engine().getLicence().writeKey(name, code);
	}

	public static int removeCurrentUserLicense()
	{
		return engine().getLicence().removeLicense();
	}

	public static String getLicenseName()
	{
		return engine().getLicence().getLicenseName();
	}

	public static int getLicenseDaysLeft()
	{
		return engine().getLicence().getLicenseDaysLeft();
	}

	public static String getLicenseExpirationDate()
	{
		return engine().getLicence().getLicenseExpirationDate();
	}

	public static int getBetaDaysLeft()
	{
		return engine().getBetaDaysLeft();
	}

	public static String getBetaExpirationDate()
	{
		return engine().getBetaExpirationDate();
	}

	public static void setSignedHashAndFile(String hash, String filename)
	{
		engine().setSignedHashAndFile(hash, filename);
	}

	public static String getIsidor()
	{
		return Licence.TRIAL_WARNING_TOKEN;
	}

	public static String getLuis()
	{
		return Licence.TRIAL_OVER_TOKEN;
	}

	public static String getTina()
	{
		return Licence.LICENSE_FAILED_TOKEN;
	}

	public static String getVeronika()
	{
		return Licence.CRC_FAILED_TOKEN;
	}

	public static String getAriane()
	{
		return Licence.NO_TABLET_TOKEN;
	}

	// action and rule natives (see actions.HighLevelActions)

	public static String nCreateKeyTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar, int id, int CC, char ch, int keyTypeOrdinal, boolean enabled, int repeatDelay, int repeatSpeed)
	{
		return HighLevelActions.nCreateKeyTranslation(presetIdx, trnaslatorIdx, inputIsVar, id, CC, ch, keyTypeOrdinal, enabled, repeatDelay, repeatSpeed);
	}

	public static void clearKeyTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar)
	{
		HighLevelActions.clearKeyTranslation(presetIdx, trnaslatorIdx, inputIsVar);
	}

	public static String[] getSpecialKeys()
	{
		return HighLevelActions.getSpecialKeys();
	}

	public static String addSpecialKey(int presetIdx, int trnaslatorIdx, boolean inputIsVar, String key, boolean ctrl, boolean alt)
	{
		return HighLevelActions.addSpecialKey(presetIdx, trnaslatorIdx, inputIsVar, key, ctrl, alt);
	}

	public static int nGetActionTypeFromMagic(String magicString)
	{
		return HighLevelActions.nGetActionTypeFromMagic(magicString);
	}

	public static void nCreateSpecialTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar, int enableTypeOrdinal)
	{
		HighLevelActions.nCreateSpecialTranslation(presetIdx, trnaslatorIdx, inputIsVar, enableTypeOrdinal);
	}

	public static void nCreateChangePresetTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar, int changeTypeOrdinal, String presetName, boolean numberIsVar, int numberOrIndex)
	{
		HighLevelActions.nCreateChangePresetTranslation(presetIdx, trnaslatorIdx, inputIsVar, changeTypeOrdinal, presetName, numberIsVar, numberOrIndex);
	}

	public static void createNoneTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar)
	{
		HighLevelActions.createNoneTranslation(presetIdx, trnaslatorIdx, inputIsVar);
	}

	public static void createExecuteFileTranslation(int presetIdx, int trnaslatorIdx, String filename, String paramsDirWorkingDir)
	{
		HighLevelActions.createExecuteFileTranslation(presetIdx, trnaslatorIdx, filename, paramsDirWorkingDir);
	}

	public static String[] getRules(int presetIdx, int trnaslatorIdx)
	{
		return HighLevelActions.getRules(presetIdx, trnaslatorIdx);
	}

	public static String[] getGoTos(int presetIdx, int trnaslatorIdx)
	{
		return HighLevelActions.getGoTos(presetIdx, trnaslatorIdx);
	}

	public static void setRuleAssigment(int presetIdx, int trnaslatorIdx, int ruleIndex, boolean lhsIsVar, int lhsVarOrNumber, boolean rhsIsVar, int rhsVarOrNumber)
	{
		HighLevelActions.setRuleAssigment(presetIdx, trnaslatorIdx, ruleIndex, lhsIsVar, lhsVarOrNumber, rhsIsVar, rhsVarOrNumber);
	}

	public static void setRuleExpression(int presetIdx, int trnaslatorIdx, int ruleIndex, boolean lhsIsVar, int lhsVarOrNumber, boolean rhsIsVar, int rhsVarOrNumber, boolean resultIsVar, int resultVarOrNumber, int operationOrdinal)
	{
		HighLevelActions.setRuleExpression(presetIdx, trnaslatorIdx, ruleIndex, lhsIsVar, lhsVarOrNumber, rhsIsVar, rhsVarOrNumber, resultIsVar, resultVarOrNumber, operationOrdinal);
	}

	public static void setRuleJump(int presetIdx, int trnaslatorIdx, int ruleIndex, String target)
	{
		HighLevelActions.setRuleJump(presetIdx, trnaslatorIdx, ruleIndex, target);
	}

	public static void setRuleLabel(int presetIdx, int trnaslatorIdx, int ruleIndex, String label)
	{
		HighLevelActions.setRuleLabel(presetIdx, trnaslatorIdx, ruleIndex, label);
	}

	public static void setRuleExitAndExecute(int presetIdx, int trnaslatorIdx, int ruleIndex)
	{
		HighLevelActions.setRuleExitAndExecute(presetIdx, trnaslatorIdx, ruleIndex);
	}

	public static void setRuleExitAndIgnore(int presetIdx, int trnaslatorIdx, int ruleIndex)
	{
		HighLevelActions.setRuleExitAndIgnore(presetIdx, trnaslatorIdx, ruleIndex);
	}

	public static void setRuleConditional(int presetIdx, int trnaslatorIdx, int ruleIndex, int testOperationOrdinal, int booleanOperationOrdinal, boolean testLhsIsVar, int testLhsVarOrNumberIdx, boolean testRhsIsVar, int testRhsVarOrNumberIdx, boolean target1IsVar, int target1VarOrNumberIdx, boolean target2IsVar, int target2VarOrNumberIdx, boolean targetIsGoto, int error, String target)
	{
		HighLevelActions.setRuleConditional(presetIdx, trnaslatorIdx, ruleIndex, testOperationOrdinal, booleanOperationOrdinal, testLhsIsVar, testLhsVarOrNumberIdx, testRhsIsVar, testRhsVarOrNumberIdx, target1IsVar, target1VarOrNumberIdx, target2IsVar, target2VarOrNumberIdx, targetIsGoto, error, target);
	}

	public static void deleteRule(int presetIdx, int trnaslatorIdx, int ruleIndex)
	{
		HighLevelActions.deleteRule(presetIdx, trnaslatorIdx, ruleIndex);
	}

	public static void moveRule(int presetIdx, int trnaslatorIdx, int ruleIndex, boolean up)
	{
		HighLevelActions.moveRule(presetIdx, trnaslatorIdx, ruleIndex, up);
	}

	public static void setRuleDescription(int presetIdx, int trnaslatorIdx, String description)
	{
		HighLevelActions.setRuleDescription(presetIdx, trnaslatorIdx, description);
	}

	public static String getRuleDescription(int presetIdx, int trnaslatorIdx)
	{
		return HighLevelActions.getRuleDescription(presetIdx, trnaslatorIdx);
	}
}
