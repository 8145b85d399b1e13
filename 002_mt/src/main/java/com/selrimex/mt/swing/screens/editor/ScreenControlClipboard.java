package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.screens.ControlComponent;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

/**
 * Reads and writes screen controls to the clipboard.
 */
public final class ScreenControlClipboard implements ClipboardOwner, Transferable {
	
	// Data flavor for serialized screen controls
	private static DataFlavor controlFlavor = new DataFlavor(
			"application/x-java-serialized-object; class="+
			ScreenControlClipboard.class.getName(),
						"Screen Control data");
	
	/**
	 * Index 0 is the plain-text summary and index 1 the serialized controls. getTransferData
	 * matches flavors by these positions, so reordering the array swaps what each flavor returns.
	 */
	private static final DataFlavor[] flavors = new DataFlavor[] {
		DataFlavor.stringFlavor, controlFlavor
	};
			
	private String summary;
	private String[] xmlStrings;
	
	/**
	 * Constructs an empty clipboard object.
	 */
	public ScreenControlClipboard() {}
	
	/**
	 * Constructs a clipboard object for copying.
	 * Used only for copying data to the system clipboard.
	 */
	private ScreenControlClipboard(List controlComponents) {
		// Save the list of controls in serialized form.
		StringBuffer summaryBuffer = new StringBuffer(300);
		// There is one slot per list entry. A null component, or one without a control, leaves its
		// slot null. pasteControls skips null slots, while pasteProperties only looks at slot 0.
		xmlStrings = new String[controlComponents.size()];
		for (int i = 0; i < controlComponents.size(); i++) {
			ControlComponent component;
			ScreenControl control;
			if ((component = (ControlComponent)controlComponents.get(i)) == null ||
						(control = component.getControl()) == null)
				continue;
			// Each copied control adds one line of its toString4 text, which is what targets that
			// accept only plain text receive.
			summaryBuffer.append(control.toString4() + AppEnvironment.lineSeparator);
			xmlStrings[i] = control.toXMLString();
		}
		summary = summaryBuffer.toString();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(
	 * 			java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
	 */
	public final void lostOwnership(Clipboard clipboard, Transferable contents) {}
	
	/**
	 * Place selected controls on the clipboard in the DataFlavors specified.
	 */
	private boolean setClipboardContents() {
		try {
			// This object is both the contents and the owner. lostOwnership does nothing, so
			// losing the clipboard needs no cleanup.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(this,this);
			return true;
		} catch (IllegalStateException ise) {
			AppEnvironment.logErrorWithException(
					ScreenControlClipboard.class, "Error setting screen control data to clipboard", ise);
			return false;
		}
	}
	
	/**
	 * Copy the selected controls to the clipboard.
	 * @param controlComponents Controls to copy.
	 * @return true iff succeeded.
	 */
	public static boolean copyControls(List controlComponents) {
		return new ScreenControlClipboard(controlComponents).setClipboardContents();
	}
	
	// Read controls in serialized form from the clipboard.
	private static String[] readClipboard() {
		boolean havePasteData;
		Transferable contents;
		havePasteData = ((contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null)) != null)
					&& contents.isDataFlavorSupported(controlFlavor);
		if (havePasteData) {
			try {
				// The cast holds because getTransferData returns the String array for
				// controlFlavor.
				return (String[])contents.getTransferData(controlFlavor);
			} catch (UnsupportedFlavorException ufe) {
				AppEnvironment.logErrorWithException(
						ScreenControlClipboard.class, "Error getting screen control data from clipboard", ufe);
			} catch (IOException ioe) {
				AppEnvironment.logErrorWithException(
						ScreenControlClipboard.class, "Error getting screen control data from clipboard", ioe);
			}
		}
		// Null means the clipboard holds no control data or the read failed, and callers treat
		// both as nothing to paste.
		return null;				
	}
	
	/**
	 * Attempt to retrieve screen controls in serialized form from the
	 * clipboard and insert them into the current screen.
	 * @param parentScreen Screen to insert controls into.
	 * @return Number of controls successfully inserted.
	 */
	public static int pasteControls(Screen parentScreen) {
		String[] clipboardStrings;
		if ((clipboardStrings = readClipboard()) != null) {
			int inserted = 0;
			for (String controlXML : clipboardStrings) {
				if ((controlXML != null) && (parentScreen.addControlFromXMLString(controlXML, false)))
					inserted++;
			}
			// The screen is notified and updated only when at least one control was added, so an
			// empty or unusable clipboard leaves it untouched.
			if (inserted > 0) {
				parentScreen.fireNativeScreenChange();				
				parentScreen.update();
			}
			return inserted;
		} else
			return 0;
	}
	
	/**
	 * Retrieves controls from the clipboard and applies the properties of
	 * the first control to the specified control.
	 * @param control Control to apply properties to.
	 * @return True iff properties were successfully applied.
	 */
	public static boolean pasteProperties(ScreenControl control) {
		if (control == null)
			return false;
		String[] clipboardStrings;
		// Only the first control's XML is applied. A missing or empty first entry returns false
		// without touching the control.
		if (((clipboardStrings = readClipboard()) != null) &&
				(clipboardStrings.length != 0) &&
				(clipboardStrings[0] != null) &&
				(clipboardStrings[0].length() != 0)) {
			return control.applyXMLString(clipboardStrings[0], false, false, false, false, true);
		}
		return false;
	}
	
	/**
	 * @return True if the clipboard holds data that could be pasted as
	 * screen controls.
	 */
	public static boolean hasControlData() {
		// This checks only whether the flavor is available, without fetching the data.
		return Toolkit.getDefaultToolkit().getSystemClipboard().
									isDataFlavorAvailable(controlFlavor);
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferData(
	 * 			java.awt.datatransfer.DataFlavor)
	 */
	public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (flavor.equals(flavors[0]))
			return summary;
		else if (flavor.equals(flavors[1]))
			return xmlStrings;
		else
			throw new UnsupportedFlavorException(flavor);
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public final DataFlavor[] getTransferDataFlavors() {
		// A copy is returned so callers cannot alter the shared static array that getTransferData
		// relies on.
		return (DataFlavor[])flavors.clone();
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(
	 * 			java.awt.datatransfer.DataFlavor)
	 */
	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		for (int i = 0; i < flavors.length; i++)
			if (flavor.equals(flavors[i]))
				return true;
		return false;
	}
}
