package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.UpdateListener;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.RoundedBackgroundPanelUI;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Base class for the options panel header portion.
 * <p>The header can contain customized areas.
 */
public abstract class HeaderPanel extends JPanel implements UpdateListener {
	private JLabel headerLabel;
	private static ImageIcon closeIcon;

	/**
	 * Set only by the static initializer when the close icon fails to load; every constructor then
	 * rethrows this same instance.
	 */
	private static RuntimeException initError = null;
	
	static {
		try {
			closeIcon = ImageLoader.loadIcon("/icons/icon_close_11.png");
		}
		catch (Throwable e) {
			Constants.logError(HeaderPanel.class,
					"Loading edit panel icons: " + e.getLocalizedMessage(),
					e);
			
			initError = new RuntimeException("Error initializing toolbar icons.", e);
		}
	}

	/**
	 * Constructor: see getHeaderLabel().
	 * @see #getHeaderLabel()
	 */
	public HeaderPanel() {
		// No header is built without its close icon.
		if (initError != null)
			throw initError;
		
		this.setUI(RoundedBackgroundPanelUI.createUI(this));
		
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// The matte border is painted in the window background, leaving an 8 pixel gap below the
		// header and 4 pixels on the right.
		Border border = BorderFactory.createMatteBorder(0, 0, 8, 4, BomeTheme.windowBackground);
		if (BomeTheme.useBorders)
			border = BorderFactory.createCompoundBorder(border, 
					BorderFactory.createLineBorder(BomeTheme.black));
		this.setBorder(border);
		SwingUtils.applyUiBackground("Panel.background.darker", this);
		// This call creates the label and runs initContent() from inside this constructor, before
		// any subclass field initializers have run.
		this.add(this.getHeaderLabel());
		this.add(Box.createHorizontalGlue());
		
		JButton closeButton = new JButton(closeIcon);
	    SwingUtils.setFixedSize(closeButton, 17,  17);
	    closeButton.setFocusable(false);
	    closeButton.setToolTipText("Close the Properties Sidebar (F5)");
	    this.add(closeButton);
	    this.add(Box.createHorizontalStrut(5));
	    closeButton.addActionListener(new CloseAction());
	    
        // Matches the fixed section header height of 38.
        SwingUtils.setFixedHeight(this, 38);
	}
	
	/**
	 * Get the header label, creating it on the first call.
	 * <p>On creation the label starts out empty and initContent() is invoked.
	 * @return Header label.
	 */
	protected final JLabel getHeaderLabel() {
		if (headerLabel == null) {
			headerLabel = new JLabel();
			Font f = headerLabel.getFont();
			headerLabel.setFont(new Font(f.getName(), Font.BOLD, f.getSize() + 1));
			headerLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
			// Temporary text so the fixed height is measured from one line of text; it is cleared
			// again right after.
			headerLabel.setText("(empty)");
			SwingUtils.fixHeightToPreferred(headerLabel);
			SwingUtils.setFullWidth(headerLabel);
			headerLabel.setText("");
			initContent();
		}
		
		return headerLabel;
	}
	
    /**
     * Overrideable function that creates the custom header area
     * <p><em>Default implementation is empty.</em>
	 * @see #getHeaderLabel()
     */
    protected void initContent(){}
	
	/**
	 * Check whether a header label has been requested and was created.
	 * @return True when a label has been created.
	 */
	protected final boolean hasLabel() {
		return headerLabel != null;
	}

	/**
	 * Return the equivalent of a diagnostic representation of this instance.
	 * @return Human readable debugging string.
	 */
	@Override
	public String toString() {
		if (headerLabel != null)
			return "Header" + ":" + headerLabel.getText();
		
		return super.toString();
	}
}
