/*
 * Registers itself with the macOS Java Application object to receive application-menu and Finder
 * events, and forwards them to the help, view and project actions. About and Preferences are
 * enabled in the application menu and lead to the about box and the settings window. Open-file
 * requests for names without the project suffix are reported as errors. For project files, a lock
 * on the settings manager decides whether to open the file now or store it as pending. Quit either
 * goes through the exit confirmation or shuts down directly, depending on the debug flag.
 */
package com.selrimex.mt.swing.mac;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.actions.HelpActions;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.io.File;

/**
 * Defines the Event Handling for MacOS Java Application event handling
 *
 */
public final class MacAppHandler implements ApplicationListener {

    /**
     * Setup failures are logged rather than thrown, so construction always succeeds, but the
     * listener may then be left unregistered.
     */
    public MacAppHandler() {
      try {
        final Application fr = Application.getApplication();
        fr.setEnabledAboutMenu(true);
        fr.setEnabledPreferencesMenu(true);
        fr.addApplicationListener(this);
      } catch (Exception e) {
        Constants.logError(getClass(), "Error initialising macOS Java Application support: " + e.getLocalizedMessage());
      }
    }

    /* (non-Javadoc)
     * @see com.apple.eawt.ApplicationListener#handleAbout(com.apple.eawt.ApplicationEvent)
     */
    @Override
    public void handleAbout(ApplicationEvent event) {
        // Show the about screen of the application.
        event.setHandled(true);
        HelpActions.showAbout();
    }

    /* (non-Javadoc)
     * @see com.apple.eawt.ApplicationListener#handleOpenApplication(com.apple.eawt.ApplicationEvent)
     */
    @Override
    public void handleOpenApplication(ApplicationEvent event) {
    }

    /* (non-Javadoc)
     * @see com.apple.eawt.ApplicationListener#handleOpenFile(com.apple.eawt.ApplicationEvent)
     */
    @Override
    public void handleOpenFile(ApplicationEvent event) {
        // Open the file which is passed by the event.
        final String file = event.getFilename();
        // The match is case-sensitive and only checks the end of the name, with no leading dot
        // required.
        if ( !file.endsWith( "bmtp" ) ) {
            final String err = "file: "+file+" cannot be opened with "+ MTHighLevel.getAppBaseName();
            MidiTranslator.reportError( err );
            return;
        }
        boolean isEditorReady = false;
        // The loaded check and the pending-file store form one step for any code that synchronizes
        // on the same settings instance, so a project load cannot slip in between them.
        synchronized ( SettingsManager.getInstance() ) {
            isEditorReady = SettingsManager.getInstance().isProjectLoaded();
            if ( !isEditorReady ) {
                // remember the file until a project can be opened
                SettingsManager.getInstance().setPendingProjectFile( file );
            }
        }
        // Opening starts only after the lock is released, so the settings monitor is not held
        // while the open is scheduled.
        if (isEditorReady) {
            ProjectActions.openProjectLater(new File(file), true, true);
        }
    }

    /* (non-Javadoc)
     * @see com.apple.eawt.ApplicationListener#handleReOpenApplication(com.apple.eawt.ApplicationEvent)
     */
    @Override
    public void handleReOpenApplication(ApplicationEvent event) {
    }

    /* (non-Javadoc)
     * @see com.apple.eawt.ApplicationListener#handlePreferences(com.apple.eawt.ApplicationEvent)
     */
    @Override
    public void handlePreferences(ApplicationEvent event) {
      ViewActions.showSettings( null );
    }

    /* (non-Javadoc)
     * @see com.apple.eawt.ApplicationListener#handlePrintFile(com.apple.eawt.ApplicationEvent)
     */
    @Override
    public void handlePrintFile(ApplicationEvent event) {
    }

    /* (non-Javadoc)
     * @see com.apple.eawt.ApplicationListener#handleQuit(com.apple.eawt.ApplicationEvent)
     */
    @Override
    public void handleQuit(ApplicationEvent event) {
        // With the debug flag set, quitting goes through the exit confirmation; otherwise an info
        // message is logged and shutdown is called directly with true.
        if ( MidiTranslator.debugFlag ) {
           ProjectActions.confirmExit();
        } else {
          Constants.logInfo( null, MTHighLevel.getAppFullName() + " error exit." );
          ProjectActions.shutdown( true );
        }
    }
}
