package com.selrimex.mt.swing.screens.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.UIManager;

/**
 * Center stage for colour choosing.
 */
public final class ColorChooserDialog {

	/**
	 * Gets the extension component of a filename.
	 * @param fileName The name of the file.
	 * @return The extension of the file or empty if no extension.
	 */
	public static String getExtension(String fileName) {
		// The result includes the dot, e.g. "a.txt" gives ".txt". A name ending in a dot, or with
		// no dot, gives "".
		int pos = fileName.lastIndexOf('.');
		if (pos < 0 || fileName.length()-pos <= 1)
			return "";
		return fileName.substring(pos);
	}
	
	/**
	 * Replace the extension component of a filename.
	 * @param fileName The name of the file.
	 * @param newExtension The new extension to use for the file.
	 * @return Name of file with an extension applied.
	 */
	public static String replaceExtension(String fileName, String newExtension) {
		// Only the text from the last dot on is replaced, and newExtension must carry its own dot:
		// "a.b.txt" with ".xml" gives "a.b.xml".
		int pos = fileName.lastIndexOf('.');
		if (pos >= 0)
			return fileName.substring(0, pos)+newExtension;
		else
			return fileName+newExtension;
	}
			
	private JDialog dialog;
	/**
	 * The chooser is static, so all dialogs share it, and ColorChooserListener reads the colour
	 * from it.
	 */
	static JColorChooser chooser;
	Color color;
	private Container parent;
	
	/**
	 * Create color-chooser dialog.
	 * @param component Component to use as parent for the dialog.
	 */
	public ColorChooserDialog(Container component) {
		parent = component;
	}
	
	public ColorChooserDialog() {}
	
	/**
	 * Show the colour selection dialog and return the selected colour.
	 * @param initialColor The color with which to initialise the selector.
	 * @return The selected colour.
	 */
	public final synchronized Color showDialog(Color initialColor) {
		// Center the dialog box over the parent component, or over the screen if there is none.
		Point location = (parent == null) ? new Point(0, 0) : parent.getLocationOnScreen();
		Dimension size = (parent == null) ? Toolkit.getDefaultToolkit().getScreenSize() : parent.getSize();
		// This centres the fixed 450x307 dialog. For example, a 600x400 parent puts the dialog 75
		// px right of and 47 px below the parent's corner.
		location.x += size.width/2 - 450/2;
		location.y += size.height/2 - 307/2;
		// The dialog is built once. Later calls re-add the shared chooser, since another dialog
		// may have taken it as its child.
		if (dialog == null) {
			if (chooser == null)
				createChooser();
			Container parentFrame = (parent == null) ? null : parent;
			// Walk up to the enclosing window, or the topmost container if there is none.
			while ((parentFrame != null) && (parentFrame.getParent() != null)) {
				parentFrame = parentFrame.getParent();
				if (parentFrame instanceof Window)
					break;
			}
		    dialog = JColorChooser.createDialog(
					parentFrame, "Choose Color", true, chooser, new ColorChooserListener(this), null);
			dialog.setResizable(false);
		} else
			dialog.getContentPane().add(chooser, BorderLayout.CENTER);
		dialog.setBounds(location.x, location.y, 450, 307);
		// The colour is preset so that closing without OK returns the initial colour; the OK
		// listener overwrites it.
		color = initialColor;
		chooser.setColor(initialColor);
		dialog.setVisible(true);
		// setVisible on a modal dialog blocks until the dialog is closed.
		if (dialog.isModal())
			dialog.dispose();
		return color;
	}
	
	private synchronized void createChooser() {
		// The Metal tab UI is installed only while the chooser is built, then the application's
		// tab UI is restored, so only the chooser's tabs use Metal.
		UIManager.put("TabbedPaneUI", "javax.swing.plaf.metal.MetalTabbedPaneUI");
		chooser = new JColorChooser(Color.white);
		chooser.setPreviewPanel(new ColorPreviewPanel());
		UIManager.put("TabbedPaneUI", "com.selrimex.mt.swing.lookAndFeel.BomeTabbedPaneUI");
	}
}
