/*
 * Puts a list of translators on the system clipboard together with a text form, and reads it back.
 * An instance offers two flavors: plain string and a translator flavor whose class is
 * TranslatorList. readTranslators and hasTranslators query the system clipboard for that shared
 * static flavor, so pasted data is recognised only when it was placed through this class.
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

public final class ClipboardTransfer implements ClipboardOwner, Transferable {
    /**
     * Built from a class, so the flavor stands for a serialized Java object of type
     * TranslatorList.
     */
    private static DataFlavor translatorFlavor = new DataFlavor(TranslatorList.class, "Translator data");

    private static final DataFlavor[] FLAVORS = new DataFlavor[]{
            DataFlavor.stringFlavor,
            translatorFlavor
    };


    private String text;
    private TranslatorList translators;

    public ClipboardTransfer() {
    }

    public ClipboardTransfer(String textual, ArrayList data) {
        text = textual;
        // ArrayList's copy constructor means later changes to the caller's list do not reach the
        // clipboard data.
        translators = new TranslatorList(data);
    }

    public final void lostOwnership(Clipboard clipboard, Transferable transferable) {
    }

    public static ArrayList readTranslators() {
        ArrayList result = new ArrayList();

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        Transferable transferable = clipboard.getContents(null);

        // With no contents, or without the translator flavor, the empty list is returned.
        boolean supported = transferable != null && transferable.isDataFlavorSupported(translatorFlavor);

        if (supported) {
            Object data;
            try {
                data = transferable.getTransferData(translatorFlavor);

                // Data of another type is ignored and read errors are logged, so callers get a
                // list in every case, possibly empty.
                if (data instanceof TranslatorList) result = (TranslatorList)data;

            } catch (UnsupportedFlavorException e) {
                Constants.logError(ClipboardTransfer.class, "Error getting data from clipboard", e);
            } catch (IOException e) {
                Constants.logError(ClipboardTransfer.class, "Error getting data from clipboard", e);
            }

        }

        return result;
    }

    public final Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException {
        // With the no-argument constructor both fields stay null, so either flavor yields null.
        if (dataFlavor.equals(translatorFlavor)) return translators;
        if (dataFlavor.equals(DataFlavor.stringFlavor)) return text;
        else throw new UnsupportedFlavorException(dataFlavor);
    }

    public final DataFlavor[] getTransferDataFlavors() {
        // A copy, so callers cannot alter the shared static array.
        DataFlavor[] result = new DataFlavor[FLAVORS.length];
        for (int ii = 0; ii < FLAVORS.length; ii++) {
            result[ii] = FLAVORS[ii];
        }

        return result;
    }

    public final boolean isDataFlavorSupported(DataFlavor dataFlavor) {
        for (int ii = 0; ii < FLAVORS.length; ii++) {
            DataFlavor supported = FLAVORS[ii];
            if (dataFlavor.equals(supported)) return true;
        }
        return false;
    }

    public static boolean hasTranslators() {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Tests availability without fetching or deserializing the data.
        return clipboard.isDataFlavorAvailable(translatorFlavor);
    }
}
