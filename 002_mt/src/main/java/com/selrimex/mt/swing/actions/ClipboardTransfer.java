/*
 * Copies translator items to the system clipboard under two flavors, plain text and a serialized
 * TranslatorList, and reads such lists back. A copy instance is built with text and items, and
 * copyToClipboard registers it as both the contents and the owner, so the clipboard later asks
 * getTransferData for whichever flavor a reader wants. A paste instance uses the no-args
 * constructor and only calls pasteFromClipboard.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.swing.AppEnvironment;

/**
 * This class knows how to put translator items on the system clipboard
 * and how to retrieve them from it.
 */

public final class ClipboardTransfer
     implements java.awt.datatransfer.ClipboardOwner,
                java.awt.datatransfer.Transferable
{
    /**
     * The MIME type names TranslatorList, so this flavor carries the whole list as a serialized
     * object.
     */
    private static java.awt.datatransfer.DataFlavor flavor
        = new java.awt.datatransfer.DataFlavor(
             "application/x-java-serialized-object; class=com.selrimex.mt.swing"
            +".actions.TranslatorList",
             "Translator data" );
    /**
     * The order matters: getTransferData treats index 0 as text and index 1 as the item list.
     */
    private static final java.awt.datatransfer.DataFlavor[] flavors
        = { java.awt.datatransfer.DataFlavor.stringFlavor,
            ClipboardTransfer.flavor };
    /**
     * Both fields stay null on a paste instance, so getTransferData on it returns null.
     */
    private String text = null;
    private java.util.ArrayList items = null;
    
    /**
     * The "no-args" constructor is to be used pasting purposes.
     */
    public ClipboardTransfer()
    {
        ;
    }
    
    /**
     * The "full-args" constructor is to be used for copy purposes.
     */
    public ClipboardTransfer(
        String textToCopy, java.util.ArrayList objectsToCopy )
    {
        this.text = textToCopy;
        // The list is copied into a TranslatorList, the flavor's class; the elements are shared.
        this.items = new TranslatorList( objectsToCopy );
    }
    
    public final void lostOwnership( 
        java.awt.datatransfer.Clipboard clipboard,
        java.awt.datatransfer.Transferable contents )
    {
        ;
    }
    
    public final void copyToClipboard()
    {
        // This object is also the owner; lostOwnership ignores the notice when another program
        // replaces the contents.
        java.awt.Toolkit.getDefaultToolkit().
            getSystemClipboard().setContents( this, this );
    }
    
    public final java.util.ArrayList pasteFromClipboard()
    {
        java.awt.datatransfer.Clipboard c
            = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
        java.awt.datatransfer.Transferable contents = c.getContents( null );
        // Only the list flavor counts, so plain text copied from another program gives an empty
        // result.
        boolean hasTransferrableText = ( contents != null ) 
                                     && ( contents.isDataFlavorSupported( 
                                             ClipboardTransfer.flavor ) );
        // This empty list is returned whenever the flavor is absent or retrieval fails.
        java.util.ArrayList result = new java.util.ArrayList();
        
        if ( hasTransferrableText )
        {
            try
            {
                // The cast holds because the items field stores a TranslatorList, which is an
                // ArrayList subtype.
                result = (java.util.ArrayList) contents.getTransferData(
                     ClipboardTransfer.flavor );
            }
            catch ( java.awt.datatransfer.UnsupportedFlavorException e )
            {
                // The error is logged and the empty list is still returned.
                AppEnvironment.logErrorWithException(
                    this.getClass(), 
                    "Error getting data from clipboard",
                    e );
            }
            catch ( java.io.IOException e )
            {
                AppEnvironment.logErrorWithException(
                    this.getClass(), 
                    "Error getting data from clipboard",
                    e );
            }
        }
        return result;
    }
    
    public final Object getTransferData(
        java.awt.datatransfer.DataFlavor flavor )
      throws
        java.awt.datatransfer.UnsupportedFlavorException
    {
        if ( flavor.equals( ClipboardTransfer.flavors[1] ) )
        {
            return this.items;
        }
        else if ( flavor.equals( ClipboardTransfer.flavors[0] ) )
        {
            return this.text;
        }
        else
        {
            // Any other flavor is rejected, matching isDataFlavorSupported.
            throw new java.awt.datatransfer.UnsupportedFlavorException( flavor );
        }
    }
    
    public final java.awt.datatransfer.DataFlavor[] getTransferDataFlavors()
    {
        int i;
        // A fresh array is returned, so callers cannot change the shared static array.
        java.awt.datatransfer.DataFlavor[] dataFlavors
            = new java.awt.datatransfer.DataFlavor[ 
                ClipboardTransfer.flavors.length ];
        
        for ( i = 0; i < ClipboardTransfer.flavors.length; ++i )
        {
            dataFlavors[i] = ClipboardTransfer.flavors[i];
        }
        return dataFlavors;
    }
    
    public final boolean isDataFlavorSupported(
        java.awt.datatransfer.DataFlavor flavor )
    {
        int i;
        for ( i = 0; i < ClipboardTransfer.flavors.length; ++i )
        {
            if ( flavor.equals( ClipboardTransfer.flavors[i] ) )
            {
                return true;
            }
        }
        return false;
    }
}
