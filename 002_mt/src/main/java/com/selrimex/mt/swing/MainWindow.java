/*
 * Builds the main frame: a toolbar, a menu bar, and a horizontal split between a workspace panel
 * and an options panel. The right side can be shown or hidden while its width is remembered.
 * initialize lays out the UI. installListeners adds the project, close, drag-and-drop and transfer
 * listeners, and releaseActions removes the project listener again. Panels, split pane and actions
 * are created lazily by their getters. Drops on the project table pass through getDroppedFile,
 * which turns a URL or file list into a File; names ending in "bmtp" are opened as projects.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.actions.MainActions;
import com.selrimex.mt.swing.actions.ProjectAction;
import com.selrimex.mt.swing.actions.ProjectListener;
import com.selrimex.mt.swing.menu.MainMenuBar;
import com.selrimex.mt.swing.menu.MainToolBar;
import com.selrimex.mt.swing.midiports.ProjectTable;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.ports.SettingsManager;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

/**
 * @description 程序主窗口
 */
public class MainWindow extends JFrame implements ProjectListener, DropTargetListener, ComponentListener {
	/**
	 * 主界面左侧主工作区域容器
	 */
	private MainWorkspacePanel		leftPanel;
	/**
	 * 主界面右侧选项卡区域容器
	 */
	private OptionsPanel			rightPanel;
	/** 左右两侧容器分割窗口 */
	private JSplitPane				splitPane;
	/** 当前右侧选项卡区域容器宽度 */
	private int						rightPanelWidth = -1;
	/** 当前右侧选项卡区域容器容是否已显示 */
	private boolean					rightPanelShown = false;

	private MainMenuBar				menuBar;
	private MainToolBar				toolBar;
	/** 主界面需要的Action集合 */
	private MainActions				fileActions;
	private boolean					rightPanelVisible = false;
	private static DataFlavor		urlFlavor = null;
	
	public final void initialize() {
		// Closing does nothing by default; the WindowCloseListener added in installListeners
		// drives shutdown instead.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		menuBar = MainMenuBar.createInstance(getFileActions());
		setJMenuBar(menuBar);
		toolBar = MainToolBar.getInstance(getFileActions());
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(getSplitPane(), BorderLayout.CENTER);
		TranslatorController.getInstance().addDeferredListener(menuBar);
		TranslatorController.getInstance().addDeferredListener(toolBar);
		setBounds(100, 100, 920, 610);
		
		/**
		 *  设置界面图标
		 */
		List<Image> iconList = ImageLoader.loadImages(AppEnvironment.getIconPaths());
		// If setting the whole icon list throws, only the first image is used, which needs the
		// list to be non-empty.
		try {
			setIconImages(iconList);
		} catch (Throwable t) {
			setIconImage(iconList.get(0));
		}
		/**
		 * Listen for resizing done by the user
		 */
		addComponentListener(this);
		addWindowFocusListener(new FocusKeyOutListener());
		updateTitle();
	}
	
	final void installListeners() {
		ProjectAction.addProjectListener(this);
		addWindowListener(new WindowCloseListener());
		// Drops on the project table come back to this window's dragEnter and drop methods.
		new DropTarget(ProjectTable.getInstance(), this);
		try {
			// Any failure installing the transfer handler is swallowed, so the window still opens
			// without it.
			setTransferHandler(new FileDropHandler());
		} catch (Throwable t) {
			/* ignored */
		}
	}
	
	final void releaseActions() {
		ProjectAction.removeProjectListener(this);
	}
	
	public final void setRightPanelVisible(boolean visible) {
		// The requested state is stored before the early returns, so componentResized can apply it
		// once the split pane has a width.
		final boolean visibilityChanged = (rightPanelVisible != visible);
		rightPanelVisible = visible;

		// don't resize the panel while the split pane has no width yet
		int fullWidth;
		// Before layout the split pane is zero wide, and no divider position can be computed yet.
		if ((fullWidth = getSplitPane().getWidth()) == 0) return;
		// Once the panel has been shown, a call that repeats the current state does nothing.
		if (!visibilityChanged && rightPanelShown) return;

		if (visible) {
			// The width comes from the remembered width, else the saved setting, else a third of
			// the pane. It is then clamped to 60 and fullWidth-60. Example: fullWidth 900 with
			// nothing stored gives 300 and a divider at 600; a stored 880 becomes 840 and the
			// divider sits at 60.
			int useWidth = rightPanelWidth;
			if (rightPanelWidth == -1)
				useWidth = SettingsManager.getInstance().getInt(SettingKey.keyCurrentMainEditorPanelWidth);
			if (useWidth == -1) useWidth = fullWidth / 3;
			if (useWidth < 60) useWidth = 60;
			if (useWidth >= fullWidth - 60) useWidth = fullWidth - 60;
			getRightPanel().setVisible(true);
			getSplitPane().setDividerLocation(fullWidth - useWidth);
			// The divider is 5 pixels while the panel is shown and 0 while hidden, so a hidden
			// panel cannot be dragged open.
			getSplitPane().setDividerSize(5);
			rightPanelShown = true;
		} else {
			if (rightPanelShown)
				rightPanelWidth = fullWidth - getSplitPane().getDividerLocation();
			getRightPanel().setVisible(false);
			getSplitPane().setDividerSize(0);
		}
	}
	
	public final int getRightPanelWidth() {
		// Returns -1 until the panel has been shown once, then the live width while visible, else
		// the last remembered width.
		if (rightPanelShown == false) return -1;
		if (rightPanelVisible) return getSplitPane().getWidth() - getSplitPane().getDividerLocation();
		return rightPanelWidth;
	}

	public final boolean isRightPanelVisible() {
		return rightPanelVisible;
	}

	public final MainWorkspacePanel getLeftPanel() {
		if (leftPanel == null)
			leftPanel = new MainWorkspacePanel();
		return leftPanel;
	}

	public final OptionsPanel getRightPanel() {
		if (rightPanel == null)
			rightPanel = new OptionsPanel();
		return rightPanel;
	}
	
	private JSplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, getLeftPanel(), getRightPanel());
			// A resize weight of 1.0 gives all extra space to the left panel, so the right panel
			// keeps its width as the window resizes.
			splitPane.setResizeWeight(1.0);
		}
		return splitPane;
	}

	public final MainActions getFileActions() {
		if (fileActions == null)
			fileActions = new MainActions();
		return fileActions;
	}
	
	public final void updateTitle() {
		String pathName = ProjectAction.getProjectPath();

		String title, justName;
		// An empty project path produces "Untitled Project"; getProjectPath must not return null
		// here.
		if (pathName.length() != 0) {
			File f = new File(pathName);
			justName = f.getName();
			title = justName + " - " + MTHighLevel.getAppFullName();
		} else {
			justName = "Untitled Project";
			title = justName + " - " + MTHighLevel.getAppFullName();
		}

		// While the translator controller is enabled, both the frame title and the project table
		// name get " *", for example "song.bmtp - <app name> *".
		if (TranslatorController.getInstance().isEnabled()) {
			title += " *";
			justName += " *";
		}

		setTitle(title);
		
		ProjectTable.getInstance().setProjectName(justName);
	}

	public void componentHidden(ComponentEvent e) {/* Do Nothing */}
	public void componentMoved(ComponentEvent e) {/* Do Nothing */ }
	public void componentResized(ComponentEvent e) {
		// Resizes retry the requested visibility only until the panel has first been shown, which
		// covers the first layout giving the pane a width.
		if (!rightPanelShown) setRightPanelVisible(rightPanelVisible);
	}
	public void componentShown(ComponentEvent e) {/* Do Nothing */ }

	public final void onProjectChanged() {
		updateTitle();
	}

	// Drag and Drop!
	static DataFlavor getUrlFlavor() {
		// If creating the flavor fails, urlFlavor stays null and creation is retried on the next
		// call; until then isUrlFlavor matches nothing.
		if (urlFlavor == null) {
			try {
				urlFlavor = new DataFlavor("application/x-java-url; class=java.net.URL");
			} catch (ClassNotFoundException e) {
				if (AppEnvironment.debugEnabled) e.printStackTrace();
			}
		}
		return urlFlavor;
	}
	private static boolean isUrlFlavor(DataFlavor flavor) {
		if (flavor == null) return false;
		return flavor.equals(getUrlFlavor());
	}
	private static boolean hasSupportedFlavor(DataFlavor[] flavors) {
		for (DataFlavor flavor : flavors) {
			try {
				// Check for URL transfer.
				if (isUrlFlavor(flavor)) {
					return true;
				}
				// Check for file transfer.
				if (flavor.isFlavorJavaFileListType()) {
					return true;
				}
			} catch (Exception e) {
				if (AppEnvironment.debugEnabled) e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Tries the URL flavor first and then the file list, whose first file is returned directly. It
	 * then scans every flavor for a URL. Only a "file:" URL is turned into a File, so other cases
	 * return null.
	 */
	public static File getDroppedFile(Transferable transferable) {
		String myURL = null;

		// Try to get the File or URL if the platform supports it.
		try {
			if (transferable.isDataFlavorSupported(getUrlFlavor())) {
				Object transferData = transferable.getTransferData(getUrlFlavor());
				if (transferData != null && (transferData instanceof URL))
					myURL = ((URL) transferData).toString();
			} else if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				Object transferData = transferable.getTransferData(DataFlavor.javaFileListFlavor);
				if (transferData instanceof List) {
					@SuppressWarnings("unchecked")
					List<File> list = (List<File>) transferData;
					// When several files are dropped, only the first is used.
					if (list.size() > 0)
						return list.get(0);
				}
			}
		} catch (Exception e) {
			if (AppEnvironment.debugEnabled) e.printStackTrace();
		}

		// If we couldn't get the URL, iterate through the supported
		// flavors one-by-one looking for a supported flavor.
		if (myURL == null) {
			// Each matching flavor overwrites myURL, so the last URL flavor found wins.
			for (DataFlavor flavor : transferable.getTransferDataFlavors()) {
				try {
					if (isUrlFlavor(flavor)) {
						Object transferData = transferable.getTransferData(flavor);
						if (transferData instanceof URL)
							myURL = ((URL) transferData).toString();
					}
				} catch (Exception e) {
					if (AppEnvironment.debugEnabled) e.printStackTrace();
				}
			}
		}

		File theFile = null;
		if (myURL != null && myURL.startsWith("file:")) {
			myURL = myURL.substring(5);
			if (myURL.startsWith("//"))
				myURL = myURL.substring(2);
			try {
				// URLDecoder turns '+' into a space, so literal plus signs are escaped first to
				// survive decoding. If decoding fails, the string stays encoded.
				myURL = URLDecoder.decode(myURL.replace("+", "%2B"), "UTF-8");
			} catch (Exception e) {
				if (AppEnvironment.debugEnabled) e.printStackTrace();
			}
			if (myURL.startsWith("localhost"))
				myURL = myURL.substring(9);
			theFile = new File(myURL);
		}
		return theFile;
	}

	public void dragEnter(DropTargetDragEvent dtde) {
		System.out.println("DRAGENTER");
		// Any file or URL drag is accepted here even if it is not a project; the project check
		// only logs, and the real decision happens in drop.
		if (hasSupportedFlavor(dtde.getCurrentDataFlavors())) {
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
			File theFile = getDroppedFile(dtde.getTransferable());
			if (theFile != null && theFile.exists() && theFile.getName().endsWith("bmtp")) {
				if (AppEnvironment.debugEnabled)
					AppEnvironment.logDebug(MainWindow.class, "dragEnter: " + theFile);
			} else {
				if (AppEnvironment.debugEnabled)
					AppEnvironment.logDebug(MainWindow.class, "dragEnter: is File (or URL), but we don't know what it is.");
			}
		} else {
			if (AppEnvironment.debugEnabled)
				AppEnvironment.logDebug(MainWindow.class, "dragEnter: is not a file");
			dtde.rejectDrag();
		}
	}
	public void dragOver(DropTargetDragEvent dtde) { /*not interested*/ }
	public void dropActionChanged(DropTargetDragEvent dtde) { /*not interested*/ }
	public void dragExit(DropTargetEvent dte) { /*not interested*/ }
	public void drop(DropTargetDropEvent dtde) {
		if (hasSupportedFlavor(dtde.getCurrentDataFlavors())) {
			// The drop is accepted before the file is checked, so a drop of a file that is not a
			// project ends as a failed dropComplete.
			dtde.acceptDrop(DnDConstants.ACTION_COPY);
			File theFile = getDroppedFile(dtde.getTransferable());
			if (theFile != null && theFile.exists() && theFile.getName().endsWith("bmtp")) {
				ProjectAction.requestOpenProject(theFile, false, true);
				dtde.dropComplete(true);
				return;
			}
		}
		dtde.dropComplete(false);
	}
}
