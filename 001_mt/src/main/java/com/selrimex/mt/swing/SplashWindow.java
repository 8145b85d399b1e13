package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Splash shown over an image. With a positive timeout, closeWhenReady only records the request
 * until SplashHideTask ends the timed display.
 */
public class SplashWindow extends JWindow
{
	private List closeListeners = null;
	private JPanel editionPanel;
	private boolean editionAdded;
	private JLabel versionLabel;
	private JLabel licenseNameLabel;
	private JLabel licensedToLabel;
	
	/**
	 * Also read and written directly by SplashHideTask.
	 */
	boolean closeRequested;
	boolean timedDisplay;
	
	public SplashWindow(Window parentWindow, int timeoutMillis)
	{
		super(parentWindow);
		
		final ImageIcon icon;
		
		// Note: Anything drawn in the splash icon is transparent to the window behind.
		// So we add components on top of it.
		try
		{
			icon = ImageLoader.loadIcon("/icons/splash.png");
		}
		catch (Throwable e)
		{
			Constants.logError(SplashWindow.class, "Loading splash icon icons: " + e.getLocalizedMessage(), e);
			// A missing splash image aborts construction with a RuntimeException.
			throw new RuntimeException("Error initializing splash icons.", e);
		}
		
		// Transparent background, so shapes other than rectangles can display.
		setBackground(new Color(0, 0, 0, 0));
		
		versionLabel = new JLabel("");
		final Font font = versionLabel.getFont().deriveFont(Font.PLAIN, 11.0f);
		
		new Font("Helvetica", Font.BOLD | Font.ITALIC, 22);

		Color linkForeground = new Color(200, 255, 255);
		versionLabel.setFont(font);
		versionLabel.setForeground(linkForeground);
		versionLabel.setBackground(new Color(0,71,83));

		JLabel copyLabel = new JLabel(MTHighLevel.getCopyrightNotice());

		
		copyLabel.setFont(font);
		copyLabel.setForeground(linkForeground);
		
		licensedToLabel = new JLabel("Licensed to:");
		
		
		licensedToLabel.setFont(font);
			licensedToLabel.setForeground(Color.white);
		licensedToLabel.setVisible(false);
		
		licenseNameLabel = new JLabel("");
		licenseNameLabel.setFont(font);
			licenseNameLabel.setForeground(Color.white);
		
		
		editionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		editionPanel.setOpaque(false);
		
		JPanel panel = editionPanel;


		// Absolute positioning of the labels on top of the splash image
		getContentPane().setLayout(null);

		addAt(panel, 130,304);
		addAt(licensedToLabel, 130,334);
		addAt(licenseNameLabel, 130,349);
		addAt(versionLabel, 130,371);
		addAt(copyLabel, 130,386);
		
		final JLabel splashLabel = new JLabel(icon);
		splashLabel.setOpaque(false);
		
		// Added last, so under the null layout it has the lowest z-order and paints beneath the
		// labels.
		addAt(splashLabel, 0,0);
		
		// The content pane must not be opaque either, or it would cover the transparent
		// background.
		if (getContentPane() instanceof JComponent)
			((JComponent)getContentPane()).setOpaque(false);
		
		final Dimension placeSize = new Dimension(icon.getIconWidth(), icon.getIconHeight());
		final Point location = new Point();
		
		if (parentWindow == null)
		{
			// Center on the screen
			final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Example: a 1920x1080 screen and a 600x400 image give (660, 340).
			location.x = screenSize.width/2 - placeSize.width/2;
			location.y = screenSize.height/2 - placeSize.height/2;
		}
		else
		{
			// Center on the parent window
			final Dimension frameSize = parentWindow.getSize();
			final Point frameLocation = parentWindow.getLocation();
			location.x = frameLocation.x + frameSize.width/2 - placeSize.width/2;
			location.y = frameLocation.y + frameSize.height/2 - placeSize.height/2;
		}
		
		setLocation(location);
		setSize(placeSize);
		addMouseListener(new SplashClickListener(this));
		
		// Show it
		setVisible(true);
		
		// Paint right away
		Graphics gr = getGraphics();
		try
		{
			update(gr);
		}
		finally
		{
			gr.dispose();
		}
		repaint();
		
		// Zero or negative means untimed, so closeWhenReady closes at once.
		timedDisplay = (timeoutMillis > 0);
		if (timedDisplay)
		{
			closeRequested = false;
			// Schedule the "timed" close request
			SwingUtils.runLater(new SplashHideTask(this), timeoutMillis);
		}
	}
	
	/**
	 * A null layout never sizes children, so text changed later needs another setSize.
	 */
	private void addAt(Component comp, int left, int top)
	{
		comp.setSize(comp.getPreferredSize());
		comp.setLocation(left, top);
		getContentPane().add(comp);
	}
	
	private static JLabel createEditionLabel(String editionName)
	{
		try
		{
			// E.g. "Trial" loads "/icons/edition_trial.png"; a missing icon throws
			// RuntimeException.
			final ImageIcon icon = ImageLoader.loadIcon("/icons/edition_" + editionName.toLowerCase() + ".png");
			final JLabel editionLabel = new JLabel(" ", icon, SwingConstants.LEFT);
			editionLabel.setVerticalAlignment(SwingConstants.CENTER);
			return editionLabel;
		}
		catch (Throwable e)
		{
			Constants.logError(SplashWindow.class, "Loading edition icon " + editionName + ": " + e.getLocalizedMessage(), e);
			throw new RuntimeException("Error initializing splash edition icon.", e);
		}
	}
	
	private void addEditionLabel(String edition)
	{
		editionPanel.add(createEditionLabel(edition));
	}
	
	/**
	 * Set up the "updatable" labels in the splash screen.
	 * They query info about the edition and version from the native API.
	 */
	public final void updateLabels()
	{
		// Show edition info.
		final String edition = MTHighLevel.getEdition();
		// Returns before editionAdded is set, so a later call can still fill the labels in.
		if (edition == null || edition.length() == 0)
			return;
		
		// Don't do this multiple times -- it adds icons and updates licensed-to.
		if (editionAdded)
			return;
		editionAdded = true;
		
		addEditionLabel(edition);
		if (MTHighLevel.isDemoOnly())
			addEditionLabel("Trial");
		// RC wins over Beta when both are reported.
		if (MTHighLevel.isRC())
			addEditionLabel("RC");
		else if (MTHighLevel.isBeta())
			addEditionLabel("Beta");
		
		// Added icons change the preferred size, which the null layout won't apply.
		editionPanel.setSize(editionPanel.getPreferredSize());
		
		// Show who this copy is licensed to
		if (MTHighLevel.isAcceptingLicenseKeys())
			licenseNameLabel.setText(MTHighLevel.getLicenseName());
		// Once shown, the heading is never hidden again.
		if (licenseNameLabel.getText().length() > 0)
			licensedToLabel.setVisible(true);
		licensedToLabel.setSize(licensedToLabel.getPreferredSize());
		licenseNameLabel.setSize(licenseNameLabel.getPreferredSize());
		
		// Show build number
		versionLabel.setText(Constants.getVersionString());
		versionLabel.setSize(versionLabel.getPreferredSize());
		
		// Paint this component again with the updated text.
		repaint();
	}
	
	/**
	 * If a "timed" display is in progress, request the dismissal for when the time is up;
	 * otherwise close right away.
	 */
	public final synchronized void closeWhenReady()
	{
		if (timedDisplay)
			closeRequested = true;
		else
			closeNow();
	}
	
	/**
	 * Dispose the splash screen right away.
	 * Subsequent references to it (setVisible, etc.) have no effect.
	 */
	public final synchronized void closeNow()
	{
		// Prevent the notifications from being called twice.
		if (isVisible())
		{
			setVisible(false);
			dispose();
			if (closeListeners != null)
			{
				// Reverse registration order; the size check skips indices removed by a listener
				// during notification.
				for (int i = closeListeners.size() - 1; i >= 0; --i)
				{
					if (i < closeListeners.size())
					{
						SplashCloseListener l = (SplashCloseListener)closeListeners.get(i);
						l.onSplashClosed();
					}
				}
			}
		}
	}
	
	public final synchronized void addCloseListener(SplashCloseListener listener)
	{
		if (closeListeners == null)
			closeListeners = new ArrayList();
		// Duplicates are ignored.
		if (closeListeners.contains(listener) == false)
			closeListeners.add(listener);
	}
	
	public final synchronized void removeCloseListener(SplashCloseListener listener)
	{
		if (closeListeners != null)
			closeListeners.remove(listener);
	}
}
