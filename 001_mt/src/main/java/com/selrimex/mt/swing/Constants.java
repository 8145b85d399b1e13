package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.screens.ScreenManager;

import java.awt.Image;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Miscellaneous constants and common helpers used at the user interface level:
 * logging, OS checks, build info and paths.
 */
public class Constants
{
	/**
	 * Error and info logging start off; parseArgs and initLogging only ever switch levels on. Each
	 * level implies the ones below it: debug, then info, then error.
	 */
	private static boolean errorEnabled = false;

	private static boolean infoEnabled = false;

	/**
	 * debug logging (enabled with -debug or mt.debug=DEBUG)
	 */
	public static boolean debugEnabled = false;

	/**
	 * the os type (identified from the jvm), cached
	 */
	private static OperatingSystem osType = null;
	/**
	 * version of the application
	 */
	private static String versionName = null;

	/**
	 * build number
	 */
	private static String buildNumber = null;

	private static String buildHash = null;
	/**
	 * cached user directory
	 */
	private static String userDir = System.getProperty("user.dir");

	private static String exePath = null;

	public static boolean verboseEnabled = false;

	public static boolean trayEnabled = true;

	/**
	 * default device
	 */
	public static String defaultDevice = "MIDI";

	/**
	 * app icon resources in all sizes
	 */
	private static final String[] iconPaths = {
			"/icons/icon16.png", "/icons/icon32.png", "/icons/icon48.png", "/icons/icon64.png", "/icons/icon128.png",
			"/icons/icon256.png", "/icons/icon512.png", "/icons/icon1024.png"
			};
	
	/**
	 * Keep the loaded icons for re-use with other windows
	 */
	private static List iconImages = null;

	public static void logError(Class<?> from, String message)
	{
		if (errorEnabled)
			writeLog(from, message, "ERROR", true, null);
	}

	public static void logError(Class<?> from, String message, Throwable e)
	{
		if (errorEnabled)
			writeLog(from, message, "ERROR", true, e);
	}

	public static void logError(Class<?> from, Throwable e)
	{
		if (errorEnabled)
			writeLog(from, "", "ERROR", true, e);
	}

	public static void logInfo(Class<?> from, String message)
	{
		if (infoEnabled)
			writeLog(from, message, "INFO", false, null);
	}

	public static void logDebug(Class<?> from, String message)
	{
		if (debugEnabled)
			writeLog(from, message, "DEBUG", false, null);
	}

	/**
	 * Errors go to stderr, everything else to stdout. An empty message is replaced by the
	 * exception's message. The time uses day-month and a 12-hour clock without an AM/PM marker.
	 */
	private static void writeLog(Class<?> from, String message, String level, 
		boolean toErr, Throwable e)
	{
		final SimpleDateFormat sd = new SimpleDateFormat("dd-MM  hh:mm:ss");
		String formattedTime = sd.format(new Date().getTime());
		String cName = "";
		if (from != null)
			cName = "[" + from.getSimpleName() + "] ";
		if (message == null || message.isEmpty())
		{
			if (e != null)
				message = e.getLocalizedMessage();
		}
		if(toErr )
		{
			System.err.println(formattedTime + " " + level +" " + cName+" : " +
				message);
		}
		else
		{
			System.out.println(formattedTime + " " + level+ " " + cName+ " : " +
				message);
		}
		if (e != null)
			e.printStackTrace();
	}

	
	/**
	 * Look for certain debug-related application arguments,
	 * and set according static variables.
	 * @param args
	 */
	static void parseArgs(String[] args)
	{
		// Check Java runtime arguments
		String value = System.getProperty("mt.debug");
		if (value != null)
		{
			// Values are matched case-sensitively; anything else leaves the levels unchanged.
			if (value.equals("DEBUG"))
			{
				debugEnabled = true;
				infoEnabled = true;
				errorEnabled = true;
			}
			if (value.equals("INFO"))
			{
				infoEnabled = true;
				errorEnabled = true;
			}
			if (value.equals("ERROR"))
			{
				errorEnabled = true;
			}
		}
		
		// Check command line arguments.
		for (int a = 0; a < args.length; a++)
		{
			final String armTrimmed = args[a];
			// Null or empty arguments are skipped; the rest match case-insensitively with either a
			// "-" or "/" prefix.
			if (armTrimmed == null || armTrimmed.length() <= 0)
				continue;
			
			final String armLower = armTrimmed.toLowerCase();
			
			if (armLower.equals("-debug") || armLower.equals("/debug"))
			{
				debugEnabled = true;
				infoEnabled = true;
				errorEnabled = true;
			}
			else if (armLower.equals("-verbose") || armLower.equals("/verbose"))
			{
				infoEnabled = true;
				errorEnabled = true;
			}
			else if (armLower.equals("-error") || armLower.equals("/error"))
			{
				errorEnabled = true;
			}
		}
	}
	
	/**
	 * initialize logging levels from the native output settings
	 */
	public static void initLogging()
	{
		if (MTHighLevel.isDebugOutputEnabled())
		{
			debugEnabled = true;
			infoEnabled = true;
			errorEnabled = true;
		}
		else if (MTHighLevel.isVerboseOutputEnabled())
		{
			infoEnabled = true;
			errorEnabled = true;
		}
	}


	public static OperatingSystem getOsType()
	{
		// Cached after the first call; os.name is matched by lower-case prefix.
		if (osType == null)
		{
			String os = System.getProperty("os.name").toLowerCase();
			if (os.startsWith("mac os x"))
			{
				osType = OperatingSystem.MAC_OS_X;
			}
			else if (os.startsWith("windows"))
			{
				osType = OperatingSystem.WINDOWS;
			}
			else if (os.startsWith("linux"))
			{
				osType = OperatingSystem.LINUX;
			}
			else if (os.startsWith("solaris") || os.startsWith("sunos"))
			{
				osType = OperatingSystem.SOLARIS;
			}
			else
			{
				osType = OperatingSystem.UNKNOWN;
			}
		}
		return osType;
	}
	
	/**
	 * returns true if this operating system is mac os x.
	 *
	 * @return true if the current operating system is macintosh
	 */
	public static boolean isMacOs()
	{
		if (getOsType() == OperatingSystem.MAC_OS_X)
		{
			return true;
		}
		return false;
	}

	/**
	 * returns true if this operating system is windows.
	 *
	 * @return true if the current operating system is windows
	 */
	public static boolean isWindows()
	{
		if (getOsType() == OperatingSystem.WINDOWS)
		{
			return true;
		}
		return false;
	}
	
	public native static int getOSVersionMajor();
	public native static int getOSVersionMinor();
	
	/**
	 * Return true if the OS is at most a given 10.x minor version.
	 * A minor version of -1 accepts any 10.x version.
	 * @param minorLessThanThis
	 */
	public static boolean isMacOsAtMost(int minorLessThanThis)
	{
		// Does not check for macOS itself. Any major below 10 passes and any above 10 fails, even
		// with -1. Example: 10.12 passes for 12, fails for 11.
		final int major = getOSVersionMajor();
		
		if (major < 10)
			return true;
		
		if (major == 10)
		{
			if (minorLessThanThis == -1)
				return true;
			
			final int minor = getOSVersionMinor();
			if (minor <= minorLessThanThis)
				return true;
		}
		
		return false;
	}

	/**
	 * OS version 10.13 or later
	 */
	public static boolean isMacOsHighSierraOrLater()
	{
		// Example: 10.12 fails, 10.13 passes, and any major above 10 passes.
		final int major = getOSVersionMajor();
		
		if (major > 10)
			return true;
		
		if (major == 10)
		{
			final int minor = getOSVersionMinor();
			
			if (minor >= 13)
				return true;
		}
		
		return false;
	}
	
	private static boolean is64BitJvm()
	{
		// A missing or non-numeric property counts as a 32-bit JVM.
		final String dataModel = System.getProperty("sun.arch.data.model");
		if (dataModel != null)
		{
			try
			{
				final int bits = Integer.valueOf(dataModel);
				return (bits == 64);
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Name of the system area that holds the app's icon.
	 */
	public static final String getMenuLocationName()
	{
		return isMacOs() ? "menu bar" : "tray";
	}

	
	public static String getVersion()
	{
		if (versionName == null)
			loadBuildInfo();
		
		return versionName;
	}
	
	public static String getBuildNumber()
	{
		if (buildNumber == null)
			loadBuildInfo();
		
		return buildNumber;
	}

	public static String getFullVersion()
	{
		if (versionName == null)
			loadBuildInfo();
		
		return versionName + "." + buildNumber;
	}

	/**
	 * Shows the long version and build
	 */
	public static String getVersionString()
	{
		// Relies on getVersion to load buildNumber first; with no build info both parts can be
		// null. Example: "1.8.4 build 962".
		return getVersion() + " build " + buildNumber;
	}
	
	public static String getBuildHash()
	{
		if (buildHash == null)
			loadBuildInfo();
		
		return buildHash;
	}
	
	private final static String trimString(final String theString)
	{
		if (theString != null)
			return theString.trim();
		else
			return theString;
	}
	
	private static void loadBuildInfo()
	{
		// Loaded by name so builds without the generated class still start; its name, description
		// and title become build number, hash and version. Values are trimmed, so "1.8.4 " becomes
		// "1.8.4".
		final String buildClassName = "com.selrimex.mt.swing.GenClassBuildNVersion";
		
		final ClassLoader cl = Thread.currentThread().getContextClassLoader();
		boolean devBuild = false;
		
		try
		{
			final Class descriptionClass = cl.loadClass(buildClassName);
			final TextProvider tp = (TextProvider)descriptionClass.newInstance();
			
			buildHash = trimString(tp.getDescription());
			buildNumber = trimString(tp.getName());
			versionName = trimString(tp.getTitle());
		}
		catch (ClassNotFoundException e)
		{
			// no generated build info
		}
		catch (InstantiationException e)
		{
			// no generated build info
		}
		catch (IllegalAccessException e)
		{
			// no generated build info
		}
		
		// Native debug builds replace the hash with the output of the dllCheck tool run on the
		// debug library.
		if (MTHighLevel.isDebugBuild())
		{
			devBuild = true;
			buildHash = "";
		}
		
		if (devBuild)
		{
			boolean bPositiveResult = true;
			
			BufferedInputStream instream;
			BufferedReader isr;
			
			String dllCheckString = "";
			String prefix = "";
			
			try
			{
				buildHash = "";
				
				if (isMacOs())
				{
					dllCheckString = "../com.selrimex.mt.distribution/resources/dllCheck/dllCheck ../com.selrimex.mt.native/bin/mt_Debug_macos/libmt.so";
				}
				else
				{
					dllCheckString = "../com.selrimex.mt.distribution/resources/dllCheck/dllCheck.exe";

					// The tool is looked for relative to the working directory, then one level up;
					// that prefix is reused for the properties file. Not finding it throws a
					// RuntimeException out of the getter.
					File f = new File(dllCheckString);
					if (f.exists() == false)
					{
						prefix = "../";
						f = new File(prefix + dllCheckString);
						if (f.exists() == false)
							throw new RuntimeException("Error: development workspace not correctly set up.");
					}
					
					if (is64BitJvm())
						dllCheckString += (" ../com.selrimex.mt.native/bin/mt_Debug_x64\\mt.dll");
					else
						dllCheckString += (" ../com.selrimex.mt.native/bin/mt_Debug_Win32\\mt.dll");

				}
	
				final Process process = Runtime.getRuntime().exec(prefix + dllCheckString);
				
				instream = new BufferedInputStream(process.getInputStream());
				isr = new BufferedReader(new InputStreamReader(instream));
				try
				{
					String lineIn;
					// Output lines are concatenated without separators, and all output is read
					// before waitFor. A non-zero exit or an I/O error leaves an empty hash.
					while ((lineIn = isr.readLine()) != null)
					{
						buildHash += lineIn;
					}
					int intExitValue = process.waitFor();
					
					if (intExitValue != 0)
					{
						bPositiveResult = false;
					}
				}
				finally
				{
					isr.close();
					process.getOutputStream().close();
					process.getErrorStream().close();
				}
			}
			catch (IOException e)
			{
				bPositiveResult = false;
			}
			catch (InterruptedException e)
			{
				bPositiveResult = false;
			}
			
			if (bPositiveResult == false)
			{
				buildHash = "";
			}
			
			// Only used when no generated class set buildNumber. Missing keys become "(unknown)";
			// an unreadable file leaves the values null.
			if (buildNumber == null)
			{
				// Read from the installer dir of the development workspace.
				final Properties versionProperties = new Properties();
				final String propertyFileName = prefix + "../com.selrimex.mt.distribution/installer/mt/build_version.properties";
				
				try
				{
					final FileInputStream fis = new FileInputStream(propertyFileName);
					try
					{
						versionProperties.load(fis);
					}
					finally
					{
						fis.close();
					}
	
					buildNumber = versionProperties.getProperty("Build");
					if (buildNumber == null)
						buildNumber = "(unknown)";
					
					versionName = versionProperties.getProperty("Version");
					if (versionName == null)
						versionName = "(unknown)";
					
				}
				catch (IOException e)
				{
					;
				}
			}
		}
		
		return;
	}
	
	
	private static String getBaseDir()
	{
		String baseDir = null;
		
		if (getExePath() != null && exePath.length() > 0)
			baseDir = new File(exePath).getParent();
		else
			baseDir = userDir;
		return baseDir;
	}
	
	public static String getDocDir()
	{
		String docsDir = null;

		// Off macOS the base dir is returned without a "doc" suffix; on macOS the result is
		// "<bundle>/Contents/Resources/doc".
		if (isMacOs() == false)
			return getBaseDir();
		else
		{
			if (isMacOs())
				docsDir = getExePath() + File.separator + "Contents" + File.separator + "Resources";
			else
				docsDir = getBaseDir();
		}
		docsDir += (File.separator + "doc");
		return docsDir;
	}

	/**
	 * Set exePath if it points to an existing file or package.
	 * (on MacOS, packages are directories, and not caught by the File methods, like isFile).
	 */
	private static boolean setExePathIfValid(String theExePath)
	{
		// Sets exePath only on success; null or empty input returns false.
		if (theExePath != null && ! theExePath.isEmpty())
		{
			File file = new File(theExePath);
			// The Mac reports bundles (packages like name.app) as directories and not files.
			final boolean isExe;
			if (isMacOs() == false)
			{
				isExe = file.isFile() && file.exists();
			}
			else
			{
				// Cut off anything past the .app in the detected location.
				if (theExePath.endsWith(".app") == false)
				{
					// Walks up to a ".app" name, e.g. "/Applications/Foo.app/Contents/Java" gives
					// "/Applications/Foo.app". The root's empty name stops the loop.
					while (file != null && file.getName().isEmpty() == false && file.getName().endsWith(".app") == false)
						file = file.getParentFile();
				}
				
				isExe = file != null && file.getName().endsWith(".app") && file.isDirectory() && file.exists();
			}
			
			if (isExe)
				exePath = file.getAbsolutePath();
			return isExe;
		}
		return false;
	}

	/**
	 * Get the exe path.
	 * It points to the application file or bundle.
	 */
	public static String getExePath()
	{
		// Tries the bome.exe property, the code source location, javaroot on macOS, then a
		// hard-coded name without an existence check, so the result is never null or empty. Cached
		// once set.
		if (exePath == null || exePath.isEmpty())
		{
			// Someone wants to tell us where the exe is?
			if (setExePathIfValid(System.getProperty("bome.exe")) == false)
			{
				// Try to find it using the code source location
				try
				{
					String codePath = Constants.class.getProtectionDomain().getCodeSource().getLocation().getPath();
					// decode %20's, etc.:
					codePath = URLDecoder.decode(codePath, "utf-8");

					setExePathIfValid(codePath);
	
				}
				catch(Throwable e)
				{
					//
				}
			}
			
			if ((exePath == null || exePath.isEmpty()) && isMacOs())
			{
				setExePathIfValid(System.getProperty("javaroot"));
			}

			// Final fallback: a hard-coded location.
			if (exePath == null || exePath.isEmpty())
			{
				if (isMacOs())
					exePath = userDir + "/" + MTHighLevel.getAppNameWithEdition() + ".app";
				else
					exePath = userDir + File.separator + "MIDITranslator.exe";
				logInfo(Constants.class, "Note: using hard-coded .exe filename: " + exePath);
			}
		}
		
		logInfo(Constants.class, "Exe File:" + exePath);
		
		return exePath;
	}


	/**
	 * Check the passed path and return it if it exists, or null.
	 * @param filePath
	 */
	private static String existingFileOrNull(String filePath)
	{
		if (new File(filePath).exists())
		{
			return filePath;
		}
		return null;
	}
	
	/**
	 * Find the native mt library in the usual install and development locations.
	 */
	public static String findNativeLibrary(final boolean debug)
	{
		// Candidates are tried in order and the first existing path wins; null if none exists.
		// Outside Windows and macOS the name is always libmt.so.
		String userDir = java.lang.System.getProperty("user.dir");

		String javaLibPath = java.lang.System.getProperty("java.library.path");

		final String separator = File.separator;
		final String binPath = separator + ".." + separator + "com.selrimex.mt.native" + separator + "bin";

		final boolean isMac = Constants.isMacOs();
		final boolean isWin = Constants.isWindows();
		getOsType();

		// the library file name, with the debug sub folder if needed
		String libPart = separator + "libmt.so";

		if (isMac)
		{
			if (debug)
				libPart = separator + "mt_Debug_macos/libmt.so";
		}
		else if (isWin)
		{
			if (debug)
			{
				if (is64BitJvm())
					libPart = separator + "mt_Debug_x64\\mt.dll";
				else
					libPart = separator + "mt_Debug_Win32\\mt.dll";
			}
			else
			{
				libPart = separator + "mt.dll";
			}
		}
		
		if (isMac)
		{
			String javaRoot = java.lang.System.getProperty("javaroot");
			
			String tempPath = existingFileOrNull(javaRoot + libPart);
			if (tempPath != null)
				return tempPath;
		}
		
		String tempPath = existingFileOrNull(userDir + libPart);
		if (tempPath != null)
			return tempPath;
		
		tempPath = existingFileOrNull(userDir + binPath + libPart);
		if (tempPath != null)
			return tempPath;
		
		tempPath = existingFileOrNull(userDir + separator + ".." + binPath + libPart);
		if (tempPath != null)
			return tempPath;
		
		// The whole java.library.path value is used as one directory prefix.
		tempPath = existingFileOrNull(javaLibPath + libPart);
		if (tempPath != null)
			return tempPath;
	
		return null;
	}


	/**
	 * Set the full set of app icons onto the target window. (See Constants.iconPaths for what that currently is.)
	 * @param targetWindow
	 */
	public static void setAppIcons(final Window targetWindow)
	{
		// Loaded once and shared by every window. If setIconImages throws, only the first image is
		// set.
		if (iconImages == null)
			iconImages = ImageLoader.loadImages(iconPaths);
		
		try
		{
			targetWindow.setIconImages(iconImages);
		}
		catch (Throwable e)
		{
			// Catch-all. At least one icon!
			targetWindow.setIconImage((Image)iconImages.get(0));
		}
	}
	
	
	/**
	 * Return true if there are any MT screen windows.
	 */
	public static boolean hasScreens()
	{
		return ScreenManager.hasScreens();
	}
	
}
