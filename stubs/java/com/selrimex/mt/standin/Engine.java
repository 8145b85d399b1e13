/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.devices.DeviceModel;
import com.selrimex.mt.standin.midi.MidiModel;
import com.selrimex.mt.standin.project.Project;
import com.selrimex.mt.standin.screens.ScreenModel;
import com.selrimex.mt.standin.tablet.TabletModel;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The one in-memory engine behind all stand-in natives. It exists from the first call on;
 * nCreate (MTHighLevel.create) hands it the program's path.
 * <p>
 * Identity: the stand-in names itself "MIDI translator", edition "Trial" (an unlicensed trial; the
 * splash shows the program's icon of that name); its web addresses lie under {@value #WEB_BASE}
 * (a reserved example domain: the stand-in has no web site). Files: the
 * settings folder is {@code <user.home>/.mt} (settings file {@code settings.ini}, log file
 * {@code log.txt}, default presets folder {@code Presets}); the installed presets folder is
 * {@code Presets} beside the program (its exe path), or in the working directory while that path
 * is unknown.
 * <p>
 * Model parts: the project (package project), MIDI ports, aliases and routes (midi.MidiModel),
 * screens, tablets, variables, the tray icon and the desktop integration. Parts other than the
 * presets and translators that the project file saves register with {@link #addProjectPart}.
 */
public final class Engine
{
	public static final String APP_BASE_NAME = "MIDI translator";
	public static final String EDITION = "Trial";
	public static final String WEB_BASE = "https://www.example.com/midi-translator/";
	public static final int TRIAL_MINUTES = 20;
	public static final int TRIAL_WARNING_MINUTES_BEFORE = 2;

	private static Engine instance;

	private final Events events = new Events();
	private final CommandLine commandLine = new CommandLine();
	private final NativeSettings settings = new NativeSettings();
	private final Licence licence = new Licence(TRIAL_MINUTES, TRIAL_WARNING_MINUTES_BEFORE);
	private final File settingsDir = new File(System.getProperty("user.home"), ".mt");
	private final Project project = new Project();
	private final MidiModel midi = new MidiModel(events, project);
	private final ScreenModel screens = new ScreenModel(events);
	private final TabletModel tablets = new TabletModel();
	private final DeviceModel devices = new DeviceModel();
	private final EventMonitor eventMonitor = new EventMonitor(events);
	private final Instances instances = new Instances(this);
	private final Variables variables = new Variables();
	private final Tray tray = new Tray(this);
	private final Desktop desktop = new Desktop();
	private final FileOpener fileOpener = new FileOpener(events);
	private final List<ProjectPart> projectParts = new ArrayList<>();

	private String exePath = "";
	private String version = "";
	private String signedHash = "";
	private String signedFile = "";
	private boolean initialized = false;
	private boolean started = false;
	private boolean processingEnabled = true;
	private boolean applicationActive = false;
	private boolean suppressKeyOutWhenActive = false;
	private boolean suppressKeyInWhenActive = false;
	private boolean windowHasUnsavedChanges = false;

	private Engine()
	{
		settings.addPart(tablets);
		settings.addPart(devices);
		addProjectPart(screens);
		addProjectPart(midi);
	}

	public static synchronized Engine get()
	{
		if (instance == null)
			instance = new Engine();
		return instance;
	}

	public Events getEvents()
	{
		return events;
	}

	public CommandLine getCommandLine()
	{
		return commandLine;
	}

	public Licence getLicence()
	{
		return licence;
	}

	public Project getProject()
	{
		return project;
	}

	public MidiModel getMidi()
	{
		return midi;
	}

	public Desktop getDesktop()
	{
		return desktop;
	}

	public FileOpener getFileOpener()
	{
		return fileOpener;
	}

	public Tray getTray()
	{
		return tray;
	}

	public Variables getVariables()
	{
		return variables;
	}

	public ScreenModel getScreens()
	{
		return screens;
	}

	public TabletModel getTablets()
	{
		return tablets;
	}

	public DeviceModel getDevices()
	{
		return devices;
	}

	public EventMonitor getEventMonitor()
	{
		return eventMonitor;
	}

	public Instances getInstances()
	{
		return instances;
	}

	/** The engine's own settings (its section of the settings file). */
	public NativeSettings getSettings()
	{
		return settings;
	}

	/** The program's file, as nCreate gave it ("" before). */
	public synchronized String getExePath()
	{
		return exePath;
	}

	/** Registers a part of the model that the project file saves, in a section of its own. */
	public synchronized void addProjectPart(ProjectPart part)
	{
		projectParts.add(part);
	}

	/** The registered project parts, in the order they registered. */
	public synchronized List<ProjectPart> getProjectParts()
	{
		return new ArrayList<>(projectParts);
	}

	// ---------------------------------------------------------------------------------------
	// lifecycle

	public synchronized void create(String exePath)
	{
		this.exePath = exePath == null ? "" : exePath;
	}

	/** Returns the MTHighLevel.InitResult ordinal: an unlicensed trial starts (OK). */
	public synchronized int init()
	{
		initialized = true;
		return Licence.INIT_OK;
	}

	public synchronized boolean isInitialized()
	{
		return initialized;
	}

	/** Starts the engine: processing runs and the trial clock starts. */
	public synchronized void start()
	{
		started = true;
		licence.startTrial(this);
		events.post(Events.MTMASTER, "", Events.MASTER_STARTED);
		events.log(Events.LOG_ENGINE, "Engine started (stand-in core, trial of " + licence.getTrialMinutes() + " minutes).", 0, 0, 0);
	}

	public synchronized boolean isStarted()
	{
		return started;
	}

	/** Ends the engine (MTHighLevel.delete): the trial clock stops, queued events are dropped. */
	public synchronized void delete()
	{
		licence.stopClock();
		instances.close();
		started = false;
		events.clear();
	}

	// ---------------------------------------------------------------------------------------
	// engine-wide switches

	/** Enabling has no effect once the trial is over. */
	public synchronized void setProcessingEnabled(boolean enable)
	{
		if (enable && licence.isTrialOver())
			return;
		if (enable != processingEnabled)
			events.log(Events.LOG_ENGINE, enable ? "Processing enabled." : "Processing disabled.", 0, 0, 0);
		processingEnabled = enable;
	}

	public synchronized boolean isProcessingEnabled()
	{
		return processingEnabled && !licence.isTrialOver();
	}

	/** Stops processing and says why in the engine log. */
	public synchronized void stopProcessing(String reason)
	{
		processingEnabled = false;
		events.log(Events.LOG_ENGINE, reason, 0, 0, 0);
	}

	/**
	 * Panic: the engine stops processing (no MIDI output is open in the stand-in, so there are no
	 * notes to silence); processing is enabled again with setEngineEnabled(true).
	 */
	public synchronized void panic()
	{
		stopProcessing("Panic: processing stopped.");
	}

	public synchronized void setApplicationActive(boolean active)
	{
		applicationActive = active;
	}

	public synchronized boolean isApplicationActive()
	{
		return applicationActive;
	}

	/** Whether outgoing key strokes are dropped while the program's window is active. */
	public synchronized void setSuppressKeyOutWhenActive(boolean enable)
	{
		suppressKeyOutWhenActive = enable;
	}

	/** Whether incoming key strokes are ignored while the program's window is active. */
	public synchronized void setSuppressKeyInWhenActive(boolean enable)
	{
		suppressKeyInWhenActive = enable;
	}

	/**
	 * Marks the program's window as holding unsaved changes or not (a macOS core shows the mark
	 * in the window's close button; there is no such mark here, the engine keeps it). Returns
	 * true: the mark is set.
	 */
	public synchronized boolean setWindowHasUnsavedChanges(boolean unsaved)
	{
		windowHasUnsavedChanges = unsaved;
		return true;
	}

	// ---------------------------------------------------------------------------------------
	// identity

	public synchronized void setVersion(String version)
	{
		this.version = version == null ? "" : version;
	}

	public synchronized void setSignedHashAndFile(String hash, String file)
	{
		signedHash = hash == null ? "" : hash;
		signedFile = file == null ? "" : file;
	}

	public String getAppBaseName()
	{
		return APP_BASE_NAME;
	}

	public String getEdition()
	{
		return EDITION;
	}

	public String getAppNameWithEdition()
	{
		return getAppBaseName() + " " + getEdition();
	}

	public synchronized String getAppFullName()
	{
		return version.isEmpty() ? getAppNameWithEdition() : getAppNameWithEdition() + " " + version;
	}

	public String getCopyrightNotice()
	{
		return "The native core of this build is a stand-in, not the original core.";
	}

	/** The action types (TTransType indices) the engine handles as incoming triggers. */
	public int[] getIncomingActionTypes()
	{
		return indices(TTransType.ttMidi, TTransType.ttKey, TTransType.ttTimer, TTransType.ttPreset,
			TTransType.ttDisablePreset, TTransType.ttNone, TTransType.ttTablet, TTransType.ttSerialPort);
	}

	/**
	 * The action types the engine carries out as outgoing actions (window messages and images are
	 * a Windows core's; AppleScript actions are kept, not run).
	 */
	public int[] getOutgoingActionTypes()
	{
		return indices(TTransType.ttMidi, TTransType.ttKey, TTransType.ttMouse, TTransType.ttTimer,
			TTransType.ttPreset, TTransType.ttDisablePreset, TTransType.ttNone, TTransType.ttExecuteFile,
			TTransType.ttTablet, TTransType.ttScreen, TTransType.ttAppleScript, TTransType.ttSerialPort);
	}

	private static int[] indices(TTransType... types)
	{
		int[] result = new int[types.length];
		for (int i = 0; i < types.length; i++)
			result[i] = types[i].getNativeIndex();
		return result;
	}

	/** A page under the stand-in's web base; "" is the base itself. */
	public String getURL(String page)
	{
		return WEB_BASE + page;
	}

	/** getVersionFlags: no beta, RC, alpha or demo-only bit; licence keys are taken (and refused). */
	public int getVersionFlags()
	{
		return Licence.FLAG_ACCEPTS_LICENSE_KEYS;
	}

	/** Not a beta (no flag 1): no beta expiry, a negative count. */
	public int getBetaDaysLeft()
	{
		return -1;
	}

	public String getBetaExpirationDate()
	{
		return "";
	}

	/** The stand-in is a release build. */
	public boolean isDebugBuild()
	{
		return false;
	}

	// ---------------------------------------------------------------------------------------
	// folders and files

	public String getSettingsDir()
	{
		return settingsDir.getPath();
	}

	public String getSettingsFile()
	{
		return new File(settingsDir, "settings.ini").getPath();
	}

	public String getDefaultPresetsDir()
	{
		return new File(settingsDir, "Presets").getPath();
	}

	public synchronized String getInstalledPresetsDir()
	{
		File base = exePath.isEmpty() ? new File(System.getProperty("user.dir")) : new File(exePath).getAbsoluteFile().getParentFile();
		return new File(base, "Presets").getPath();
	}

	/** Appends a time-stamped line to the log file in the settings folder. */
	public synchronized void logToFile(String line)
	{
		try
		{
			Files.createDirectories(settingsDir.toPath());
			String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + line + System.lineSeparator();
			Files.write(new File(settingsDir, "log.txt").toPath(), text.getBytes(Charset.defaultCharset()),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	// ---------------------------------------------------------------------------------------
	// command line

	public void parseCommandLine()
	{
		commandLine.parse();
		instances.check(commandLine.getArgs());
		events.post(Events.MTMASTER, "", Events.MASTER_COMMAND_LINE_PARSED);
	}

	// ---------------------------------------------------------------------------------------
	// settings (the engine's own section of the settings file)

	/** Reads the engine's settings from the settings file; false if it can't be read. */
	public boolean readSettings()
	{
		boolean read = settings.read(new File(getSettingsFile()));
		if (read)
			events.post(Events.MTMASTER, "", Events.MASTER_SETTINGS_LOADED);
		return read;
	}

	/**
	 * Writes the engine's settings into the settings file; false if it can't be written. The
	 * stand-in has no file dialog, so it always writes to the settings file.
	 */
	public boolean saveSettings()
	{
		boolean written = settings.write(new File(getSettingsFile()));
		if (written)
			events.post(Events.MTMASTER, "", Events.MASTER_SETTINGS_SAVED);
		return written;
	}

	public void importSettings(String filename)
	{
		settings.read(new File(filename));
	}

	public void exportSettings(String filename)
	{
		settings.write(new File(filename));
	}
}
