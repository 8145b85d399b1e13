/*
 * Provides one shared print manager, built by reflection from a replaceable class, plus the list
 * of paper formats the print dialog offers. To print a screen, print2 attaches it to a reused
 * ScreenPanel and creates a fresh PrintSettings. It then shows the settings dialog until a print
 * succeeds or the user cancels, and finally disposes the settings. The panel and settings are
 * exposed through getters, and the PrintJobAdapter is given this manager.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.dialogs.DialogHelper;

import java.awt.Component;
import java.util.ArrayList;

/** Manager class that handles all print interaction.
 */
public class PrintManager {

    /**
     * getInstance instantiates this class, so a subclass must be assigned here before the first
     * getInstance call. The class also needs a no-argument constructor reachable by
     * Class.newInstance.
     */
    protected static Class instanceClass = PrintManager.class;
    public final PaperSize customFormat = new CustomPageFormat();
    public final PaperSize fullPageFormat = new FullPageFormat();
    private static PrintManager instance;
    private ScreenPanel screenPanel;
    private PrintSettings printSettings;

    protected PrintManager() {
    }

    /**
     * Lazily creates the instance on first call and returns that same object afterwards. This
     * method is not synchronized.
     */
    public static PrintManager getInstance() {
        if (instance == null) {
            try {
                instance = (PrintManager) instanceClass.newInstance();
            } catch (InstantiationException ex) {
                // Reflection failures are rethrown as IllegalArgumentException, carrying only the
                // original message.
                throw new IllegalArgumentException(ex.getLocalizedMessage());
            } catch (IllegalAccessException ex) {
                throw new IllegalArgumentException(ex.getLocalizedMessage());
            }
        }
        return instance;
    }

    /**
     * Builds the format array by letting addFormats fill a list. The base order is full page, then
     * 6" x 4", then custom; subclasses may change this by overriding addFormats.
     */
    final PaperSize[] getFormats() {
        ArrayList l = new ArrayList(20);
        addFormats(l);
        return (PaperSize[]) l.toArray(new PaperSize[l.size()]);
    }

    protected void addFormats(ArrayList forms) {
        forms.add(fullPageFormat);
        // A fixed 6 by 4 inch format.
        forms.add(new PaperSize("6\" x 4\"", 6, 4));
        forms.add(customFormat);
    }

    /**
     * Synchronized, so only one print2 runs at a time on this manager. printSettings is non-null
     * only while this method runs, which is when getPrintSettings returns a usable object.
     */
    public final synchronized void print2(Screen screen) {

        if (screen == null) {
            DialogHelper.showErrorConfirm("No screen selected to print.");
            return;
        }
        try {
            // The panel is created once and reused for later prints; only its screen is replaced.
            if (screenPanel == null) {
                screenPanel = new ScreenPanel();
            }
            screenPanel.setScreen(screen);

            printSettings = createPrintSettings();
            PrintJobAdapter printJobAdapter = new PrintJobAdapter(this);

            // keep showing the settings dialog until printing succeeds or it is cancelled
            while (DialogHelper.confirmComponent("Print Screen Settings", printSettings)) {
                try {
                    // If the dialog returns true but the settings are not accepted, nothing prints
                    // and the loop shows the dialog again.
                    if (printSettings.isAccepted()) {
                        printSettings.getPrinterJob().setPrintService(printSettings.getPrintService());
                        printSettings.getPrinterJob().setJobName("Screen: "
                                + screen.getName());
                        // The same adapter is registered both as Printable and as Pageable, with
                        // the page format chosen in the dialog.
                        printSettings.getPrinterJob().setPrintable(printJobAdapter, printSettings.getPageFormat());
                        printSettings.getPrinterJob().setPageable(printJobAdapter);
                        printSettings.getPrinterJob().print();
                        // Leaving the loop after a successful print keeps the dialog from
                        // reappearing.
                        break;
                    }
                } catch (Exception ex) {
                    // A failed attempt shows the error and then reopens the dialog, so the user
                    // can change the settings and retry.
                    DialogHelper.showErrorConfirm(ex.getMessage());
                    if (AppEnvironment.debugEnabled) {
                        ex.printStackTrace();
                    }
                }
            }
            // Reached on cancel or after a successful print; the settings are dropped so
            // getPrintSettings returns null again.
            printSettings.dispose();
            printSettings = null;
        } catch (Exception e) {
            DialogHelper.showErrorConfirm(e.getMessage());
            if (AppEnvironment.debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclasses override this to supply their own PrintSettings variant.
     */
    protected PrintSettings createPrintSettings() {
        return new PrintSettings(this);
    }

    public final Component getScreenPanel() {
        return screenPanel;
    }

    public final PrintSettings getPrintSettings() {
        return printSettings;
    }
}
