/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.Licence;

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

	public static boolean hasCloseParam()
	{
		return engine().getCommandLine().has("close");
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

	// desktop integration

	public static boolean setTrayIcon(boolean visible)
	{
		return engine().getTray().setVisible(visible);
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
}
