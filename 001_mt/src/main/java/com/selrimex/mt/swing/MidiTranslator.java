/*
 * Lazily created singleton that owns the main window and the top-level controllers and gives
 * static access to them across the UI. main sets AWT options, parses arguments and hands startup
 * to the Swing thread. loadNativeLibrary, createComponents and startComponents then load the
 * native library, build the window, event handler and tray listener, and wire them to the
 * dispatchers; shutdown undoes that wiring. Errors go through reportError, which opens the helper
 * window and appends a composed message, or through fatalExit, which hides windows, shows the
 * cause chain and exits. A shared lock coordinates closing the splash window with the one-time
 * example install and notices.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.screens.ScreenAction;
import com.selrimex.mt.swing.actions.HelpActions;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.alias.MessageType;
import com.selrimex.mt.swing.alias.dialogs.BaseDialog;
import com.selrimex.mt.swing.alias.dialogs.ErrorDialog;
import com.selrimex.mt.swing.alias.dialogs.LogControlPanel;
import com.selrimex.mt.swing.handlers.LicenseChecker;
import com.selrimex.mt.swing.handlers.MasterEventHandler;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.PollingListener;
import com.selrimex.mt.swing.mac.MacAppHandler;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;
import com.selrimex.mt.swing.alias2.ProjectTable;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * MidiTranslator is a singleton providing access to all the top level components
 * of the MIDI Translator UI.
 */
public class MidiTranslator implements SplashCloseListener
{
	private MidiTranslator()
	{
	}

  /**
   * Package-visible. isCreated and fatalExit test it directly so they do not create the singleton
   * as a side effect.
   */
  static MidiTranslator instance;
  public static MidiTranslator getInstance() {
	  if (instance == null)instance = new MidiTranslator();
	  return instance;
  }
 
  public static boolean isCreated() {
	  return instance != null;
  }
  
  /**
   * Stays null until the first ensureMainFrame call. hasMainFrame and reportError rely on that to
   * avoid building the window too early.
   */
  MainWindow mainFrame=null;
  
  // lock for synchronizing finishing initialization
  protected static Object lock= new Object();
  
  /**
   * Splash window that calls onSplashClosed when it closes. It is read and cleared only under
   * lock.
   */
  static SplashWindow closer=null;
  
  static String nativeLibPath;
  
  private static ErrorDialog helpWindow=null;
  
  public final void shutdown()
  {
    // Tear-down mirrors startComponents: the frame is hidden and dropped as a listener, screen
    // events stop, controllers unregister, and monitors and loggers stop. The event dispatcher is
    // released last because earlier steps still remove listeners from it.
    if (mainFrame != null) {
        mainFrame.setVisible(false);
        EditorStateManager.getInstance().removeListener(mainFrame);
    }

    ScreenAction.stopEvents();
    
    // The null checks let shutdown run even if createComponents never ran.
    if (mainController != null)
      mainController.unregisterListeners();

    if (trayListener != null)
      EventDispatcher.getInstance().removeLogListener(trayListener);

    if (ViewActions.getRulesWindow().getMonitor() != null)
      ViewActions.getRulesWindow().getMonitor().stop();

    if (ViewActions.getTranslatorWindow() != null)
      ViewActions.getTranslatorWindow().stopLogger();

    EventDispatcher.releaseInstance();
  }
    
  public static boolean debugFlag = false;
  MasterEventHandler mainController;
  LicenseChecker trayListener;
  
  
  private static final Cursor waitCursor=new Cursor(Cursor.WAIT_CURSOR);
  private static final Cursor defaultCursor=new Cursor(Cursor.DEFAULT_CURSOR);
  private static Boolean newVersionFlag=null;
  
  /**
   * started and presetsInstalled are tested and set under lock in onSplashClosed. presetsInstalled
   * keeps the install and notices to a single run.
   */
  protected static boolean started=false;
  protected static boolean presetsInstalled=false;
  
  private boolean loadNativeLib(boolean debug) {
	  
	  // Finds the requested build of the native library. Returning false when none is found lets
	  // the caller try the other build; System.load throws UnsatisfiedLinkError if the found file
	  // cannot be loaded.
	  nativeLibPath=Constants.findNativeLibrary(debug);
	  if (nativeLibPath != null) {
		  Constants.logDebug(getClass(), "Loading native lib: "+nativeLibPath);
		  System.load(nativeLibPath);
		  if (debug)
			  Constants.logDebug(getClass(), "Native lib: DEBUG");
		  else
			  Constants.logDebug(getClass(), "Native lib: RELEASE");
			  
		  return true;			  
	  }
	  
	  return false;	  
  }
  
  static MTHighLevel.InitResult initNativeLibrary() throws Exception
  {
	  try {
		  return MTHighLevel.init();
	  }
	  catch (Exception e) {
		  // The user is told first, then the wrapped exception is thrown so startup stops.
		  reportError("002", "Cannot initialize native library. Please reinstall MIDI Translator.", e);
		  throw new Exception("Error starting MIDI Translator.", e);
	  }
  }
  
  /**
   * 
   * Returns whether the main MIDI Translator GUI has been initialized already.
   */
  public final boolean hasMainFrame()
  {
	  return (mainFrame != null);
  }
  
  final MainWindow ensureMainFrame()
  {
    // Builds and initializes the window on the first call; later calls return the same instance.
    if (mainFrame == null)
    {
      mainFrame = new MainWindow();
      mainFrame.initialize();
    }
    return mainFrame;
  }

  public static MainWindow getMainFrame()
  {
    // Also creates the singleton and the window if needed, so calling this early builds the whole
    // UI.
    return getInstance().ensureMainFrame();
  }

  public static boolean hasHelperWindow()
  {
    return (helpWindow != null);
  }
  
  public static boolean hasHelperWindowErrors()
  {
    return (hasHelperWindow() && helpWindow.hasErrors());
  }
  
  /**
   * Opens the helper window once the main frame is shown, so errors reported before the frame
   * existed are seen; an open one is raised or its tab selected.
   */
  static void updateHelperWindow()
  {
    getHelperWindow().setOpened(true);
  }
  
  public static ErrorDialog getHelperWindow()
  {
    if (helpWindow == null)
    {
      helpWindow = new ErrorDialog();
     
    }
    return helpWindow;
  }
  
  public static void reportError()
  {
    reportError(null, null, null);
  }
  
  public static void reportError(String message)
  {
    reportError(null, message, null);
  }
  
  public static void reportError(String code, String message)
  {
    reportError(code, message, null);
  }

  public static void reportError(String code, Throwable e)
  {
    reportError(code, null, e);
  }
  
  public static void reportError(String code, String message, Throwable e)
  {
	// Never throws: any failure while showing the error is caught and printed to standard error.
	try {
	    if (Constants.debugEnabled && e != null) {	    	
	    	e.printStackTrace();
	    }    
	    
	    // show the window
	    if (getInstance().hasMainFrame())
	    	if (!getHelperWindow().isOpened()) {
	    		getHelperWindow().setOpened(true);
	    	}
	    	else if (getHelperWindow().isShown()) {
	    		getHelperWindow().toFront();
	    	}
	    	else {
	    		getInstance().ensureMainFrame().getLeftPanel().getBottomPanel().setSelectedComponent(getHelperWindow().getContent());
	    	}
	
	    // compose the error message:
	    if (message == null)
	    	message = "";
	    // Taken before the code prefix is added, so a code on its own still counts as no message.
	    boolean hasMessage = message.length() > 0;
	    if (code != null && code.length() > 0)
	    	message = "Error("+code+"): " + message;
	    
	    if (e != null) {
	    	String msg = e.getLocalizedMessage();
	    	String cls = e.getClass().getSimpleName();
	    	// An exception without text adds only its class name, unless that name is plain
	    	// Exception. For example, code 7 with a bare IOException gives "Error(7):
	    	// (IOException)".
	    	if (msg==null || msg.length()==0) {
	    		if (!cls.equals("Exception")) {
	    			getHelperWindow().appendMessage(message+" ("+cls+")");
	    			return;
	    		} else {
	    			getHelperWindow().appendMessage(message);
	    			return;
	    		}
	    	}
	    	// Text without a space gets the class name prefixed. For example, "timeout" from
	    	// SocketTimeoutException becomes "SocketTimeoutException:timeout".
	    	if (msg.indexOf(' ') < 0)
	    		msg = cls + ":" + msg;
	    	// With a caller message, the exception text goes on its own indented line; otherwise
	    	// it follows the code prefix directly.
	    	if (hasMessage) {
	    		getHelperWindow().appendMessage(message);
	    		getHelperWindow().appendMessage("  " + msg);
	    	}
	    	else {
	    		getHelperWindow().appendMessage( message + msg);
	    	}
	    }
	    else {
	    	if (hasMessage) {
	    		getHelperWindow().appendMessage(message);
	    	}
	    	else {
	    		// Nothing was given: without a code the line reads " (unknown error)", and with
	    		// code 7 it reads "Error(7):  (unknown error)".
	    		message = message + " (unknown error)";
	    		getHelperWindow().appendMessage(message);
	    	}
	    }
	    
	}
	catch (Throwable e2) {
		System.err.println("Error displaying error message!");
		e2.printStackTrace();		
	}
  }
  
  public static void fatalExit(Throwable e)
  {
    e.printStackTrace();
            
    // Each cleanup step has its own catch, so a failing window cannot keep the process from
    // exiting.
    try
    {
      releaseHelper();
    } catch (Throwable e2) {}
    
    if (instance != null && instance.hasMainFrame())
      try{
        MidiTranslator.getInstance().ensureMainFrame().setVisible(false);
      } catch (Throwable e2) {}
    
    if (helpWindow != null) {
      try
      {
        helpWindow.setVisible(false);
      } catch (Throwable e2) {}
    }
    
    if (ViewActions.isTranslatorWindowCreated()) {
      try
      {
        ViewActions.getTranslatorWindow().setVisible(false);
      } catch (Throwable e2) {}
    }
    
    String message = "";
    Throwable current = e;
    String text;
    // Builds one line per throwable in the cause chain, as SimpleName or "SimpleName: text". For
    // example, RuntimeException("boom") caused by an IOException without text gives
    // "RuntimeException: boom" then "IOException".
    for (; current != null; current = current.getCause())
    {
      text = current.getLocalizedMessage();
      if (current != null)
        if (text == null || text.length() == 0)
          text = current.getClass().getSimpleName();
        else
          text = current.getClass().getSimpleName() + ": " + text;
      if (text == null)
        break;
      if (message.length() > 0)
        message = message + "\n";
      message = message + text;
    }
    System.err.println(message);
    try {
      MessageDialogs.getInstance().showMessage(MessageType.undefinedExceptionInfo, message);
    }
    catch (Throwable e2) {}
    
    try {
      Constants.logError(null, MTHighLevel.getAppFullName()+" error exit.");
    }
    catch (Throwable e2) {}
    
    SettingsManager.logMessage("error exit: " + message, false);
    
    // Exit status 1 marks an abnormal end.
    System.exit(1);
  }
  
  public static void showWaitCursor()
  {
    showWaitCursor((Component)null);
  }
  
  public static void showDefaultCursor()
  {
    showDefaultCursor((Component)null);
  }
  
  public static void showWaitCursor(Component owner)
  {
    // The owner may be null. The main frame always gets the cursor as well and is created if
    // absent.
    if (owner != null)
      owner.setCursor(waitCursor);
    getInstance().ensureMainFrame().setCursor(waitCursor);
  }

  public static void showDefaultCursor(Component owner)
  {
    if (owner != null)
      owner.setCursor(defaultCursor);
    getInstance().ensureMainFrame().setCursor(defaultCursor);
  }

  public static void releaseHelper()
  {
    // Locked so it cannot interleave with onSplashClosed. This listener is removed before the
    // splash is closed, then closer is cleared.
    synchronized (lock)
    {
      if (closer != null)
      {
        closer.removeCloseListener(getInstance());
        closer.closeNow();
        closer = null;
      }
    }
  }

  
  public static boolean isNewVersion()
  {
    // Computed once per run. When the build version differs from the stored one, the new version
    // is saved, so only the first run after a version change sees true.
    if (newVersionFlag == null)
    {
      String fullVersion = Constants.getFullVersion();
      newVersionFlag = ! fullVersion.equals(SettingsManager.getInstance().getString(SettingKey.keyCurrentVersion));
      if (newVersionFlag)
      {
        SettingsManager.getInstance().putString(SettingKey.keyCurrentVersion, fullVersion);
        SettingsManager.logMessage("running new version: "+fullVersion, false);
      }
    }
    return newVersionFlag;
  }
    
  public final void addScreen(BaseDialog screen)
  {
    ensureMainFrame().getLeftPanel().getBottomPanel().addTab(screen);
  }
  
  public final void selectScreen(BaseDialog screen)
  {
	  TabbedContainer jp = ensureMainFrame().getLeftPanel().getBottomPanel();
      
      // The tab is matched by the screen's content component; a negative index means the screen is
      // not present and nothing changes.
      int k = jp.indexOfComponent(screen.getContent());
      if (k >= 0)
        jp.setSelectedIndex(k);
  }
  
  public final void removeScreen(BaseDialog screen)
  {
	  TabbedContainer jp = ensureMainFrame().getLeftPanel().getBottomPanel();
	  
	  LogControlPanel ctrl = screen.getContent();
      int k = jp.indexOfComponent(ctrl);
      if (k >= 0)
        jp.remove(k);
  }

  public static boolean checkInstallation() 
  {
	  try {
		  // Any exception is reported and treated as a failed check.
		  return MTHighLevel.checkAppplicationInstallation();
	  }
	  catch (Exception e) {
		  reportError(null, e.getMessage(), null);
	  }
	  return false;
  }
  

  @Override
  public final void onSplashClosed()
  {
    boolean showDlgs = false;
    // The decision is made under lock, but the install and dialogs run after the lock is released.
    synchronized (lock)
    {
      if (closer != null)
        closer.removeCloseListener(this);
      closer = null;
      
      // if post boot setup is done, show the dialogs
      if (!presetsInstalled && started) {
          showDlgs = true;
          presetsInstalled = true;
      }
    }
    
    if (showDlgs)installExamplesAndShowNotices();
  }
  
  /**
   * Installs examples and shows beta notice license key expiration date.
   */
  protected static void installExamplesAndShowNotices()
  {
      try {    
        // install the examples, if we're not in debug mode
        if (!MTHighLevel.isDebugBuild())
        {
          String version = Constants.getFullVersion();
    
          // Examples are copied only when the stored install version differs from this build.
          if (!version.equals(SettingsManager.getInstance().getString(SettingKey.keyCurrentPresetInstallVersion)))
          {
            String dstName = SettingsManager.getInstance().getString(SettingKey.keyCurrentPresetInstallDir);
            // An empty stored directory falls back to the native default presets directory.
            if (dstName.isEmpty())
              dstName = MTHighLevel.getDefaultPresetsDir();
    
            final String presetDir = SettingsManager.getInstance().getString(SettingKey.keyLastProjectDir);
            File srcDir;
            File dstDir = new File(dstName);
            srcDir = new File(MTHighLevel.getInstalledPresetsDir());
            // Without bundled examples nothing is copied. If no last project directory is stored,
            // the nearest existing ancestor of the target within five steps is stored instead; for
            // example, for target a/b/c where only a exists, a is stored.
            if (! srcDir.exists())
            {
              if (presetDir.length() == 0)
              {
                for (int i = 0; i < 5; i++)
                  if(! dstDir.exists()) {
                    dstDir = dstDir.getParentFile();
                    if (dstDir == null)
                      break;
                  } else {
                    SettingsManager.getInstance().putString(SettingKey.keyLastProjectDir, dstDir.getAbsolutePath());
                    break;
                  }
              }
            }
            else
            {
                // A failure to create the directory is ignored here and surfaces when
                // copyDirectory fails.
                if (!dstDir.exists()) {
                	try {
						SwingUtils.ensureDirectory(dstDir);
					} catch (IOException e) {
					}                    
                }
                if (presetDir.length() == 0) {
                  SettingsManager.getInstance().putString(SettingKey.keyLastProjectDir, dstDir.getAbsolutePath());
                }
                try {
                  SwingUtils.copyDirectory(srcDir, dstDir);
                  // The version is recorded only after a successful copy, so a failed copy is
                  // retried on the next start.
                  SettingsManager.getInstance().putString(SettingKey.keyCurrentPresetInstallVersion, version);
                  String message = "Example project files have been installed in:\n" + dstDir;
                  if (MTHighLevel.isTrayIconVisible())
                  {
                    MTHighLevel.displayTrayBalloon(message);
                  } else {
                    MessageDialogs.showInfo(message);
                  }
                }
                catch (IOException e)
                {
                  reportError(null, "Error installing example project files to "+dstDir+".", null);
                }
                //After install we set a folder icon
                File dstFile = dstDir.getParentFile();
                String iconName = "foldericon";
                
                if (Constants.isWindows()) iconName+=".ico";
                else if (Constants.isMacOs()) iconName+=".icns";
                MTHighLevel.setFolderIcon(dstFile.getAbsolutePath(),iconName);
              }
            }
            
          }
        
        String message = "";
        String extraSpace = "";
        // beta and license key notices
        if (MTHighLevel.isBeta())
        {
          int daysLeft = MTHighLevel.getBetaDaysLeft();
          // A negative count shows no notice; 1 reads "tomorrow", and 0 reads "in 0 days".
          if (daysLeft >= 0)
          {
            String bt = "a beta version";
            if (MTHighLevel.isRC())
              bt = "a release candidate (RC)";
            else
            if (MTHighLevel.isAlpha())
              bt = "an early alpha version";
            String dayString;
            if (daysLeft == 1)
              dayString = "tomorrow";
            else
              dayString = "in " + daysLeft + " days";
            String date = MTHighLevel.getBetaExpirationDate();
            String s = dayString + "  ("+date+").";
            message = "This is " + bt + " which will expire " + s;
          }
        }
        if (MTHighLevel.isAcceptingLicenseKeys())
        {
          int licenseDaysLeft = MTHighLevel.getLicenseDaysLeft();
          if (licenseDaysLeft >= 0) {
          
            String dayString;
            if (licenseDaysLeft == 1)
              dayString = "tomorrow";
            else
              dayString = "in " + licenseDaysLeft + " days";
            String date = MTHighLevel.getLicenseExpirationDate();
            String s = dayString + "  ("+date+").";
            // A <br> is inserted only when a beta notice comes before the license notice.
            if (message.length() > 0)
              extraSpace = "<br>";
            message = message + extraSpace + "You're using a limited license key, it will expire " + s;
          }
        }
        if (message.length() > 0)
          if (MTHighLevel.isTrayIconVisible())
          {
            MTHighLevel.displayTrayBalloon(message);
          } else {
            MessageDialogs.showInfo(message);
          }
        if (MTHighLevel.isDemoMode())
          HelpActions.showPurchaseReminder(true);
        
        getInstance().ensureMainFrame().onStartup();
        
        // The NativeInitThread is registered to run when the JVM shuts down.
        Runtime.getRuntime().addShutdownHook(new NativeInitThread());
        
      }
      catch (Error e)
      {
        // An Error ends the application through fatalExit; any other throwable is only reported,
        // so the application keeps running.
        MidiTranslator.fatalExit(e);
      }
      catch (Throwable e)
      {
        MidiTranslator.reportError("012", null, e);
      }

  }
  
  
  public static void main(String[] args) 
  {
	  // Any throwable during this setup exits through fatalExit; the rest of startup runs later on
	  // the Swing event thread.
	  try {
          System.setProperty("sun.awt.noerasebackground","true");
          
          Toolkit.getDefaultToolkit().setDynamicLayout(true);
          
          Constants.parseArgs(args);
    		Constants.logInfo(null, "Example MIDI Translator start.");
    		if (Constants.isWindows()) {
    			try {
    				// Reading this property is a probe: if it throws, the system's antialiased
    				// font settings are turned off.
    				Object gamma=Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive"); 
    			}
    			catch (Throwable t) {
    				Constants.logInfo(null, "unsupported font smoothing gamma: turning off font aliasing.");
    				System.setProperty("awt.useSystemAAFontSettings", "false");
    			}
    		}
			SwingUtilities.invokeLater(new PresetTable(args));
	  }
	  catch (Throwable t) {
		  fatalExit(t);
	  }
  }

  // tries the preferred native library build first, then the other one
  void loadNativeLibrary()
  {
	  try {
		  boolean debug = Constants.debugEnabled;
		  // With debug off, the release build is tried first and then the debug build. If neither
		  // is found, the UnsatisfiedLinkError is logged and rethrown.
		  if (!loadNativeLib(debug) && !loadNativeLib(!debug))
			  throw new UnsatisfiedLinkError("native library not found");
	  }
	  catch (UnsatisfiedLinkError e) {
		  Constants.logError(getClass(), "Cannot load native library.", e);
		  throw e;
	  }
  }

  static Runnable newStartupTask()
  {
	  return new StartupTask();
  }

  void createComponents()
  {
	  // Must run before startComponents, which uses mainController and trayListener without null
	  // checks.
	  ensureMainFrame();
	  mainController = new MasterEventHandler();
	  trayListener = new LicenseChecker();
	  if (Constants.isMacOs())
		  new MacAppHandler();
  }

  void startComponents()
  {
	  mainController.registerListeners();
	  EventDispatcher.getInstance().addLogListener(trayListener);
	  ScreenAction.startEvents();
	  // Registers the frame for editor updates and mode changes, handles window closing, and
	  // enables file drops on the project table and the frame; a failing transfer handler setup is
	  // ignored.
	  if (mainFrame != null) {
		  MainWindow frame = mainFrame;
		  EditorStateManager.getInstance().addListener(frame);
		  frame.addWindowListener(new WindowCloseListener());
		  new DropTarget(ProjectTable.getInstance(), frame);
		  try {
			  frame.setTransferHandler(new FileDropTransferHandler());
		  } catch (Throwable e) {}
		  EventDispatcher.getInstance().addModeListener(frame);
	  }
  }

  static Runnable newStartupFinishTask()
  {
	  return new StartupFinishTask();
  }
}
