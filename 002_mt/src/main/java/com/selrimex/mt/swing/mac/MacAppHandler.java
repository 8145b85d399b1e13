/*
 * Connects the application to the macOS application menu and Finder events through the
 * com.apple.eawt listener API. The constructor enables the About and Preferences menu items and
 * registers itself, so each later event arrives in one of the handle methods. An open-file request
 * for a project either opens the file at once or, if settings have not finished loading, queues it
 * on the settings manager so that restoreCurrentProject opens it at startup. A quit request asks
 * for confirmation when the main window is ready and otherwise forces termination.
 */
package com.selrimex.mt.swing.mac;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.actions.HelpAction;
import com.selrimex.mt.swing.actions.ProjectAction;
import com.selrimex.mt.swing.actions.SettingsAction;
import com.selrimex.mt.swing.ports.SettingsManager;

import java.io.File;

/**
 * this class handles Apple Application Events
 * 
 */
public final class MacAppHandler
    implements ApplicationListener
{
    
    public MacAppHandler()
    {
        try {
            Application macApplication;
            
            macApplication = Application.getApplication();
            macApplication.setEnabledAboutMenu(true);
            macApplication.setEnabledPreferencesMenu(true);
            macApplication.addApplicationListener(this);
            
        } catch (Exception e) {
            AppEnvironment.logError(this.getClass(), 
                    "Error initialising MAC Java Application specials: "
                    +e.getLocalizedMessage());
        }
    }

    @Override
    public void handleAbout(ApplicationEvent event)
    {
        // Marking the event handled stops the default About box from also being shown.
        event.setHandled(true);
        MidiTranslator.getMainWindow().activateWindow();
        HelpAction.showAbout();
    }

    @Override
    public void handleOpenApplication(ApplicationEvent event)
    {
    }

    // Fired when a file is to be opened
    @Override
    public void handleOpenFile(ApplicationEvent event)
    {
        
        String fileName;
        boolean appLoaded;
        
        fileName = event.getFilename();

        // Only names ending in "bmtp" are treated as projects; the test has no leading dot, so any
        // name that ends with those four letters passes.
        if(fileName.endsWith("bmtp"))
        {
            // The loaded check and the queueing share the settings manager's monitor, which
            // restoreCurrentProject holds from reading the pending project to setting loaded. A
            // file is therefore either queued before that run or seen as loaded after it, and
            // cannot fall in between.
            synchronized(SettingsManager.getInstance())
            {
                appLoaded = SettingsManager.getInstance().getLoaded();
                if(!appLoaded)
                {
                    // settings not loaded yet, open the project later
                    SettingsManager.getInstance().setPendingProject(fileName); 
                }
            }
                
            // The project opens outside the lock, so the load does not hold the settings manager's
            // monitor.
            if(appLoaded) {
                ProjectAction.requestOpenProject(new File(fileName), true, true);
            }
        }else{
            MidiTranslator.showError("file: " + fileName 
                    + " cannot be opened with Bome's Midi Translator.");
        }
    }

    @Override
    public void handlePreferences(ApplicationEvent event)
    {
        SettingsAction.showSettings(null);
    }

    @Override
    public void handlePrintFile(ApplicationEvent event)
    {
        // not implemented
    }

    @Override
    public void handleQuit(ApplicationEvent event)
    {
        // Before the main window is ready there is nothing to confirm, so the exit is logged and
        // forced.
        if(MidiTranslator.ready)
        {
            ProjectAction.confirmExit();
        }else{
            AppEnvironment.logInfo(null, 
                    MTHighLevel.getAppFullName() + " error exit.");
            ProjectAction.terminate(true); // forced exit
        }
    }

    @Override
    public void handleReOpenApplication(ApplicationEvent event)
    {
        // not implemented
    }
    
}
