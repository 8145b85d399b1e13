/*
 * Runs the main startup sequence. It sets up and initialises the native engine; on a failure
 * result it closes the splash window, shows an info message, a license key dialog or an error
 * message, and then shuts down. On success it parses command line arguments, reads settings,
 * creates and starts the components and restores the window state. It then shows the main frame
 * according to the minimize and maximize options, starts event dispatch and the engine, and
 * schedules the finishing task 200 ms later. Any throwable ends in fatalExit.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.MTHighLevel.InitResult;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.alias.LicenseKeyDialog;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

final class StartupTask
   implements Runnable
{
   @Override
   public final void run()
   {
      MidiTranslator theApp = MidiTranslator.getInstance();
      InitResult initResult = null;
      // The build hash is passed to the native layer only when one is present.
      if (Constants.getBuildHash() != null) {
         MTHighLevel.setSignedHashAndFile(Constants.getBuildHash(), MidiTranslator.nativeLibPath);
      }
      MTHighLevel.setVersion(Constants.getVersionString());
      try {
         initResult = MidiTranslator.initNativeLibrary();
         if (initResult != InitResult.OK) {
            Thread.sleep(50L);
            // Shared with StartupFinishTask. The splash window is closed without notifying the
            // application's close listener, which could otherwise react to it.
            synchronized (MidiTranslator.lock) {
               if (MidiTranslator.closer != null) {
                  Thread.sleep(1000L);
                  MidiTranslator.closer.removeCloseListener(MidiTranslator.getInstance());
                  MidiTranslator.closer.closeNow();
               }
            }
             // An expired test build names its phase; RC is checked before alpha, and beta is the
             // default.
             if (initResult == InitResult.BETA_EXPIRED) {
            	 String phase = "beta";
            	 if (MTHighLevel.isRC()) {
            		 phase = "RC";
            	 }
            	 else if (MTHighLevel.isAlpha()) {
            		 phase = "alpha";
            	 }
            	 MessageDialogs.showInfo("The " + phase + " test phase of this version is over." + 
                 "<br>" + "The final version should be available on the web site by now.");
            	 ProjectActions.shutdown(false);
            	 return;
             }
             else if (MTHighLevel.isAcceptingLicenseKeys()) {
                 LicenseKeyDialog licenseKeyDialog = new LicenseKeyDialog(MidiTranslator.instance.mainFrame, initResult);
                 licenseKeyDialog.setModal(true);
                 licenseKeyDialog.setVisible(true);
                 licenseKeyDialog.dispose();
                 ProjectActions.shutdown(false);
                 return;
               }
             else {
            	 MessageDialogs.showError("An error occured initializing the engine.<br>" + 
                 "Please reinstall this application and, if the problem persists, contact " + 
                 "Contoso Audio.");
            	 ProjectActions.shutdown(false);
            	 return;
             }
         }

         if (MIDI.isVirtualMidiDriverInstalled()) {
            SettingsManager.getInstance().applyVirtualMidiShortNames();
         }

         MTHighLevel.parseCommandLineArgs();

         // A close parameter shuts the application down right after parsing, before settings are
         // read or any components are created.
         if (MTHighLevel.hasCloseParam()) {
            ProjectActions.shutdown(false);
            return;
         }
         SettingsManager.getInstance();
         MTHighLevel.readSettings();

         theApp.createComponents();

         if (MidiTranslator.isNewVersion()) {
            MIDI.checkOldVirtualPorts();
         }

         // The window state is restored after the components exist but before they are started.
         SettingsManager.getInstance().restoreWindowState();

         theApp.startComponents();

         SettingsManager.getInstance().restoreLoggerWindow();

         // The saved start-minimized setting or a minimize argument takes priority over maximize;
         // otherwise the frame is simply made visible.
         if ((SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentStartMinimized)) || (MTHighLevel.hasCommandLineParam("minimize"))) 
        	 theApp.mainFrame.applyWindowStateSafely();
         else if (MTHighLevel.hasCommandLineParam("maximize")) 
        	  theApp.mainFrame.bringWindowToFront();
         
         else 
        	  theApp.mainFrame.setVisible(true);
         
         if (MidiTranslator.hasHelperWindowErrors()) {
            MidiTranslator.updateHelperWindow();
         }

         if (MidiTranslator.isNewVersion()) {
            MTHighLevel.displayTrayBalloon("Installed version " + Constants.getVersionString() + ".");
         }
         EventDispatcher.getInstance().start();

         MTHighLevel.start();
         // The same lock guards the splash reference that StartupFinishTask reads later.
         synchronized (MidiTranslator.lock) {
            if ((MidiTranslator.closer != null) && (MidiTranslator.closer.isVisible())) {
               MidiTranslator.closer.setAlwaysOnTop(true);
            }
         }
         SwingUtils.runLater(MidiTranslator.newStartupFinishTask(), 200);

         MidiTranslator.debugFlag = true;
      }
      catch (Throwable t)
      {
         MidiTranslator.fatalExit(t);
      }
   }
}
