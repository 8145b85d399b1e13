/*
 * Maps a graphics tablet onto the on-screen crosshair visualizer. A toolbar picks the tablet and
 * toggles full-tablet use, auto capture, auto release and capture, and each change goes to
 * TabletJNI. updateActiveArea turns the visualizer's screen rectangle into fractions of its
 * monitor and sends them as the tablet's active area. Window, component and mouse events, a
 * delayed Runnable and GuiEventPoller callbacks all lead into updateActiveArea and
 * refreshControls, which reads the capture state back from the native side. The toggle states and
 * tablet index are saved and loaded per screen.
 */
package com.selrimex.mt.combo;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.actions.OptionAction;
import com.selrimex.mt.swing.actions.OptionCommand;
import com.selrimex.mt.swing.listeners.GuiEventPoller;
import com.selrimex.mt.swing.listeners.PortIndexListener;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.ports.SettingsManager;
import com.selrimex.mt.swing.screens.BaseDialog;
import com.selrimex.mt.swing.screens.ScreenPanel;
import com.selrimex.mt.swing.toolbar.SwingUtils;
import com.selrimex.mt.swing.Constants;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

/**
 * Acts as its own listener for toolbar actions and for window, component and visualizer mouse
 * events, and as the Runnable scheduled after moves and state changes.
 */
public class TabletMappingScreen extends BaseDialog implements  TabletControlListener, PortIndexListener, ComponentListener, MouseListener, WindowListener, Runnable
{
	private JToggleButton captureButton, autoReleaseButton, useFullTabletButton, autoCaptureButton;
	private JComboBox tabletCombo;
	/**
	 * Local copy of the native capture state: refreshControls overwrites it from TabletJNI, and
	 * mouseEntered sets it to stop repeated auto captures.
	 */
	private boolean tabletCaptured;
	
	private static ImageIcon captureIcon = loadIcon("captureTablet"), mappingIcon = 
		loadIcon("tabletMapping"), autoReleaseIcon = loadIcon("autoReleaseTablet"), autoCaptureIcon = 
			loadIcon("autoCaptureTablet"), useFullTabletIcon = loadIcon("useFullTablet");
	
	public TabletMappingScreen()
	{
		addWindowListener(this);
		visualizer.addMouseListener(this);
		addComponentListener(this);
	}
	
	public static void initialize()
	{
		screenClass = TabletMappingScreen.class;
		TabletSetup.initialize();
	}
	
	@Override
	protected final ScreenPanel createModel()
	{
		// The casts of visualizer to CrosshairPanel throughout this class depend on the model
		// being this type.
		return new CrosshairPanel();
	}
	
	@Override
	protected final void onOpened()
	{
		super.onOpened();
		updateActiveArea(ShowReason.opened);
	}

	@Override
	protected final void updateListeners()
	{
		super.updateListeners();
		// While listening, this dialog is the poller's trans-range listener and the crosshair
		// panel its MIDI route and pan listener; otherwise these registrations are removed.
		if (isListening())
		{
			GuiEventPoller.getInstance().addTransRangeListener(this);
			GuiEventPoller.getInstance().addMidiRouteListener((CrosshairPanel)visualizer);
			GuiEventPoller.getInstance().addPanListener((CrosshairPanel)visualizer);
		}
		else
		{
			GuiEventPoller.getInstance().removeTransRangeListener(this);
			GuiEventPoller.getInstance().removeMidiRouteListener((CrosshairPanel)visualizer);
			GuiEventPoller.getInstance().removePortIndexListener((CrosshairPanel)visualizer);
			GuiEventPoller.getInstance().removePanListener((CrosshairPanel)visualizer);
		}
	}
	
	/**
	 * Created on first use so that buildToolbar and the settings code share one instance; code
	 * that reads the field directly relies on buildToolbar having run first.
	 */
	private JComboBox tabletCombo()
	{
		if (tabletCombo == null)
		{
			tabletCombo = new JComboBox();
			tabletCombo.setModel(new TabletComboModel());
			tabletCombo.addActionListener(this);
			tabletCombo.setMaximumSize(new Dimension(400, PanelMetrics.controlHeight));
			tabletCombo.setMinimumSize(new Dimension(50, PanelMetrics.controlHeight));
		}
		return tabletCombo;
	}
	
	@Override
	protected final void buildToolbar()
	{
		super.buildToolbar();
		toolBar.add(Box.createHorizontalStrut(10));
		toolBar.add(new JLabel("Tablet:"));
		toolBar.add(tabletCombo());
		toolBar.add(Box.createHorizontalStrut(5));

		OptionAction tabletMappingSettings = 
			new OptionAction("Tablet mapping", mappingIcon, "Show tablet mapping settings", null, OptionCommand.tabletMapping);
		JButton tabMappingBtn = SwingUtils.createButton(tabletMappingSettings);
		toolBar.add(tabMappingBtn);
		toolBar.add(Box.createHorizontalStrut(10));
		
		// The toggles carry OptionCommand.ignore and are handled in this class's actionPerformed
		// through the listener added next.
		useFullTabletButton = SwingUtils.createToggleButton(
				new OptionAction("Use Full Tablet", useFullTabletIcon, "Full Tablet: if selected, the entire tablet " +
						"is used. If unselected, Midi Translator only uses the portion corresponding to the " +
						"visualizer.", null, OptionCommand.ignore));
		useFullTabletButton.addActionListener(this);
		toolBar.add(useFullTabletButton);
		toolBar.add(Box.createHorizontalStrut(3));
		
		autoCaptureButton = SwingUtils.createToggleButton(
				new OptionAction("Auto Capture", autoCaptureIcon, "Auto Capture: capture tablet " +
						"whenever the pen enters the visualizer region", null, OptionCommand.ignore));
		autoCaptureButton.addActionListener(this);
		toolBar.add(autoCaptureButton);
		toolBar.add(Box.createHorizontalStrut(3));
		
		autoReleaseButton = SwingUtils.createToggleButton(
				new OptionAction("Auto Release", autoReleaseIcon, "Auto Release: when pen exceeds " +
						"visualizer bounds, release tablet", null, OptionCommand.ignore));
		autoReleaseButton.addActionListener(this);
		toolBar.add(autoReleaseButton);

		toolBar.add(Box.createHorizontalStrut(5));
		captureButton = SwingUtils.createToggleButton(
				new OptionAction("Capture Tablet", captureIcon, "Capture Tablet", 
						null, OptionCommand.ignore));
		captureButton.addActionListener(this);
		toolBar.add(captureButton);

		toolBar.add(Box.createHorizontalStrut(10));
		// Initial states come from the global keys, and loadSettings later replaces them with
		// per-screen values; setSelected fires no ActionEvent, so nothing reaches the native side
		// here.
		useFullTabletButton.setSelected(SettingKey.keyTabletUseFullTablet.booleanValue());
		autoCaptureButton.setSelected(SettingKey.keyTabletAutoCapture.booleanValue());
		autoReleaseButton.setSelected(SettingKey.keyTabletAutoRelease.booleanValue());
		refreshControls();
	}

	
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		super.actionPerformed(ae);
		// Events raised while settings load or controls update are ignored, so programmatic
		// changes do not reach the native side.
		if (loading || updating) return;
		
		if (ae.getSource() == useFullTabletButton)
		{
			boolean full = useFullTabletButton.isSelected();
			// Turns the mapped tablet on, then resends the area so that it switches between
			// 0,0,1,1 and the visualizer's rectangle.
			applyTabletState(false);
		}
		else if (ae.getSource() == captureButton)
		{
			updateActiveArea(ShowReason.shown);
			TabletJNI.setMappedTabletEnabled(tabletIndex(), captureButton.isSelected());
		}
		else if (ae.getSource() == autoReleaseButton)
		{
			boolean ar = autoReleaseButton.isSelected();
			setAutoRelease(ar);
		}
		else if (ae.getSource() == autoCaptureButton)
		{
			
		}
		else if (ae.getSource() == tabletCombo)
		{
			((CrosshairPanel)visualizer).setTabletIndex(tabletIndex());
			updateActiveArea(ShowReason.shown);
			refreshControls();
		}
		// Every source except the combo re-applies the area afterwards. Only when isInactive() is
		// false and the source is not the capture toggle does this also turn the mapped tablet on.
		if (ae.getSource() != tabletCombo)
		{
			boolean full = isInactive() || ae.getSource() == captureButton;
			applyTabletState(full);
		}
	}
	
	@Override
	protected final void refreshControls()
	{
		super.refreshControls();
		// Callers may reach this before buildToolbar has made the toggles, so it returns early
		// until captureButton exists.
		if (visualizer == null || captureButton == null) return;
		boolean full = useFullTabletButton.isSelected();
		// Auto release and auto capture depend on the visualizer's bounds, so they are disabled
		// while the whole tablet is used.
		autoReleaseButton.setEnabled(!full);
		autoCaptureButton.setEnabled(!full);
		tabletCaptured = TabletJNI.isMappedTabletEnabled(((CrosshairPanel)visualizer).getTabletIndex());
		captureButton.setSelected(tabletCaptured);
	}
	
	@Override
	protected final void restoreFrom(BaseDialog prev)
	{
		// Assumes the previous dialog is also a TabletMappingScreen, since any other type throws
		// ClassCastException; its toggles and combo index are copied before super.restoreFrom
		// runs.
		TabletMappingScreen tprev = (TabletMappingScreen)prev;
		boolean ar = tprev.autoReleaseButton.isSelected();
		autoReleaseButton.setSelected(ar);
		boolean full = tprev.useFullTabletButton.isSelected();
		useFullTabletButton.setSelected(full);
		autoCaptureButton.setSelected(tprev.autoCaptureButton.isSelected());
		int i = tprev.tabletCombo.getSelectedIndex();
		tabletCombo.setSelectedIndex(i);
		((CrosshairPanel)visualizer).setTabletIndex(tabletIndex());
		super.restoreFrom(prev);
	}

	/**
	 * With restore false, the mapped tablet is turned on first; either way the area is resent and
	 * the controls are reread.
	 */
	private void applyTabletState(boolean restore)
	{
		if (!restore)
			TabletJNI.setMappedTabletEnabled(tabletIndex(), true);
		updateActiveArea(ShowReason.shown);
		refreshControls();
	}

	private void setAutoRelease(boolean ar)
	{
		TabletJNI.setMappedAutoRelease(tabletIndex(), ar);
	}

	/**
	 * The combo's first entry maps to -1, so combo index 3 gives tablet 2; with nothing selected,
	 * getSelectedIndex returns -1 and this returns -2.
	 */
	private int tabletIndex()
	{
		return tabletCombo.getSelectedIndex() - 1;
	}
	
	/**
	 * Synchronized so that calls from the listeners and from the delayed run() do not interleave
	 * their native updates; it returns without changes until a graphics configuration exists.
	 */
	private synchronized void updateActiveArea(ShowReason why)
	{
		Constants.logDebug(this.getClass(),"Show Screen Info: Show Case: "  + why.name());		
		GraphicsConfiguration gc = null;
		if (visualizer == null) gc = getGraphicsConfiguration();
		else gc = visualizer.getGraphicsConfiguration();

		if (gc == null) return;
		Rectangle monitorBounds = gc.getBounds();
		Constants.logDebug(this.getClass(), "Show Screen Info: monitor bounds: " + monitorBounds);
		// The full tablet, or a hidden visualizer, maps to the whole range 0,0,1,1.
		if (useFullTabletButton.isSelected() || !visualizer.isShowing())
		{
			TabletJNI.setMappedActiveArea(tabletIndex(), 0,0,1,1);
		}
		else 
		{
			// Zero-sized monitor bounds skip the update and leave the previous area in place.
			if (visualizer != null && visualizer.isShowing() && monitorBounds.width > 0 && monitorBounds.height > 0)
			{
				Point visPos = visualizer.getLocationOnScreen();
				Dimension visSize = visualizer.getSize();
				Constants.logDebug(this.getClass(), "how Screen Info: visualizer pos: " + visPos + " size:" + visSize);
				// Example: for a monitor at 1920,0 sized 1920 by 1080 and a visualizer at 2400,270
				// sized 960 by 540, the offset is 480,270 and the area is 0.25, 0.25, 0.5, 0.5.
				visPos.x -= monitorBounds.x;
				visPos.y -= monitorBounds.y;
				TabletJNI.setMappedActiveArea(tabletIndex(), 
							  (double)visPos.x / monitorBounds.width,
							  (double)visPos.y / monitorBounds.height, 
							  (double)visSize.width / monitorBounds.width, 
							  (double)visSize.height / monitorBounds.height);
			}
		}
	}

	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowClosing(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) 
	{
		updateActiveArea(ShowReason.opened);
	}
	
	public void componentHidden(ComponentEvent e){}

	public void componentMoved(ComponentEvent e)
	{
		updateActiveArea(ShowReason.moved);
		// A second pass one second later, through run(), picks up the final position once the move
		// settles and rereads the capture state.
		SwingUtils.invokeAfterDelay((Runnable)this, 1000);
	}

	@Override
	public final void onStateChanged(boolean active)
	{
		// Defers the area and control refresh by one second through run() rather than doing it
		// inside the callback.
		SwingUtils.invokeAfterDelay((Runnable)this, 1000);
	}

	public void run()
	{
		updateActiveArea(ShowReason.run);
		refreshControls();
	}
	
	public void componentResized(ComponentEvent e)
	{
		updateActiveArea(ShowReason.resized);
	}

	public void componentShown(ComponentEvent e)
	{
		updateActiveArea(ShowReason.shown);
	}

	public void mouseClicked(MouseEvent e){}

	public void mouseEntered(MouseEvent me)
	{
		// Needs the toggle selected and enabled (full tablet off) and no capture recorded; setting
		// tabletCaptured first stops later entries from repeating the native call until
		// refreshControls rereads it.
		if (!tabletCaptured && autoCaptureButton.isEnabled() && autoCaptureButton.isSelected())
		{
			Constants.logDebug(this.getClass(), "Auto capture tablet");
			tabletCaptured = true;
			TabletJNI.setMappedTabletEnabled(tabletIndex(), true);
		}
	}

	public void mouseExited(MouseEvent me){}
	public void mousePressed(MouseEvent me){}
	public void mouseReleased(MouseEvent me){}

	public final void handlePenEntered(MouseEvent me)
	{
		// Pen entry takes the same auto-capture path as a mouse entering the visualizer.
		mouseEntered(me);
	}

	public final void onPortIndex(int portIndex)
	{
		Constants.logDebug(this.getClass(), "OnTabletCaptureChanged: tablet " + portIndex + "  captured=" + tabletCaptured);
		// The port index is only logged; the capture button is resynced from the native state.
		refreshControls();
	}

	public final void onPortsReset() {}
	public final void onPortsChanged() {}

	
	@Override
	protected final void saveSettings()
	{
		super.saveSettings();
		SettingsManager.getInstance().setValue(screenKey(SettingKey.keyTabletAutoRelease), autoReleaseButton.isSelected());
		SettingsManager.getInstance().setValue(screenKey(SettingKey.keyTabletUseFullTablet), useFullTabletButton.isSelected());
		SettingsManager.getInstance().setValue(screenKey(SettingKey.keyTabletAutoCapture), autoCaptureButton.isSelected());
		// Stores the tablet index, not the combo index, so loadSettings adds one when it restores
		// it.
		SettingsManager.getInstance().setValue(screenKey(SettingKey.keyTabletTabletIndex), tabletIndex());
	}
	
	@Override
	protected final void loadSettings()
	{
		super.loadSettings();
		// The loading flag makes actionPerformed ignore the combo event that setSelectedIndex
		// fires; finally clears it even when an out-of-range stored index makes setSelectedIndex
		// throw.
		loading = true;
		try
		{
			int i = SettingsManager.getInstance().getInt(screenKey(SettingKey.keyTabletTabletIndex));
			tabletCombo.setSelectedIndex(i + 1);
			((CrosshairPanel)visualizer).setTabletIndex(tabletIndex());
		}
		finally
		{
			loading = false;
		}
		boolean useFull = SettingsManager.getInstance().getBoolean(screenKey(SettingKey.keyTabletUseFullTablet));
		useFullTabletButton.setSelected(useFull);
		// setSelected fires no ActionEvent, so the area is applied here directly; passing true
		// leaves the capture state unchanged.
		applyTabletState(true);
		boolean autoRelease = SettingsManager.getInstance().getBoolean(screenKey(SettingKey.keyTabletAutoRelease));
		autoReleaseButton.setSelected(autoRelease);
		// Auto release is pushed to the native side, while auto capture stays a UI state read only
		// by mouseEntered.
		setAutoRelease(autoRelease);
		boolean autoCapture = SettingsManager.getInstance().getBoolean(screenKey(SettingKey.keyTabletAutoCapture));
		autoCaptureButton.setSelected(autoCapture);
	}
}
