/*
 * Runs the print-screen flow from one lazily created shared manager whose class is picked through
 * instanceClass. printScreen loads the screen into a reused preview panel, builds a fresh
 * PrintOptionsPanel and keeps showing it in a confirm dialog until a print call returns or the
 * user cancels. Each confirmed attempt sets up the printer job with a ScreenPrintable built on
 * this manager. getPrintSettings exposes the panel only while printScreen runs, and getPageSizes
 * collects the choices from addPageSizes.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.alias.MessageDialogs;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Prints screens. A subclass can set the static instanceClass to customize
 * the page sizes and the print settings panel.
 */
public class PrintManager {
	/**
	 * Read only on the first getInstance call, so changing it later has no effect on an existing
	 * instance; the class needs an accessible no-argument constructor.
	 */
	protected static Class instanceClass = PrintManager.class;
	public final PrintItem customPageSize;
	public final PrintItem fullPageSize;
	private static PrintManager instance;
	private ScreenPanel previewPanel;
	private PrintOptionsPanel printSettings;

	protected PrintManager() {
		this.customPageSize = new CustomPageSize();
		this.fullPageSize = new FullPageSize();
	}
	
	public static PrintManager getInstance() {
		if (instance == null) {
			try {
				// Reflection failures are rethrown as IllegalArgumentException carrying only the
				// message.
				instance = (PrintManager)instanceClass.newInstance();
			}
			catch (InstantiationException ex) {
				throw new IllegalArgumentException(ex.getLocalizedMessage());
			}
			catch (IllegalAccessException ex) {
				throw new IllegalArgumentException(ex.getLocalizedMessage());
			}
		}
		return instance;
	}
	
	/**
	 * Returns the page sizes collected by addPageSizes.
	 */
	final PrintItem[] getPageSizes() {
		// Built fresh on each call, so an override of addPageSizes is consulted every time.
		ArrayList list = new ArrayList(20);
		this.addPageSizes(list);
		return (PrintItem[])
				list.toArray(new PrintItem[list.size()]);
	}
	
	/**
	 * Adds the offered page sizes. Subclasses may override to change them. 
	 */
	protected void addPageSizes(ArrayList list) {
		// Default order is full page, a fixed 6 by 4 size, then custom; the full and custom items
		// are shared, the 6 by 4 item is new each time.
		list.add(this.fullPageSize);
		list.add(new PrintItem("6\" x 4\"", 6.0, 4.0));
		list.add(this.customPageSize);
	}
	
	/**
	 * Shows the print settings and prints the given screen. 
	 */
	public final synchronized void printScreen(Screen screen) {
		if (screen == null) {
			MessageDialogs.showError("No screen selected to print.");
			return;
		}
		
		try {
			if (this.previewPanel == null) {
				// The preview panel is created once and reused; setScreen does nothing when the
				// screen is unchanged.
				this.previewPanel = new ScreenPanel();
			}
			this.previewPanel.setScreen(screen);
			// A new settings panel per call, reachable through getPrintSettings until the loop
			// ends.
			this.printSettings = this.createPrintSettings();
			ScreenPrintable printThread = new ScreenPrintable(this);
			
			// show the settings again until the user cancels or printing succeeds
			while (MessageDialogs.confirmComponent("Print Screen Settings", this.printSettings)) {
				try {
					// A refused confirmation shows the dialog again instead of cancelling.
					if (!this.printSettings.confirmPrint()) {
						continue;
					}
					this.printSettings.getPrinterJob().setPrintService(
							this.printSettings.getPrinter());
					this.printSettings.getPrinterJob().setJobName("Screen: " + screen.getName());
					this.printSettings.getPrinterJob().setPrintable(printThread,
							this.printSettings.getPageFormat());
					// ScreenPrintable is passed both as the Printable with the chosen format and
					// as the Pageable.
					this.printSettings.getPrinterJob().setPageable(printThread);
					this.printSettings.getPrinterJob().print();
				}
				catch (Exception ex) {
					// Any failure while setting up or printing is reported and the dialog shown
					// again, so the user can change settings and retry.
					MessageDialogs.showError(ex.getMessage());
					if (Constants.debugEnabled) {
						ex.printStackTrace();	
					}
					continue;
				}
				// Reached only when print() returned without throwing.
				break;
			}

			// Options are saved whether the user printed or cancelled; clearing the field makes
			// getPrintSettings return null outside printScreen.
			this.printSettings.saveOptions();
			this.printSettings = null;
		}
		catch (Exception ex) {
			// Failures outside the dialog loop, such as building the preview or settings panel,
			// end the call after one error message.
			MessageDialogs.showError(ex.getMessage());
			if (Constants.debugEnabled) {
				ex.printStackTrace();	
			}
		}
	}
	
	protected PrintOptionsPanel createPrintSettings() {
		return new PrintOptionsPanel(this);
	}

	public final Component getPreviewComponent() {
		return this.previewPanel;
	}

	public final PrintOptionsPanel getPrintSettings() {
		return this.printSettings;
	}
}
