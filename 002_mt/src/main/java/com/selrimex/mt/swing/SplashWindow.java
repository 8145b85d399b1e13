package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.actions.MainActions;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

import info.clearthought.layout.TableLayout;

public class SplashWindow extends JWindow
{
	private JPanel editionPanel;
	private JLabel versionLabel;
	private JLabel licensedLabel;
	private JLabel licenseeLabel;
	/**
	 * Set by the first showEditionInfo call that finds an edition, so repeated calls add no
	 * duplicate badges.
	 */
	private boolean editionShown;
	/**
	 * Created lazily by addCloseListener and null until then, which is why close and
	 * removeCloseListener test it for null.
	 */
	private List closeListeners;
	/**
	 * Set by requestClose on a timed window. SplashTimeoutTask reads it to decide whether to close
	 * once the timeout has passed.
	 */
	boolean closeRequested;
	/**
	 * True only when the constructor got a positive timeout. It decides whether requestClose
	 * defers or closes immediately.
	 */
	boolean timed;

	public SplashWindow(Frame parent, int timeoutMs) {
		super(parent);
		this.closeListeners = null;
		ImageIcon imageIcon;
		// If the background image cannot be loaded, the failure is logged and rethrown as a
		// RuntimeException, so the constructor fails before anything is shown.
		try {
			imageIcon = ImageLoader.loadImageIcon("/icons/splash_without_fields.jpg");
		}
		catch (Throwable ex) {
			AppEnvironment.logErrorWithException(MainActions.class, "Loading splash icon icons: " + ex.getLocalizedMessage(), ex);
			throw new RuntimeException("Error initializing splash icons.", ex);
		}
		final JLabel comp = new JLabel(imageIcon);
		this.versionLabel = new JLabel("");
		// Style 0 is Font.PLAIN, so the text labels use a plain 11-point version of the default
		// label font.
		final Font fontText = this.versionLabel.getFont().deriveFont(0, 11.0f);
		final Font fontTitle = new Font("Helvetica", 3, 22);
		final Color color = new Color(200, 255, 255);
		this.versionLabel.setFont(fontText);
		this.versionLabel.setForeground(color);
		this.versionLabel.setBackground(new Color(0, 71, 83));
		final JLabel licenseLabel = new JLabel(MTHighLevel.getCopyrightNotice());
		licenseLabel.setFont(fontText);
		licenseLabel.setForeground(color);
		(this.licensedLabel = new JLabel("Licensed to:")).setFont(fontText);
		this.licensedLabel.setForeground(Color.white);
		// The "Licensed to:" caption stays hidden until showEditionInfo finds non-empty licensee
		// text.
		this.licensedLabel.setVisible(false);
		(this.licenseeLabel = new JLabel("")).setFont(fontText);
		this.licenseeLabel.setForeground(Color.white);
		// FlowLayout(0, 0, 0) is left-aligned with no gaps, so the edition badges sit side by side
		// in the order they are added.
		this.editionPanel = new JPanel(new FlowLayout(0, 0, 0));
		this.editionPanel.setOpaque(false);
		final JPanel fpanel = this.editionPanel;
		final int clmin = 25;
		final int s0right = 200;
		final int llright = imageIcon.getIconWidth() - clmin;
		final int llleft = llright - s0right;
		// The columns 25, width-225 and 200 sum to the image width; for example, width 500 gives
		// 25, 275 and 200. The rows 70, height-156, 50, 13, 13 and 10 sum to the image height;
		// height 300 gives a 144-pixel second row. The grid therefore exactly covers the image.
		double[][] s = { { clmin, llleft, llright - llleft }, { 70.0, imageIcon.getIconHeight() - 136 + 50 - 70, 50.0, 13.0, 13.0, 10.0 } };
		final TableLayout layout = new TableLayout(s);
		this.getContentPane().setLayout(layout);
		this.getContentPane().add(this.versionLabel, "2, 3, 2, 3");
		this.getContentPane().add(licenseLabel, "2, 4, 2, 4");
		this.getContentPane().add(this.licensedLabel, "1, 3, 1, 3");
		this.getContentPane().add(this.licenseeLabel, "1, 4, 1, 4");
		this.getContentPane().add(fpanel, "1, 1, 1, 1");
		// Swing paints earlier-added children on top. The labels and badge panel therefore appear
		// over the image label, which is added last and spans every cell.
		this.getContentPane().add(comp, "0, 0, 2, 5");
		this.pack();
		// Centering uses the image label's preferred size rather than the packed window size.
		final Dimension size = comp.getPreferredSize();
		final Point loc = new Point();
		// With no parent, the window is centered on the screen: a 1920x1080 screen and a 500x300
		// image give (710, 390). Otherwise it is centered over the parent's bounds.
		if (parent == null) {
			final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			loc.x = screenSize.width / 2 - size.width / 2;
			loc.y = screenSize.height / 2 - size.height / 2;
		}
		else {
			final Dimension parentSize = parent.getSize();
			final Point parentLoc = parent.getLocation();
			loc.x = parentLoc.x + parentSize.width / 2 - size.width / 2;
			loc.y = parentLoc.y + parentSize.height / 2 - size.height / 2;
		}
		this.setLocation(loc);
		this.addMouseListener(new SplashClickListener(this));
		this.setVisible(true);
		// Painting through getGraphics draws the window immediately on the calling thread instead
		// of waiting for a queued repaint. This code obtained the Graphics, so it disposes it in
		// finally.
		final Graphics g = this.getGraphics();
		try {
			this.update(g);
		}
		finally {
			g.dispose();
		}
		this.repaint();
		// The timed flag is assigned and tested in one expression. Only a positive timeout
		// schedules SplashTimeoutTask.
		if (this.timed = (timeoutMs > 0)) {
			this.closeRequested = false;
			SwingUtils.invokeAfterDelay(new SplashTimeoutTask(this), timeoutMs);
		}
	}

	/**
	 * Loads /icons/edition_<lowercased name>.png, so "Trial" becomes edition_trial.png. Horizontal
	 * alignment 2 is SwingConstants.LEFT and vertical alignment 0 is CENTER. A failed load is
	 * logged and rethrown, which stops showEditionInfo partway.
	 */
	private static JLabel createEditionLabel(final String inEdition) {
		try {
			final ImageIcon editionIcon = ImageLoader.loadImageIcon("/icons/edition_" + inEdition.toLowerCase() + ".png");
			final JLabel tlabel = new JLabel(" ", editionIcon, 2);
			tlabel.setVerticalAlignment(0);
			return tlabel;
		}
		catch (Throwable ex) {
			AppEnvironment.logErrorWithException(SplashWindow.class, "Loading edition icon " + inEdition + ": " + ex.getLocalizedMessage(), ex);
			throw new RuntimeException("Error initializing splash edition icon.", ex);
		}
	}

	private void addEditionLabel(final String inEdition) {
		this.editionPanel.add(createEditionLabel(inEdition));
	}

	/**
	 * The badges are added in this order: the edition, then Trial for demo builds, then RC or
	 * Beta, with RC winning when both hold. The version label reads "V<version> build <build>".
	 */
	public final void showEditionInfo() {
		String edition;
		if ((edition = MTHighLevel.getEdition()) == null || edition.length() == 0) {
			return;
		}
		if (this.editionShown) {
			return;
		}
		// The flag is set only after an edition was found, so an earlier call that found no
		// edition does not block a later one.
		this.editionShown = true;
		this.addEditionLabel(edition);
		if (MTHighLevel.isDemoOnly()) {
			this.addEditionLabel("Trial");
		}
		if (MTHighLevel.isRC()) {
			this.addEditionLabel("RC");
		}
		else if (MTHighLevel.isBeta()) {
			this.addEditionLabel("Beta");
		}
		// When license keys are accepted, the licensee text is cleared, so the "Licensed to:"
		// caption below shows only if some licensee text remains.
		if (MTHighLevel.isAcceptingLicenseKeys()) {
			this.licenseeLabel.setText("");
		}
		if (this.licenseeLabel.getText().length() > 0) {
			this.licensedLabel.setVisible(true);
		}
		this.versionLabel.setText("V" + AppEnvironment.getVersion() + " build " + AppEnvironment.getBuild());
		this.repaint();
	}

	/**
	 * A timed window only records the request and leaves the closing to SplashTimeoutTask. An
	 * untimed window closes at once.
	 */
	public final synchronized void requestClose() {
		if (this.timed) {
			this.closeRequested = true;
		}
		else {
			this.close();
		}
	}

	/**
	 * Only a call on a visible window has any effect, so later clicks or requests are ignored.
	 * Listeners are notified newest first. The index check skips slots that disappeared when a
	 * listener removed itself or others during notification.
	 */
	public final synchronized void close() {
		if (this.isVisible()) {
			this.setVisible(false);
			this.dispose();
			if (this.closeListeners != null) {
				for (int i = this.closeListeners.size() - 1; i >= 0; --i) {
					if (i < this.closeListeners.size()) {
						((SplashCloseListener) this.closeListeners.get(i)).onSplashClosed();
					}
				}
			}
		}
	}

	/**
	 * Duplicate registrations are ignored, so each listener is notified at most once per close.
	 */
	public final synchronized void addCloseListener(final SplashCloseListener listener) {
		if (this.closeListeners == null) {
			this.closeListeners = new ArrayList();
		}
		if (!this.closeListeners.contains(listener)) {
			this.closeListeners.add(listener);
		}
	}

	/**
	 * Removing a listener before any was added, or removing an unknown one, does nothing.
	 */
	public final synchronized void removeCloseListener(final SplashCloseListener listener) {
		if (this.closeListeners != null) {
			this.closeListeners.remove(listener);
		}
	}
}
