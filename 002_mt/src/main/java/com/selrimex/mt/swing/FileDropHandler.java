/*
 * Main-window transfer handler that accepts drops offering a URL or a Java file list, forcing a
 * copy action. It opens a dropped file as a project only if the file exists and its name ends in
 * "bmtp"; any other drop returns false.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.swing.actions.ProjectActions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;

import javax.swing.TransferHandler;

final class FileDropHandler extends TransferHandler {

	public final boolean canImport(TransferSupport supp) {
		if (Constants.debugEnabled)
			Constants.logDebug(MainWindow.class, "TransferHandler canImport");
		if (supp.isDataFlavorSupported(MainWindow.getUrlFlavor()) ||
			supp.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			supp.setDropAction(COPY);
			return true;
		}
		return false;
	}

	public final boolean importData(TransferSupport supp) {
		// Rechecking canImport keeps drops that offer no supported flavor from reaching the
		// transferable.
		if (!canImport(supp)) return false;
		Transferable transferable = supp.getTransferable();
		File theFile = MainWindow.getFileFromTransferable(transferable);
		if (theFile != null && theFile.exists() && theFile.getName().endsWith("bmtp")) {
			ProjectActions.openProjectLater(theFile, false, true);
			return true;
		}
		return false;
	}
}
