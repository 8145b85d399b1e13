/*
 * Copies screen controls to the system clipboard and pastes them back. copyControls builds an
 * instance that is both the clipboard owner and its contents. That instance offers a plain-text
 * flavor, with one toString4 line per control, and a custom flavor holding an array of each
 * control's XML. pasteInto and pasteAttributes both read that array through readClipboardControls:
 * pasteInto adds every entry to a Screen, while pasteAttributes applies only the first entry to an
 * existing control. hasClipboardControls lets callers test for such data without fetching it.
 */
package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.screens.ScreenControlComponent;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

public final class ScreenControlClipboard implements ClipboardOwner, Transferable {

    private static DataFlavor screenControlFlavor = new DataFlavor(
        "application/x-java-serialized-object; class=com.selrimex.mt.swing.screens.editor.ScreenControlClipboard",
        "Screen Control data"
    );

    /**
     * getTransferData relies on this order: index 0 is the text, index 1 the XML array.
     */
    private static final DataFlavor[] supportedFlavors = new DataFlavor[] {
        DataFlavor.stringFlavor,
        screenControlFlavor
    };

    private String text;
    private String[] controlXmls;

    private static final String lineSeparator = System.getProperty("line.separator");

    /** Creates an empty ScreenControlClipboard. */
    public ScreenControlClipboard() {
    }

    /** Creates a ScreenControlClipboard to hold the given controls */
    private ScreenControlClipboard(List controlComponents) {
        final StringBuffer sb;

        sb = new StringBuffer(300);

        // One slot per list entry. A null entry, or one without a control, leaves its slot null
        // and adds no text line, and both paste methods skip null slots.
        controlXmls = new String[controlComponents.size()];
        for (int t = 0 ; t < controlComponents.size() ; t++) {
            final ScreenControlComponent scc;
            final ScreenControl sc;
            if ((scc = (ScreenControlComponent) controlComponents.get(t)) != null
            && (sc = scc.getControl()) != null) {
                sb.append(sc.toString4() + lineSeparator);
                controlXmls[t] = sc.toXMLString();
            }
        }

        text = sb.toString();
    }

    @Override
    public final void lostOwnership(Clipboard clip, Transferable trans) {
    }

    private boolean copyToClipboard() {
        try {
            final Toolkit tk;
            final Clipboard cb;

            tk = Toolkit.getDefaultToolkit();
            cb = tk.getSystemClipboard();
            // Clipboard.setContents throws IllegalStateException when the clipboard is
            // unavailable; that is logged and reported as false.
            cb.setContents(this, this);
            return true;
        } catch (IllegalStateException ise) {
            Constants.logError(ScreenControlClipboard.class, "Error setting screen control data to clipboard", ise);
            return false;
        }
    }

    /** 
     * Copies a list of controls to the clipboard. Returns true if successful,
     * false otherwise.
     */
    public static boolean copyControls(List controlComponents) {
        // Returns false only when the clipboard could not be set.
        return (new ScreenControlClipboard(controlComponents)).copyToClipboard();
    }

    private static String[] readClipboardControls() {
        final Clipboard clip;
        final Transferable data;

        clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        data = clip.getContents(null);

        // Returns null when the clipboard is empty, lacks the control flavor or cannot deliver the
        // data, so callers need only test for null.
        if (data != null && data.isDataFlavorSupported(screenControlFlavor)) {
            try {
                return (String[]) data.getTransferData(screenControlFlavor);
            } catch (UnsupportedFlavorException ufe) {
                Constants.logError(ScreenControlClipboard.class, "Error getting screen control data from clipboard", ufe);
                return null;
            } catch (IOException ioe) {
                Constants.logError(ScreenControlClipboard.class, "Error getting screen control data from clipboard", ioe);
                return null;
            }
        } else {
            return null;
        }
    }

    /** Pastes the previously copied controls into the given screen. Returns the number of controls pasted. */
    public static int pasteInto(Screen screen) {
        final String[] xmls;

        if ((xmls = readClipboardControls()) == null) return 0;

        // Add these controls to the screen
        int success = 0;
        // Example: entries {xmlA, null, xmlB}, where the screen rejects xmlB, give 1; the null
        // slot is skipped without a call.
        for (String string : xmls) {
            if (string != null && screen.addControlFromXMLString(string, false)) {
                success++;
            }
        }

        // The screen is told of the change once for the whole paste, and not at all when nothing
        // was added.
        if (success > 0) {
            screen.fireNativeScreenChange();
            screen.update();
        }
        return success;
    }

    /**
     * Applies the XML of the first ScreenControl on the clipboard to the
     * given control. Returns true if successful, false otherwise.
     */
    public static boolean pasteAttributes(ScreenControl sc) {
        if (sc == null) return false;
        final String[] xmls;

        // Only the first entry counts; a missing, null or empty one returns false without touching
        // the control.
        if ((xmls = readClipboardControls()) != null
        && xmls.length != 0 && xmls[0] != null && xmls[0].length() != 0) {
            return sc.applyXMLString(
                xmls[0],
                false,
                false,
                false,
                false,
                true
            );
        }
        return false;
    }

    public static boolean hasClipboardControls() {
        // Asks about the flavor only, without transferring the data.
        return Toolkit.getDefaultToolkit().getSystemClipboard()
        .isDataFlavorAvailable(screenControlFlavor);
    }

    @Override
    public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (flavor.equals(supportedFlavors[0])) {
            return text;
        } else if (flavor.equals(supportedFlavors[1])) {
            return controlXmls;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        // Returns a copy, so callers cannot change the shared static array.
        return (DataFlavor[]) supportedFlavors.clone();
    }

    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        for (int t = 0 ; t < supportedFlavors.length ; t++) {
            if (flavor.equals(supportedFlavors[t])) {
                return true;
            }
        }
        return false;
    }
}
