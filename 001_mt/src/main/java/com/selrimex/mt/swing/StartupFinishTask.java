/*
 * Final startup step: opens the startup project and marks the application as started. It closes
 * the splash window once ready, signals that a project is selected and installs the global key
 * bindings.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.swing.actions.GlobalActions;
import com.selrimex.mt.swing.settings.SettingsManager;

final class StartupFinishTask
   implements Runnable
{
   @Override
   public final void run()
   {
      try {
         SettingsManager.getInstance().openProjectOnStartup();
         SplashWindow closerRef = null;
         boolean examples = true;
         // The shared lock is held so the splash reference and the flags are read and set
         // together; a visible splash window means examples are skipped.
         synchronized (MidiTranslator.lock) {
            MidiTranslator.started = true;
            closerRef = MidiTranslator.closer;
            if ((closerRef != null) && (closerRef.isVisible())) {
               examples = false;
            } else {
               MidiTranslator.presetsInstalled = true;
            }
         }

         if (closerRef != null) {
            closerRef.closeWhenReady();
         }

         EditorStateManager.getInstance().fireUpdate(UpdateEvent.PROJECT_SELECTED);

         GlobalActions.installKeyBindings(MidiTranslator.getMainFrame().getRootPane());
         if (examples)
        	 MidiTranslator.installExamplesAndShowNotices();
      }
      catch (Error e)
      {
         MidiTranslator.fatalExit(e);
      }
      catch (Throwable t)
      {
         MidiTranslator.reportError("012", t);
      }
   }
}
