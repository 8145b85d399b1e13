package com.selrimex.mt.swing;

import com.selrimex.mt.swing.actions.ProjectActions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;

import javax.swing.TransferHandler;

/**
 * The Transfer Handler is responsible for/supposed to take care of dropping files
 * directly into a JComponent.
 *
 */
final class FileDropTransferHandler extends TransferHandler
{
    /**
     * Any URL or file list transfer is accepted, always as a copy. The project file test only
     * happens in importData.
     */
    @Override
    public final boolean canImport(TransferSupport support)
    {
        // copy only
        if (!support.isDataFlavorSupported(MainWindow.getUrlFlavor()) &&
                !support.isDataFlavorSupported(DataFlavor.javaFileListFlavor) )
        {
            return false;
        }

        support.setDropAction(COPY);
        return true;
    }

    @Override
    public final boolean importData(TransferSupport support)
    {
        // This is checked again because importData can also be reached without a prior canImport
        // call, e.g. through paste.
        if (!canImport(support))
            return false;

        /* Fetch the Transferable and its data */
        Transferable t = support.getTransferable();

        File file = MainWindow.getFileFromTransferable(t);
        // Only existing files whose names end in bmtp are opened, and they are opened later.
        // Everything else returns false.
        if (file != null && file.exists() && file.getName().endsWith("bmtp"))
        {
            // only open project files
            ProjectActions.openProjectLater(file, false, true);
            return true;
        }

        return false;
    }
}
