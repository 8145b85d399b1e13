/*
 * Entry point and central singleton of a Swing desktop application backed by a native library.
 * main adjusts key bindings and the look and feel, then hands startup to the event thread through
 * StartupTask. The static helpers loadLibrary, createComponents and startComponents are meant to
 * run in that order, and shutdown undoes what startComponents registered. showErrorDetails and
 * showFatalError route every error either into a lazily created log window or into a dialog
 * followed by exit. The shared lock guards the splash window and the preset flags, so
 * onSplashClosed can start the first-run tasks in performStartupTasks only once.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.screens.ScreenAction;
import com.selrimex.mt.swing.actions.ActionManager;
import com.selrimex.mt.swing.dialogs.DialogHelper;
import com.selrimex.mt.swing.dialogs.DialogType;
import com.selrimex.mt.swing.dialogs.PurchaseReminderDialog;
import com.selrimex.mt.swing.dialog.BaseDialog;
import com.selrimex.mt.swing.dialog.ErrorDialog;
import com.selrimex.mt.swing.listeners.GuiEventPoller;
import com.selrimex.mt.swing.lookAndFeel.AppTheme;
import com.selrimex.mt.swing.mac.MacApplicationHandler;
import com.selrimex.mt.swing.monitor.DeferredMidiSender;
import com.selrimex.mt.swing.monitor.DeviceListCache;
import com.selrimex.mt.swing.monitor.LicenseWatcher;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.ports.SettingsManager;
import com.selrimex.mt.ini.IniFile;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Acts as the splash window's close listener, so closing the splash is what starts the deferred
 * first-run tasks.
 */
public class MidiTranslator implements SplashCloseListener {
	/**
	 * Stays null until the first getInstance call; isInstanceCreated and showFatalError test it so
	 * they don't create the singleton as a side effect.
	 */
	static MidiTranslator instance;
	MainWindow mainWindow = null;
	/**
	 * Every read and write of splashWindow, presetsRequested and presetsInstalled in this class
	 * happens while holding this lock.
	 */
	protected static Object lock = new Object();
	static SplashWindow splashWindow = null;
	static String libraryPath;
	private static ErrorDialog logWindow = null;
	public static boolean ready = false;
	/**
	 * Both helpers stay null until createComponents runs; shutdown checks them for null so it also
	 * works after a startup that failed partway.
	 */
	DeferredMidiSender actionHandler;
	LicenseWatcher eventListener;
	/**
	 * onSplashClosed runs performStartupTasks only when requested is true and installed is still
	 * false, and it sets installed under the lock, so that path runs the tasks at most once.
	 */
	protected static boolean presetsRequested = false;
	protected static boolean presetsInstalled = false;

	public static MidiTranslator getInstance() {
		if (instance == null) {
			instance = new MidiTranslator();
		}
		return instance;
	}

	public static boolean isInstanceCreated() {
		if (instance != null)
			return true;
		return false;
	}

	private MidiTranslator() {
	}

	/**
	 * Undoes startComponents: it releases actions, stops screen events and the sender, unregisters
	 * both poller listeners, cancels any running monitor task and releases the action log window.
	 * The null checks let it run safely after a startup that stopped partway.
	 */
	public final void shutdown() {
		if (mainWindow != null)
			mainWindow.releaseActions();
		ScreenAction.stopEvents();
		if (actionHandler != null)
			actionHandler.stop();
		// Checks isInstantiated first so that shutdown never creates the device cache just to
		// unregister it.
		if (DeviceListCache.isInstantiated()) {
			DeviceListCache deviceList = DeviceListCache.getInstance();
			GuiEventPoller.getInstance().removeTriggerListener(deviceList);
		}
		if (this.eventListener != null) {
			LicenseWatcher listener = this.eventListener;
			GuiEventPoller.getInstance().removeLogListener(listener);
		}
		if (ActionManager.getEventMonitor().getRunningTask() != null) {
			ActionManager.getEventMonitor().getRunningTask().cancel();
		}
		if (ActionManager.getLogWindow() != null) {
			ActionManager.getLogWindow().release();
		}
		// The poller is reset last, after both of its listeners have been removed.
		GuiEventPoller.reset();
	}

	/**
	 * Stores the found path in libraryPath as a side effect. It returns false only when no library
	 * file is found; a file that fails to load throws UnsatisfiedLinkError, which goes up to
	 * loadLibrary.
	 */
	private static boolean loadNativeLibrary(boolean debug) {
		if ((libraryPath = AppEnvironment.findNativeLibrary(debug)) != null) {
			System.load(libraryPath);
			return true;
		}
		return false;
	}

	/**
	 * A value of "64" shows a dialog and exits with status -1. Any other number, such as "32",
	 * falls to the default branch and startup continues. A missing property skips the check, and a
	 * non-numeric value only prints a stack trace.
	 */
	public static void checkArchitecture() {
		String m = null;

		if ((m = System.getProperty("sun.arch.data.model")) != null) {
			try {
				int i = Integer.valueOf(m).intValue();
				switch (i) {
				case 64:
					DialogHelper
							.getInstance()
							.showDialog(
									DialogType.undefinedExceptionInfo,
									"You are running Java with 64 bit. Please change to 32 bit and try again!");
					System.exit(-1);
					break;

				default: // Everything ok!
					break;
				}
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
	}

	/**
	 * Any failure is reported in the log window under code "002" and then rethrown, wrapped, so
	 * the caller can stop startup.
	 */
	static MTHighLevel.InitResult initNative() throws Exception {
		try {
			return MTHighLevel.init();  // call it to init the app
		} catch (Exception e) {
				showErrorDetails("002",
						"Cannot initialize native library. Please reinstall Midi Translator.", e);
				throw new Exception("Error starting Midi Translator.", e);
		}
	}

	public final boolean isMainWindowCreated() {
		if (this.mainWindow != null)
			return true;
		return false;
	}

	/**
	 * initialize runs once, right after construction, so every caller gets a window that is
	 * already initialized.
	 */
	final MainWindow ensureMainWindow() {
		if (mainWindow == null) {
			mainWindow = new MainWindow();
			mainWindow.initialize();
		}
		return mainWindow;
	}

	/**
	 * Creates the singleton and the window if they don't exist yet.
	 */
	public static MainWindow getMainWindow() {
		return getInstance().ensureMainWindow();
	}

	public static boolean isLogWindowCreated() {
		if (logWindow != null)
			return true;
		return false;
	}

	public static ErrorDialog getLogWindow() {
		if (logWindow == null)
			logWindow = new ErrorDialog();
		return logWindow;
	}

	public static void showError(String message) {
		showErrorDetails(null, message, null);
	}

	public static void showErrorWithCode(String code, String message) {
		showErrorDetails(code, message, null);
	}

	public static void showExceptionWithCode(String code, Throwable exception) {
		showErrorDetails(code, null, exception);
	}


	/**
	 * First makes the log window visible. If it is not shown, it is shown; if it was asked to be
	 * visible, it is brought to the front; otherwise its panel is selected in the main window's
	 * tab pane. Any failure here, including one inside this logic, goes to stderr, so reporting an
	 * error never throws back to the caller.
	 */
	public static void showErrorDetails(String code, String message, Throwable exception) {
		try {
			if (AppEnvironment.debugEnabled && exception != null)
				exception.printStackTrace();
			if (!getLogWindow().isShown())
				getLogWindow().setShown(true);
			else if (getLogWindow().isVisibleRequested())
				getLogWindow().toFront();
			else {
				EditorTabPane tabPane = getInstance().ensureMainWindow().getLeftPanel().getScrollPane();
				tabPane.setSelectedComponent(getLogWindow().getPanel());
			}
			if (message == null)
				message = "";
			// haveMessage records whether the caller passed any text before the "Error" prefix is
			// added.
			boolean haveMessage = message.length() > 0 ? true : false;
			if (code != null && code.length() > 0)
				message = "Error(" + code + "): " + message;
			else
				message = "Error: " + message;
			if (exception != null) {
				String s = exception.getLocalizedMessage();
				String t = exception.getClass().getSimpleName();
				// An exception with no text adds its class name, unless the class is plain
				// Exception. For example: "Error(012):  (NullPointerException)".
				if (s == null || s.length() <= 0) {
					if (!t.equals("Exception")) {
						getLogWindow().addMessage(message + " (" + t + ")");
					} else
						getLogWindow().addMessage(message);
					return;
				}
				// A one-word text gets the class name put in front, so "nofile" from an
				// IOException becomes "IOException:nofile".
				if (s.indexOf(' ') < 0)
					s = t + ":" + s;
				// With caller text there are two lines, the second indented by two spaces. Without
				// caller text, code "012" and "disk full" give the single line "Error(012): disk
				// full".
				if (haveMessage) {
					getLogWindow().addMessage(message);
					getLogWindow().addMessage("  " + s);
				} else
					getLogWindow().addMessage(message + s);
				return;
			}

			if (haveMessage) {
				getLogWindow().addMessage(message);
			} else {
				// With no text and no exception, this logs "Error:  (unknown error)".
				getLogWindow().addMessage(message + " (unknown error)");
			}
		} catch (Throwable t) {
			System.err.println("Error displaying error message!");
			t.printStackTrace();
		}
	}

	/**
	 * Closes the splash first, then hides the main window and both log windows so that the dialog
	 * stands alone. After the user closes the dialog it logs and exits with status 1. If t is
	 * null, the dialog is shown with null text.
	 */
	public static void showFatalError(Throwable t) {
		closeSession();
		if (AppEnvironment.debugEnabled && t != null)
			t.printStackTrace();
		if (instance != null && instance.isMainWindowCreated())
			getInstance().ensureMainWindow().setVisible(false);
		if (logWindow != null)
			logWindow.setVisible(false);
		if (ActionManager.isLogWindowOpen())
			ActionManager.getLogWindow().setVisible(false);
		String text = t != null ? t.getLocalizedMessage() : null;
		if (t != null) {
			// Unlike showErrorDetails, a one-word message gets ": " with a space, so "x" from
			// IllegalStateException becomes "IllegalStateException: x".
			if (text == null || text.length() == 0)
				text = t.getClass().getSimpleName();
			else if (text.indexOf(' ') < 0)
				text = t.getClass().getSimpleName() + ": " + text;
		}
		DialogHelper.getInstance().showDialog(DialogType.undefinedExceptionInfo, text);
		// A failure while logging is ignored so that System.exit is always reached.
		try {
			AppEnvironment.logError(null, MTHighLevel.getAppFullName() + " error exit.");
		} catch (Throwable t2) {
		}
		System.exit(1);
	}

	public static void closeSession() {
		// Detaching, closing and clearing all happen under the lock, so onSplashClosed sees either
		// the old splash or null, never a half-closed state.
		synchronized (lock) {
			if (splashWindow != null) {
				splashWindow.removeCloseListener(getInstance());
				splashWindow.close();
				splashWindow = null;
			}
		}
	}

	public final void addTab(BaseDialog dialog) {
		EditorTabPane tabPane = ensureMainWindow().getLeftPanel().getScrollPane();
		tabPane.addTab(dialog);
	}

	/**
	 * Does nothing if the dialog's panel is not a tab, since indexOfComponent then returns -1.
	 */
	public final void selectTab(BaseDialog dialog) {
		EditorTabPane tabPane = ensureMainWindow().getLeftPanel().getScrollPane();
		int n;
		if ((n = tabPane.indexOfComponent(dialog.getPanel())) >= 0) {
			tabPane.setSelectedIndex(n);
		}
	}

	public final void onSplashClosed() {
		boolean doInit = false;

		// The decision is made under the lock, but the tasks run outside it, because they can open
		// modal dialogs that would otherwise keep the lock held while waiting for the user.
		synchronized (lock) {
			if (splashWindow != null) {
				splashWindow.removeCloseListener(this);
			}
			splashWindow = null;
			if (!presetsInstalled && presetsRequested) {
				presetsInstalled = true;
				doInit = true;
			}
		}
		if (doInit)
			MidiTranslator.performStartupTasks();
	}

	protected static void performStartupTasks() {
		try {
			// An empty setting falls back to the native default presets directory.
			String dir = SettingsManager.getInstance().getString(SettingKey.keyCurrentPresetInstallDir);
			if (dir.length() == 0)
				dir = MTHighLevel.getDefaultPresetsDir();
			File presetsDir = new File(dir);
			if (!presetsDir.exists()) {
				try {
					// A failure to create the directory is ignored; the copy below then reports
					// its own error.
					IniFile.createDirectory(presetsDir);
				} catch (IOException x) {
				}
			}
			// The last project directory defaults to the presets directory only when it has never
			// been set.
			if (SettingsManager.getInstance().getString(SettingKey.keyLastProjectDir).length() == 0)
				SettingsManager.getInstance().setString(SettingKey.keyLastProjectDir, presetsDir.getAbsolutePath());
			if (!AppEnvironment.debugEnabled) {
				String curr = AppEnvironment.getFullVersion();
				// Examples are copied again whenever the saved version differs from the running
				// one, so each new version installs them once; debug runs skip this step.
				if (!curr.equals(SettingsManager.getInstance().getString(SettingKey.keyCurrentPresetInstallVersion))) {
					File src = new File(MTHighLevel.getInstalledPresetsDir());
					if (!src.exists()) {
						showErrorDetails(null, "Example project files do not exist. Please reinstall " + MTHighLevel.getAppFullName() +" to fix this issue",
								null);
					} else {
						// The version is saved before copying, so a copy that fails is not tried
						// again on later starts of the same version.
						SettingsManager.getInstance().setString(SettingKey.keyCurrentPresetInstallVersion, curr);
						try {
							IniFile.copyDirectory(src, presetsDir);
							DialogHelper.showInformation("Example project files have been installed in:<br>" + presetsDir);
						} catch (IOException x) {
							showErrorDetails(null, "Error installing example project files to " + presetsDir +".", null);
						}
						if (AppEnvironment.isWindows()) {
							// desktop.ini gives the folder holding the presets the application icon in Explorer
							File app = new File(AppEnvironment.getExePath());
							File parent = app.getParentFile();
							File iconFile = new File(parent, "icon.ico");
							// desktop.ini goes into the parent of the presets directory, using
							// icon.ico from the executable's directory, and only when both exist.
							parent = presetsDir.getParentFile();
							File presets = new File(parent, "desktop.ini");
							if (iconFile.exists() && parent.exists()) {
								try {
									OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(presets),
											"US-ASCII");
									PrintWriter out = new PrintWriter(writer);
									out.println("[.ShellClassInfo]");
									out.println("IconFile=" + iconFile.getAbsolutePath());
									out.println("IconIndex=0");
									out.close();
									// Windows Explorer reads desktop.ini only for folders that
									// have the read-only or system attribute, so the parent is
									// marked read-only.
									parent.setReadOnly();
								} catch (Exception e) {
									AppEnvironment.logDebug(MidiTranslator.class,"writing desktop.ini: " + e.getClass().getSimpleName() + ": " + e.getLocalizedMessage());
								}
							}
						}
					}
				}
			}
			String licenseMessage = "";
			int days;
			// A negative day count skips the notice. A value of 1 reads "tomorrow", and 5 reads
			// "in 5 days  (date).", so 0 gives "in 0 days".
			if (MTHighLevel.isBeta() && (days = MTHighLevel.getBetaDaysLeft()) >= 0) {
				String type;
				if (MTHighLevel.isRC())
					type = "a release candidate (RC)";
				else if (MTHighLevel.isAlpha())
					type = "an early alpha version";
				else
					type = "a beta version";
				String expires;
				if (days == 1)
					expires = "tomorrow";
				else
					expires = "in " +days+" days";
				expires += "  ("+MTHighLevel.getBetaExpirationDate()+").";
				licenseMessage = "This is "+type+" which will expire "+expires;
			}
			if (MTHighLevel.isAcceptingLicenseKeys() &&
				(days = MTHighLevel.getLicenseDaysLeft()) >= 0) {
				String expires;
				if (days == 1)
					expires = "tomorrow";
				else
					expires = "in " +days+" days";
				expires += "  (" + MTHighLevel.getLicenseExpirationDate()+").";
				// When both a beta notice and a license notice apply, they are joined with an HTML
				// line break and shown in one dialog.
				if (licenseMessage.length() > 0)
					licenseMessage += "<br>";
				licenseMessage += "This a limited license key, it will expire "+expires;
			}
			if (licenseMessage.length() > 0)
				DialogHelper.showInformation(licenseMessage);
			// The modal dialog blocks until the user closes it, and is then disposed.
			if (MTHighLevel.isDemoMode()) {
				PurchaseReminderDialog dlg = new PurchaseReminderDialog(MidiTranslator.getInstance().ensureMainWindow(), true);
				dlg.setModal(true);
				dlg.setVisible(true);
				dlg.dispose();
			}
		} catch (Error e) {
			showFatalError(e);
		} catch (Throwable t) {
			showErrorDetails("012", null, t);
		}
	}

	public static void main(String[] args) {
		try {
			Toolkit.getDefaultToolkit().setDynamicLayout(true);
			System.setProperty("sun.awt.noerasebackground", "true");
			AppEnvironment.readDebugProperty();
			AppEnvironment.logInfo(null, "Tonewerk's Midi Translator start.");
			// On macOS the text field and text area bindings are replaced with Command-key (meta)
			// versions. Setting keyBindings to null removes the look and feel's own bindings, so
			// only these maps apply.
			if (AppEnvironment.isMacOs()) {
				javax.swing.UIDefaults.LazyInputMap textInputMap = new javax.swing.UIDefaults.LazyInputMap(new Object[] {
						"meta C", "copy-to-clipboard", "meta V", "paste-from-clipboard", "meta X", "cut-to-clipboard",
						"meta A", "select-all", "COPY", "copy-to-clipboard", "PASTE", "paste-from-clipboard", "CUT",
						"cut-to-clipboard", "RIGHT", "caret-forward", "LEFT", "caret-backward", "UP", "caret-up",
						"DOWN", "caret-down", "shift LEFT", "selection-backward", "shift KP_LEFT",
						"selection-backward", "shift RIGHT", "selection-forward", "shift KP_RIGHT", "selection-forward",
						"alt LEFT", "caret-previous-word", "alt KP_LEFT", "caret-previous-word", "alt RIGHT",
						"caret-next-word", "alt KP_RIGHT", "caret-next-word", "alt shift LEFT",
						"selection-previous-word", "alt shift KP_LEFT", "selection-previous-word", "alt shift RIGHT",
						"selection-next-word", "alt shift KP_RIGHT", "selection-next-word", "HOME", "caret-begin-line",
						"meta LEFT", "caret-begin-line", "END", "caret-end-line", "meta RIGHT", "caret-end-line",
						"shift HOME", "selection-begin-line", "meta shift LEFT", "selection-begin-line",
						"meta shift RIGHT", "selection-end-line", "shift END", "selection-end-line", "DELETE",
						"delete-next", "KP_RIGHT", "caret-forward", "KP_LEFT", "caret-backward", "meta shift A",
						"unselect", "control shift O", "toggle-componentOrientation", "controlBackground shift O",
						"toggle-componentOrientation", "BACK_SPACE", "delete-previous", "KP_UP", "caret-up", "KP_DOWN",
						"caret-down", "shift UP", "selection-up", "shift KP_UP", "selection-up", "shift DOWN",
						"selection-down", "shift KP_DOWN", "selection-down", "alt UP", "caret-begin-line", "alt KP_UP",
						"caret-begin-line", "ctrl LEFT", "caret-begin-line", "ctrl KP_LEFT", "caret-begin-line",
						"meta KP_LEFT", "caret-begin-line", "alt DOWN", "caret-end-line", "alt KP_DOWN",
						"caret-end-line", "ctrl RIGHT", "caret-end-line", "ctrl KP_RIGHT", "caret-end-line",
						"meta KP_RIGHT", "caret-end-line", "ctrl shift LEFT", "selection-begin-line",
						"ctrl shift KP_LEFT", "selection-begin-line", "meta shift KP_LEFT", "selection-begin-line",
						"ctrl shift RIGHT", "selection-end-line", "ctrl shift KP_RIGHT", "selection-end-line",
						"meta shift KP_RIGHT", "selection-end-line", "meta UP", "caret-begin", "meta KP_UP",
						"caret-begin", "meta DOWN", "caret-end", "meta KP_DOWN", "caret-end", "ENTER",
						"notify-field-accept" });

				javax.swing.UIDefaults.LazyInputMap textAreaMap = new javax.swing.UIDefaults.LazyInputMap(
						new Object[] { "meta C", "copy-to-clipboard", "meta V", "paste-from-clipboard", "meta X",
								"cut-to-clipboard", "meta A", "select-all", "COPY", "copy-to-clipboard", "PASTE",
								"paste-from-clipboard", "CUT", "cut-to-clipboard", "RIGHT", "caret-forward",
								"LEFT", "caret-backward", "UP", "caret-up", "DOWN", "caret-down", "shift LEFT",
								"selection-backward", "shift KP_LEFT", "selection-backward", "shift RIGHT",
								"selection-forward", "shift KP_RIGHT", "selection-forward", "alt LEFT",
								"caret-previous-word", "alt KP_LEFT", "caret-previous-word", "alt RIGHT",
								"caret-next-word", "alt KP_RIGHT", "caret-next-word", "alt shift LEFT",
								"selection-previous-word", "alt shift KP_LEFT", "selection-previous-word",
								"alt shift RIGHT", "selection-next-word", "alt shift KP_RIGHT",
								"selection-next-word", "HOME", "caret-begin-line", "meta LEFT", "caret-begin-line",
								"END", "caret-end-line", "meta RIGHT", "caret-end-line", "shift HOME",
								"selection-begin-line", "meta shift LEFT", "selection-begin-line",
								"meta shift RIGHT", "selection-end-line", "shift END", "selection-end-line",
								"DELETE", "delete-next", "KP_RIGHT", "caret-forward", "KP_LEFT", "caret-backward",
								"meta shift A", "unselect", "control shift O", "toggle-componentOrientation",
								"controlBackground shift O", "toggle-componentOrientation", "shift ENTER",
								"insert-break", "alt ENTER", "insert-break", "ENTER", "insert-break", "TAB",
								"insert-tab", "BACK_SPACE", "delete-previous", "PAGE_UP", "page-up", "PAGE_DOWN",
								"page-down", "shift PAGE_UP", "selection-page-up", "shift PAGE_DOWN",
								"selection-page-down", "ctrl shift PAGE_UP", "selection-page-left",
								"ctrl shift PAGE_DOWN", "selection-page-right", "KP_UP", "caret-up", "KP_DOWN",
								"caret-down", "shift UP", "selection-up", "shift KP_UP", "selection-up",
								"shift DOWN", "selection-down", "shift KP_DOWN", "selection-down", "alt UP",
								"caret-begin-line", "alt KP_UP", "caret-begin-line", "ctrl LEFT",
								"caret-begin-line", "ctrl KP_LEFT", "caret-begin-line", "meta KP_LEFT",
								"caret-begin-line", "alt DOWN", "caret-end-line", "alt KP_DOWN", "caret-end-line",
								"ctrl RIGHT", "caret-end-line", "ctrl KP_RIGHT", "caret-end-line", "meta KP_RIGHT",
								"caret-end-line", "ctrl shift LEFT", "selection-begin-line", "ctrl shift KP_LEFT",
								"selection-begin-line", "meta shift KP_LEFT", "selection-begin-line",
								"ctrl shift RIGHT", "selection-end-line", "ctrl shift KP_RIGHT",
								"selection-end-line", "meta shift KP_RIGHT", "selection-end-line", "meta UP",
								"caret-begin", "meta KP_UP", "caret-begin", "meta DOWN", "caret-end",
								"meta KP_DOWN", "caret-end" });
				UIManager.put("TextField.focusInputMap", textInputMap);
				UIManager.put("TextField.keyBindings", null);
				UIManager.put("TextArea.focusInputMap", textAreaMap);
				UIManager.put("TextArea.keyBindings", null);
			}
			// Removing F6 and F8 from the split pane's inherited input map stops split panes from
			// taking those keys for focus switching and divider resizing.
			javax.swing.InputMap im = (javax.swing.InputMap) UIManager.get("SplitPane.ancestorInputMap");
			if (im != null) {
				javax.swing.KeyStroke f6 = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F6, 0);
				javax.swing.KeyStroke f8 = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F8, 0);
				im.remove(f6);
				im.remove(f8);
				UIManager.put("SplitPane.ancestorInputMap", im);
			}
			HashMap<Object, Object> deferredDefaults = new HashMap<Object, Object>(10);
			// The system look and feel is installed only to read its MenuBarUI, which is written
			// back after Metal is installed, so the screen menu bar keeps the native rendering.
			if (AppEnvironment.isMacOs()) {
				System.setProperty("apple.laf.useScreenMenuBar", "true");
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				String key = "MenuBarUI";
				deferredDefaults.put(key, UIManager.getString(key));
			}
			// The theme has to be set before Metal is installed, because Metal reads the current
			// theme at that point.
			MetalLookAndFeel.setCurrentTheme(new AppTheme());
			UIManager.setLookAndFeel(new MetalLookAndFeel());
			for (Iterator<Map.Entry<Object, Object>> it = deferredDefaults.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Object, Object> e = it.next();
				UIManager.put(e.getKey(), e.getValue());
			}
			AppEnvironment.setArgs(args);
			AppEnvironment.parseArgs();
			// The rest of startup runs later on the event dispatch thread.
			javax.swing.SwingUtilities.invokeLater(new StartupTask());
		} catch (Throwable e) {
			showFatalError(e);
		}
	}

	/**
	 * Loads the library matching the debug setting first, then the other one. For example, with
	 * debug off and only the debug build present, the second call succeeds and logs "Note: using
	 * debug library.". If neither loads, an UnsatisfiedLinkError is logged and rethrown.
	 */
	static void loadLibrary(MidiTranslator translator) {
		try {
			// try the library matching the debug setting first, then the other one
			if (!loadNativeLibrary(AppEnvironment.debugEnabled)) {
				if (!loadNativeLibrary(!AppEnvironment.debugEnabled)) {
					throw new UnsatisfiedLinkError("library not found" + (AppEnvironment.debugEnabled ? " (debug)" : ""));
				}
				AppEnvironment.logInfo(translator.getClass(), "Note: using " + (AppEnvironment.debugEnabled ? "release" : "debug") + " library.");
			}
		} catch (UnsatisfiedLinkError e) {
			AppEnvironment.logException(translator.getClass(), "Cannot load dll", e);
			throw e;
		}
	}

	static Runnable createInitStageTask() {
		return new InitStageTask();
	}

	/**
	 * Must run before startComponents, which calls begin on actionHandler without checking for
	 * null.
	 */
	static void createComponents(MidiTranslator translator) {
		translator.ensureMainWindow();
		translator.actionHandler = new DeferredMidiSender();
		translator.eventListener = new LicenseWatcher();
		if (AppEnvironment.isMacOs()) {
			new MacApplicationHandler();
		}
	}

	/**
	 * Starts the sender, registers the device cache and license watcher with the poller, and
	 * starts screen events; shutdown undoes each of these steps.
	 */
	static void startComponents(MidiTranslator translator) {
		translator.actionHandler.begin();
		DeviceListCache deviceList = DeviceListCache.getInstance();
		GuiEventPoller.getInstance().addTriggerListener(deviceList);
		LicenseWatcher listener = translator.eventListener;
		GuiEventPoller.getInstance().addLogListener(listener);
		ScreenAction.startEvents();
		if (translator.mainWindow != null) {
			translator.mainWindow.activateActions();
		}
	}

	static Runnable createFinalStageTask() {
		return new FinalStageTask();
	}
}
