/*
 * Puts a list of presets on the system clipboard together with a text form, and reads it back. An
 * instance offers the string flavor and a preset flavor whose class is PresetList. readPresets and
 * hasPresets query the system clipboard for that shared static flavor.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.swing.Constants;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public final class PresetClipboardTransfer implements ClipboardOwner, Transferable {
    /**
     * Built from a class, so it stands for a serialized PresetList object.
     */
    private static DataFlavor presetFlavor = new DataFlavor(PresetList.class, "MT Preset List");

    private static final DataFlavor[] FLAVORS = new DataFlavor[]{
            DataFlavor.stringFlavor,
            presetFlavor
    };



    private String text;
    private PresetList presets;


    public PresetClipboardTransfer() {
    }

    public PresetClipboardTransfer(String textual, ArrayList data) {
        text = textual;
        // Copies the given list, so later changes by the caller do not affect the clipboard data.
        presets = new PresetList(data);
    }


    public final void lostOwnership(Clipboard clipboard, Transferable transferable) {
    }


    public static ArrayList readPresets() {
        ArrayList result = new ArrayList();

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        Transferable transferable = clipboard.getContents(null);

        // A missing transferable or a missing preset flavor keeps the empty result.
        boolean supported = transferable != null && transferable.isDataFlavorSupported(presetFlavor);

        if (supported) {
            Object data;
            try {
                data = transferable.getTransferData(presetFlavor);

                // Other data types are ignored and read failures are logged, so a list, possibly
                // empty, is always returned.
                if (data instanceof PresetList) result = (PresetList)data;

            } catch (UnsupportedFlavorException e) {
                Constants.logError(PresetClipboardTransfer.class, "Error getting data from clipboard", e);
            } catch (IOException e) {
                Constants.logError(PresetClipboardTransfer.class, "Error getting data from clipboard", e);
            }

        }

        return result;
    }


    public final Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException {
        // Both fields are null after the no-argument constructor.
        if (dataFlavor.equals(DataFlavor.stringFlavor)) return text;
        if (dataFlavor.equals(presetFlavor)) return presets;
        else throw new UnsupportedFlavorException(dataFlavor);
    }


    public final DataFlavor[] getTransferDataFlavors() {
        // The clone keeps callers from changing the shared static array.
        return (DataFlavor[]) FLAVORS.clone();
    }


    public final boolean isDataFlavorSupported(DataFlavor dataFlavor) {
        // Walks both entries of FLAVORS.
        for (int ii = 0; ii < 2; ii++) {
            DataFlavor flavor = FLAVORS[ii];
            if (dataFlavor.equals(flavor)) return true;
        }
        return false;
    }

    public static boolean hasPresets() {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Lets a caller enable paste without fetching the data.
        return clipboard.isDataFlavorAvailable(presetFlavor);
    }


}
