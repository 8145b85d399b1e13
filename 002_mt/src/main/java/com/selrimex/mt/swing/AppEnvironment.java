/*
 * Holds process-wide static state for the Swing application: three log levels that gate writeLog
 * output, the command line stored by setArgs and read by parseArgs, a cached operating system
 * type, lazily loaded version, build and edition strings, and derived file locations. parseArgs
 * must run after setArgs because it reads the args array directly. It sets the logging flags, the
 * close request and the project path, and nulls out the project, info and error options and a
 * trailing project file in that same array. readDebugProperty can also raise the log levels from a
 * system property. Version data comes from a generated BuildInfo class on first request or, in
 * debug mode, from a native check tool and a properties file in a development workspace.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.swing.models.SwingUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Application environment: logging switches, command line arguments, operating
 * system detection, build information and file locations.
 */
public class AppEnvironment {
    /**
     * The setters treat the levels as cumulative: in both parseArgs and readDebugProperty,
     * enabling debug also enables info and error, and enabling info also enables error.
     */
    private static boolean errorEnabled = false;

    private static boolean infoEnabled = false;

    /**
     * This field is public, so other code can read or set it directly. loadBuildInfo also reads it
     * to decide whether to take the development-workspace path.
     */
    public static boolean debugEnabled = false;

    /**
     * detectOs fills this on its first call; null means the system has not been detected yet.
     */
    private static OsType osType = null;

    /**
     * Writes to standard error only while errorEnabled is set. v is shown in the line as the
     * calling class and may be null, in which case the class part is left out.
     */
    public static void logError(final Class v, String message) {
        if (errorEnabled) {
            writeLog(v, message, "ERROR", true, null);
        }
    }

    /**
     * Works like logError, and also prints the stack trace of t after the message line.
     */
    public static void logErrorWithException(final Class v, final String message, final Throwable t) {
        if (errorEnabled) {
            writeLog(v, message, "ERROR", true, t);
        }
    }

    /**
     * Writes to standard output, and only while infoEnabled is set.
     */
    public static void logInfo(final Class v, final String message) {
        if (infoEnabled) {
            writeLog(v, message, "INFO", false, null);
        }
    }


    /**
     * Writes to standard output, and only while debugEnabled is set.
     */
    public static void logDebug(final Class v, final String message) {
        if (debugEnabled) {
            writeLog(v, message, "DEBUG", false, null);
        }
    }

    /**
     * Builds the line as date, level, optional class and message. For example, the result can be
     * '05-03  02:07:09 ERROR  [ java.lang.String ]  : boom', and with a null class it is '05-03
     * 02:07:09 ERROR  : boom'. The 'hh' pattern gives a 12-hour clock with no AM/PM marker. A new
     * formatter is created on every call. printStackTrace always writes to standard error,
     * whatever isErr is.
     */
    private static void writeLog(final Class cz, final String message, final String lev, final boolean isErr, final Throwable t) {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM  hh:mm:ss");
        final Date dt = new Date();
        final long currentTime = dt.getTime();
        final String dateStr = sdf.format(currentTime);
        String className = "";
        if (cz != null) {
            className = " [ " + cz.getName() + " ] ";
        }
        if (isErr) {
            System.err.println(dateStr + " " + lev + " " + className + " : " + message);
        } else {
            System.out.println(dateStr + " " + lev + " " + className + " : " + message);
        }
        if (t != null) {
            t.printStackTrace();
        }
    }

    /**
     * parseArgs nulls out consumed entries in this same array, so getArgs called after parsing
     * returns the array with those slots set to null.
     */
    private static String[] args = null;

    public static String[] getArgs() {
        return args;
    }

    public static void setArgs(String[] args) {
        AppEnvironment.args = args;
    }

    private static boolean closeRequested = false;

    private static String projectPath = null;

    /**
     * Precondition: setArgs has been given a non-null array, otherwise reading args.length throws.
     * Options match case-insensitively with either a '-' or a '/' prefix. Null or empty entries
     * and unknown words are skipped and left in place.
     */
    public static void parseArgs() {

        int i = 0;
        while (i < args.length) {

            final String option = args[i++];
            if (option == null || option.length() <= 0) {
                // ignore
            } else {
                final String o = option.toLowerCase();

                if (o.equals("-close") || o.equals("/close")) {
                    closeRequested = true;
                } else if ((o.equals("-project") || o.equals("/project"))) {
                    // Nulls the option slot; i already points one past it.
                    args[i - 1] = null;
                    final String path;
                    // The value must be the next entry and must be non-empty. Otherwise an error
                    // is reported, and continue leaves i on that next entry, so the loop reads it
                    // as an option.
                    if (i < args.length && (args[i] != null) && (args[i].length() != 0)) {
                        path = args[i++];
                        args[i - 1] = null;
                    } else {
                        MidiTranslator.reportError("Missing parameter for argument " + option + ".");
                        continue;
                    }
                    // A path that does not exist is reported but leaves projectPath unchanged. An
                    // earlier valid -project value or the trailing-file rule below can still set
                    // it.
                    if (!new File(path).exists()) {
                        MidiTranslator.reportError("Project file given as argument not found: '" + path + "'");
                    } else {
                        projectPath = path;
                    }
                } else if ((o.equals("-debug") || o.equals("/debug"))) {
                    debugEnabled = true;
                    infoEnabled = true;
                    errorEnabled = true;
                } else if ((o.equals("-info") || o.equals("/info"))) {
                    args[i - 1] = null;
                    infoEnabled = true;
                    errorEnabled = true;
                } else if ((o.equals("-error") || o.equals("/error"))) {
                    args[i - 1] = null;
                    errorEnabled = true;
                }
            }
        }

        // check if a project file is the last command line parameter

        final String last;
        // A last entry with extension bmtp (any case) that exists on disk overrides any -project
        // value. For example, ['-info', 'a.bmtp'] sets projectPath to 'a.bmtp' when that file
        // exists. The null test is needed because that slot may already have been nulled above as
        // a consumed -project value.
        if (args.length > 0 && (last = args[args.length - 1]) != null && SwingUtils.getExtension(last).equalsIgnoreCase("bmtp") && new File(last).exists()) {
            projectPath = last;
            args[args.length - 1] = null;
        }

    }

    public static boolean isCloseRequested() {
        return closeRequested;
    }

    /**
     * True once parseArgs has accepted a project path, either from -project or from a trailing
     * bmtp file.
     */
    public static boolean hasProjectArg() {
        if (projectPath != null) {
            return true;
        } else {
            return false;
        }
    }

    public static String getProjectPath() {
        return projectPath;
    }

    public final static String lineSeparator = System.getProperty("line.separator");

    /**
     * Reads the system property mt.debug. Only the exact upper-case values DEBUG, INFO and ERROR
     * take effect, each enabling its level and the less verbose ones. It only ever turns flags on,
     * so combining it with parseArgs gives the union of both settings.
     */
    public static void readDebugProperty() {
        final String propVal = System.getProperty("mt.debug");
        if (propVal != null) {
            if (propVal.equals("DEBUG")) {
                debugEnabled = true;
                infoEnabled = true;
                errorEnabled = true;
            }
            if (propVal.equals("INFO")) {
                infoEnabled = true;
                errorEnabled = true;
            }
            if (propVal.equals("ERROR")) {
                errorEnabled = true;
            }
        }
    }

    /**
     * Matches the lower-cased os.name by prefix. For example, 'Windows 10' becomes WINDOWS and
     * 'SunOS' becomes SOLARIS; anything unmatched becomes UNKNOWN. The result is cached in osType,
     * so later calls skip the property lookup.
     */
    private static OsType detectOs() {
        if (osType == null) {
            final String osname = System.getProperty("os.name").toLowerCase();
            if (osname.startsWith("mac os x")) {
                osType = OsType.MAC_OS_X;
            } else if (osname.startsWith("windows")) {
                osType = OsType.WINDOWS;
            } else if (osname.startsWith("linux")) {
                osType = OsType.LINUX;
            } else if (osname.startsWith("solaris") || osname.startsWith("sunos")) {
                osType = OsType.SOLARIS;
            } else {
                osType = OsType.UNKNOWN;
            }
        }
        return osType;
    }

    public static boolean isMacOs() {
        if (detectOs() == OsType.MAC_OS_X) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWindows() {
        if (detectOs() == OsType.WINDOWS) {
            return true;
        } else {
            return false;
        }
    }

    // ************************ BEGIN BUILD MANAGER **************************

    private static String version = null;

    /**
     * The build number; loadBuildInfo sets it from the generated class or from the workspace
     * properties file.
     */
    private static String build = null;

    /**
     * Holds the edition string from BuildInfo or, in debug mode, the joined output lines of the
     * native check tool. It is empty when that tool fails.
     */
    private static String dllCheckOutput = null;

    /**
     * Loads build info on demand. If loading sets nothing, for example because the class is
     * missing outside debug mode, version stays null and every call runs loadBuildInfo again.
     */
    public static String getVersion() {
        if (version == null) {
            loadBuildInfo();
        }
        return version;
    }

    public static String getBuild() {
        if (build == null) {
            loadBuildInfo();
        }
        return build;
    }

    /**
     * Joins version and build with a dot; for example, '2.1' and '345' give '2.1.345'.
     */
    public static String getFullVersion() {
        if (version == null) {
            loadBuildInfo();
        }
        return version + "." + build;
    }

    /**
     * Returns the edition string, loading build info on demand in the same way as getVersion.
     */
    public static String getDllCheckOutput() {
        if (dllCheckOutput == null) {
            loadBuildInfo();
        }
        return dllCheckOutput;
    }

    /**
     * Trims surrounding whitespace and passes null through unchanged.
     */
    private static final String trimOrNull(final String s) {
        return s != null ? s.trim() : s;
    }

    /**
     * First instantiates the class named in clzName through the thread's context class loader and
     * copies its trimmed edition, build and version. When debugEnabled is set, the workspace path
     * then runs both when that class is missing and when it loaded, overwriting the three values.
     * An instantiation or access failure skips the workspace path and leaves the values as they
     * were.
     */
    private static void loadBuildInfo() {
        // read from generated buildinfo class
        BuildInfo buildInfo = null;
        boolean debug = false;
        String clzName = "com.selrimex.mt.swing.GenClassBuildNVersion";
        final ClassLoader clzloader = Thread.currentThread().getContextClassLoader();
        try {

            final Class clz = clzloader.loadClass(clzName);
            buildInfo = (BuildInfo) clz.newInstance();

            final String ss = buildInfo.getEdition();
            dllCheckOutput = trimOrNull(ss);
            build = trimOrNull(buildInfo.getBuild());
            version = trimOrNull(buildInfo.getVersion());

        } catch (final ClassNotFoundException e) {
            if (debugEnabled) {
                debug = true;
                dllCheckOutput = "";
            }
        } catch (final InstantiationException e) {
        } catch (final IllegalAccessException e) {
        }
        // A successfully loaded class does not suppress debug mode; with debugEnabled set, its
        // values are replaced below.
        if (debugEnabled && !debug && buildInfo != null) {
            debug = true;
        }
        if (debug) {
            // debug mode ? => extract from dlls
            String pathSep = "";
            String cmd = null;
            try {
                // get relative path between the current working directory and
                // the central "com.selrimex.mt.native" directory
                dllCheckOutput = "";
                // On Mac the tool and library paths are used as given, relative to the working
                // directory. Elsewhere the tool is looked for there first and then one directory
                // higher. pathSep records which location matched and is added to the start of the
                // command and to the properties path.
                if (isMacOs()) {
                    cmd = "../com.selrimex.mt.distribution/resources/dllCheck/dllCheck ../com.selrimex.mt.native/bin/mt/libmt_Debug_OSX.so";
                } else {
                    final String file = "../com.selrimex.mt.distribution/resources/dllCheck/dllCheck.exe";
                    if (!(new File(file).exists())) {
                        pathSep = "../";
                        if (!(new File(pathSep + file).exists())) {
                            // RuntimeException is unchecked, so the IOException and
                            // InterruptedException handlers below do not catch it. It leaves
                            // loadBuildInfo and reaches whichever getter triggered the load.
                            throw new RuntimeException("Error: development workspace not correctly set up.");
                        }
                    }
                    cmd = file + " ../com.selrimex.mt.native/bin/mt/mt_Debug_Win32.dll";
                }
                // Runtime.exec with a single string splits it at whitespace, so the tool path and
                // the library path become the program and its argument.
                final Process proc = Runtime.getRuntime().exec(pathSep + cmd);

                // pick up the control outputlines
                final BufferedReader in = new BufferedReader(new InputStreamReader(new BufferedInputStream(proc.getInputStream())));
                try {
                    String inputLine;
                    // Output lines are concatenated with no separator; for example, lines 'A' and
                    // 'B' give 'AB'. Standard output is read fully before waitFor is called.
                    while ((inputLine = in.readLine()) != null) {
                        dllCheckOutput = dllCheckOutput + inputLine;
                    }

                    // wait until end of native library test
                    final int exitVal = proc.waitFor();
                    // A non-zero exit code discards the collected output and leaves the edition
                    // empty.
                    if (exitVal != 0) {
                        logError(AppEnvironment.class, "Cannot execute dllCheck Output: " + dllCheckOutput);
                        dllCheckOutput = "";
                    }
                } finally {
                    // Closes the reader and the child's other two streams whether reading
                    // succeeded or threw.
                    in.close();
                    proc.getOutputStream().close();
                    proc.getErrorStream().close();
                }

            } catch (final IOException e) {
                logErrorWithException(AppEnvironment.class, "Cannot execute dllCheck Output: " + dllCheckOutput, e);
                dllCheckOutput = "";
            } catch (final InterruptedException e) {
                logErrorWithException(AppEnvironment.class, "Cannot execute dllCheck Output: " + dllCheckOutput, e);
                dllCheckOutput = "";
            }

            // load from properties file
            final Properties p = new Properties();
            // Uses the same pathSep prefix as the check tool, so both are found in the same
            // workspace layout.
            final String resName = pathSep + "../com.selrimex.mt.distribution/installer/mt/build_version.properties";
            try {
                final FileInputStream fis = new FileInputStream(resName);
                try {
                    p.load(fis);
                } finally {
                    fis.close();
                }

                // A missing key becomes '(unknown)'. If the file cannot be read at all, build and
                // version keep whatever the generated class supplied, or stay null.
                build = p.getProperty("Build");
                if (build == null) {
                    build = "(unknown)";
                }
                version = p.getProperty("Version");
                if (version == null) {
                    version = "(unknown)";
                }

            } catch (final IOException e1) {
                logError(AppEnvironment.class, "Cannot load properties file: " + resName);
            }
        }
    }

    // ************************ END BUILD MANAGER **************************

    private static String userDir = System.getProperty("user.dir");

    /**
     * Set from a system property. When it is null or empty, getExePath computes a fallback and
     * stores it here.
     */
    private static String exePath = System.getProperty("bome.exe");

    public static boolean enabled = true;

    public static String midiLabel = "MIDI";

    /**
     * Returns the parent directory of exePath if one is set, otherwise the working directory. It
     * does not call getExePath itself, so a fallback computed there only takes effect here if
     * getExePath ran first.
     */
    public static String getExeDir() {
        if (exePath != null && exePath.length() > 0) {
            return new File(exePath).getParent();
        }
        // fallback:
        return userDir;
    }

    /**
     * On Mac this is the doc folder inside the bundle; for example, an exe path of '/A/X.app'
     * gives '/A/X.app/Contents/Resources/doc' with the platform separator. Elsewhere it is the
     * executable directory itself.
     */
    public static String getDocDir() {
        if (isMacOs()) {
            final String mmt = isMacOs() ? (getExePath() + File.separator + "Contents" + File.separator + "Resources") : getExeDir();
            return mmt + File.separator + "doc";
        } else {
            return getExeDir();
        }
    }

    /**
     * Computes and caches a fallback when exePath is unset. On Mac it walks three parents up from
     * the javaroot property; for example, '/A/X.app/Contents/Resources/Java' yields '/A/X.app'.
     * Without javaroot, and on every other system, it builds a name inside the working directory
     * and logs a note at error level. The non-Mac fallback is joined with a backslash. Every call
     * logs the path at info level.
     */
    public static String getExePath() {
        if (exePath == null || exePath.length() == 0) {
            boolean logWarning = false;
            if (isMacOs()) {
                final String javaRoot;
                if ((javaRoot = System.getProperty("javaroot")) == null) {
                    final String mmt = "Acme's Midi Translator";
                    exePath = userDir + "/" + mmt + " " + MTHighLevel.getEdition() + ".app";
                    logWarning = true;
                } else {
                    final File file = new File(javaRoot);
                    exePath = file.getParentFile().getParentFile().getParentFile().getAbsolutePath();
                }
            } else {
                exePath = userDir + "\\" + "MidiTranslator" + ".exe";
                logWarning = true;
            }

            if (logWarning) {
                logError(AppEnvironment.class, "Note: using hard-coded .exe filename: " + exePath);
            }
        }

        logInfo(AppEnvironment.class, "Exe File:" + exePath);

        return exePath;
    }



    /**
     * Returns path unchanged if it names an existing file or directory, otherwise null.
     */
    private static String existingFileOrNull(final String path) {
        if (new File(path).exists()) {
            return path;
        }
        return null;
    }

    /**
     * Search order: the javaroot folder (Mac only), the working directory, then the native build
     * folder one and two levels above it. Returns the first existing path, or null. Example:
     * working dir '/w/app', release build, not Windows, third step gives
     * '/w/app/../com.selrimex.mt.native/bin/mt/libmt.so'.
     */
    public static String findNativeLibrary(final boolean debug) {
        final String workDir = System.getProperty("user.dir");

        final String separator = File.separator;

        final String relPath2DevLibs = separator + ".." + separator + "com.selrimex.mt.native" + separator + "bin" + separator + "mt";

        final boolean runOnMacOs = isMacOs();
        final boolean runOnWin = isWindows();
        detectOs();
        // Release Mac builds and all systems other than Mac and Windows use libmt.so. The debug
        // flag changes the name only on Mac and Windows.
        String nativeLibFileName = separator + "libmt.so";
        String dylibPath = null;

        if (runOnMacOs) {
            if (debug) {
                nativeLibFileName = separator + "libmt_Debug_OSX.so";
            }
        } else if (runOnWin) {
            if (debug) {
                nativeLibFileName = separator + "mt_Debug_Win32.dll";
            } else {
                nativeLibFileName = separator + "mt.dll";
            }
        }

        if (runOnMacOs) { // RUNNING ON MAC

            // SEARCHING FOR LIB IN MINIMAL JAVA
            final String java_root = System.getProperty("javaroot");
            if ((dylibPath = existingFileOrNull(java_root + nativeLibFileName)) != null) {
                return dylibPath;
            }
        }

        if ((dylibPath = existingFileOrNull(workDir + nativeLibFileName)) != null) {
            return dylibPath;
        }

        if ((dylibPath = existingFileOrNull(workDir + relPath2DevLibs + nativeLibFileName)) != null) {
            return dylibPath;
        }

        // Checks one directory above the previous candidate; for example,
        // '/w/app/../../com.selrimex.mt.native/bin/mt/libmt.so'.
        if ((dylibPath = existingFileOrNull(workDir + separator + ".." + relPath2DevLibs + nativeLibFileName)) != null) {
            return dylibPath;
        }

        return null;
    }

    /**
     * Paths that start with '/', so Class.getResource resolves them from the classpath root.
     * getIconPaths returns this array itself, not a copy.
     */
    private static final String[] iconPaths = { "/icons/icon16.png", "/icons/icon32.png", "/icons/icon48.png", "/icons/icon512.png", };

    public static String[] getIconPaths() {
        return iconPaths;
    }

    public static boolean hasOpenScreens() {
        return ScreenManager.hasScreens();
    }

}
