/*
 * Carries a preset list and its text form through the clipboard, and reads a preset list back from
 * the system clipboard. An instance built with text and a list acts as the clipboard contents and
 * answers each request by flavor: the string flavor returns the text and the serialized ArrayList
 * flavor returns the list. readPresetsFromClipboard reads only the system clipboard, so an
 * instance from the no-argument constructor can call it.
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

public final class PresetClipboardTransfer
    implements ClipboardOwner, Transferable
{
    /**
     * The MIME type names java.util.ArrayList as the representation class, so data handed out for
     * this flavor must be an ArrayList.
     */
    private static DataFlavor serializedFlavor = new DataFlavor("application/x-java-serialized-object; class=java.util.ArrayList", "MT Preset List");
    /**
     * Order matters: getTransferData and isDataFlavorSupported look up the string flavor at index
     * 0 and the list flavor at index 1.
     */
    private static final DataFlavor[] supportedFlavors = {
        DataFlavor.stringFlavor, serializedFlavor
    };
    private String text;
    private ArrayList presets;

    public PresetClipboardTransfer()
    {
    }

    public PresetClipboardTransfer(String text, ArrayList presets)
    {
        this.text = text;
        this.presets = presets;
    }

    public final void lostOwnership(Clipboard clipboard, Transferable transferable)
    {
    }

    public final ArrayList readPresetsFromClipboard()
    {
    	Transferable transferable;
        // Starts empty, so callers get an empty list rather than null when the clipboard holds no
        // preset list or reading it fails.
        ArrayList list = new ArrayList();
        boolean hasPresets;
        if ((transferable = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null)) != null && transferable.isDataFlavorSupported(serializedFlavor))
            hasPresets = true;
        else
            hasPresets = false;
        if (hasPresets)
            try
            {
                list = (ArrayList)transferable.getTransferData(serializedFlavor);
            }
            catch(UnsupportedFlavorException e)
            {
                Constants.a(getClass(), "Error getting data from clipboard", e);
            }
            catch(IOException e)
            {
                Constants.a(getClass(), "Error getting data from clipboard", e);
            }
        return list;
    }

    public final Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException
    {
        if(flavor.equals(supportedFlavors[0]))
        	return text;
        else if(flavor.equals(supportedFlavors[1]))
            return presets;
        else
            throw new UnsupportedFlavorException(flavor);
    }

    public final DataFlavor[] getTransferDataFlavors()
    {
        // Returns a copy, so callers cannot reorder the shared array that the index lookups depend
        // on.
        return (DataFlavor[])supportedFlavors.clone();
    }

    public final boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // The bound 2 is the length of supportedFlavors and must change if a flavor is added.
        for(int i = 0; i < 2; i++)
            if(flavor.equals(supportedFlavors[i]))
                return true;

        return false;
    }
}
