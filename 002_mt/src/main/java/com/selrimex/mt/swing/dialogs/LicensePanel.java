/*
 * Builds the license-key entry panel as one vertical stack: a title, a status message picked from
 * the given InitResult, a name row, the key text area with a Paste button, contact text and link,
 * and a bottom row with a logo and OK/Cancel buttons. Colors are resolved from UIManager keys,
 * with built-in fallbacks, before any child is built, because every lazily created child copies
 * them. Most children are made on first call to a getter and cached in a field, so callers get the
 * same buttons, key area and name field to attach listeners or read input. The Paste button hands
 * this panel to a PasteListener, which empties the key area and then pastes, and the panel itself
 * selects all key text whenever the key area gains focus.
 */
package com.selrimex.mt.swing.dialogs;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.MTHighLevel.InitResult;
import com.selrimex.mt.swing.components.HyperlinkButton;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.toolbar.ImagePanel;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * main panel for the license key dialog
 */
public final class LicensePanel extends JPanel implements FocusListener {
	/**
	 * Child components, each null until the constructor or its getter creates it; after that every
	 * getter call returns the same instance.
	 */
	private JLabel titleLabel;
	private JLabel infoLabel;
	private JLabel contactLabel;
	private JLabel keyLabel;
	private JTextField nameField;
	private JScrollPane keyScrollPane;
	private JTextArea keyArea;
	private HyperlinkButton emblemLabel;
	private JPanel buttonPanel;
	private JPanel keyPanel;
	private JButton okButton;
	private JButton cancelButton;
	private JButton pasteButton;
	private HyperlinkButton purchaseLabel;
	private HyperlinkButton contactUrlLabel;
	/**
	 * Set in the constructor before any child is built; labels and sub-panels copy these values
	 * when they are created.
	 */
	private Color background;
	private Color foreground;
	/**
	 * May be null; picks the status message and the wording of the info label.
	 */
	private InitResult initResult;


	/**
	 * constructs an instance
	 * @param initResult may be {@code null} if you have no error 
	 */
	public LicensePanel(final InitResult initResult) {
		Object uiColor;
		
		this.initResult = initResult;

		// Only a ColorUIResource under the key is used; any other value, such as a plain Color,
		// falls back to the dark-gray default.
		if ((uiColor = UIManager.get("License.background")) != null && uiColor instanceof ColorUIResource) {
			this.background = (ColorUIResource) uiColor;
		} else {
			this.background = new Color(0x36, 0x36, 0x36);
		}
		this.setBackground(this.background);

		if ((uiColor = UIManager.get("License.foreground")) != null && uiColor instanceof ColorUIResource) {
			this.foreground = (ColorUIResource) uiColor;
		} else {
			this.foreground = new Color(255, 255, 255);
		}

		this.setLayout(new VerticalStackLayout(5, true, true));
		this.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 15));

		this.add(this.getTitleLabel());
		
		String message;
		HtmlLabel messageLabel;
		
		// Null gives the generic prompt and each of the four license failures gets its own text;
		// any other InitResult value leaves message null, so no message label is added at all.
		if (this.initResult == null) {
			message = "Here you can enter a new license key.";
		} else switch (initResult) {
			case LICENSEKEY_EXPIRED:
				message = "Your license key is expired.";
			break;
			case LICENSEKEY_INVALID:
				message = "Your license key is invalid.";
			break;
			case LICENSEKEY_MISSING:
				message = "Please enter the license information.";
			break;
			case LICENSEKEY_ONLY_FOR_BETA:
				message = "Your license key is only valid for beta versions.";
			break;
			default:
				message = null;
		}
		if (message != null) {
			messageLabel = new HtmlLabel(message);
			// A fixed color, not this.foreground, so the License.* UIManager keys do not change
			// it.
			messageLabel.setForeground(new Color(0xa4, 0xc7, 0x40));
			this.add(messageLabel);
		}

		// The name row is built fresh here, and this is where nameField is normally first created.
		this.add(this.buildNamePanel());

		if (this.keyLabel == null) {
			this.keyLabel = new HtmlLabel("License Key / License Email:");
			this.keyLabel.setForeground(this.foreground);
		}
		this.add(this.keyLabel);

		if (this.keyPanel == null) {
			HorizontalVariableLayout layout = new HorizontalVariableLayout(3);
			layout.enableHeightConstraint();
			this.keyPanel = new JPanel(layout);
			this.keyPanel.setBackground(this.background);
			// The info label is built here, after initResult has been assigned, because its text
			// depends on it and is fixed once created.
			this.keyPanel.add(this.getInfoLabel(), "variable");
			this.keyPanel.add(this.getPasteButton());
		}
		this.add(this.keyPanel);

		if (this.keyScrollPane == null) {
			// The explicit 350x100 preferred size replaces the size the 5-row, 24-column text area
			// would ask for.
			this.keyScrollPane = new JScrollPane(this.getKeyArea());
			this.keyScrollPane.setPreferredSize(new Dimension(350, 100));
		}
		this.add(this.keyScrollPane);

		if (this.contactLabel == null) {
			this.contactLabel = new HtmlLabel("If you experience any problems, or you got a license key without payment, please contact us:");
			this.contactLabel.setForeground(this.foreground);
		}
		this.add(this.contactLabel);
		this.add(this.getContactUrlLabel());

		if (this.buttonPanel == null) {
			HorizontalVariableLayout layout = new HorizontalVariableLayout(3);
			layout.enableHeightConstraint();
			this.buttonPanel = new JPanel(layout);
			this.buttonPanel.setBackground(this.background);
			ImagePanel imagePanel = new ImagePanel("/icons/bome_logo_150_darkgray.png");
			imagePanel.setLayout(new BorderLayout());
			imagePanel.add(this.getEmblemLabel(), BorderLayout.CENTER);
			this.buttonPanel.add(imagePanel);
			// The glue sits between the logo and the buttons and is made non-opaque so the panel
			// background shows through it.
			Component glue = Box.createGlue(); 
			if (glue instanceof JComponent) {
				((JComponent) glue).setOpaque(false);
			}
			this.buttonPanel.add(glue, "variable");
			// Both buttons get the wider of the two preferred widths plus 10 px, and 5 px more
			// height; for example, OK at 47x25 and Cancel at 75x25 both become 85x30. The same
			// Dimension object is then set as preferred and maximum size on both.
			Dimension preferredSize = this.getOkButton().getPreferredSize();
			Dimension size2 = this.getCancelButton().getPreferredSize();
			if (size2.width > preferredSize.width) {
				preferredSize.width = size2.width;
			}
			preferredSize.width += 10;
			preferredSize.height += 5;
			this.getOkButton().setPreferredSize(preferredSize);
			this.getCancelButton().setPreferredSize(preferredSize);
			this.getOkButton().setMaximumSize(preferredSize);
			this.getCancelButton().setMaximumSize(preferredSize);
			this.buttonPanel.add(this.getOkButton());
			this.buttonPanel.add(this.getCancelButton());
		}
		this.add(this.buttonPanel);
		// Must run after every child is added, since it only walks the children present at call
		// time.
		this.updateFonts();
	}

	/**
	 * Gives each direct child a plain font one point larger than the panel font. It skips the
	 * title and emblem, whose getters set their own larger bold fonts.
	 */
	private void updateFonts() {
		Font font = new Font(this.getFont().getName(), Font.PLAIN, this.getFont().getSize() + 1);
		for(int i = 0; i < this.getComponentCount(); i ++) {
			Component component;
			
			if ((component = this.getComponent(i)) != this.getEmblemLabel() && component != this.getTitleLabel()) {
				component.setFont(font);
			}
		}
	}

	/**
	 * result passed to the constructor, may be {@code null}
	 * @see MTHighLevel
	 */
	public final MTHighLevel.InitResult getInitResult() {
		return this.initResult;
	}

	

	/**
	 * title label of the panel
	 * @return created label
	 */
	private JLabel getTitleLabel() {
		// Bold and 10 points larger than the panel font, centered.
		if (this.titleLabel == null) {
			this.titleLabel = new HtmlLabel("Enter License Key");
			this.titleLabel.setForeground(this.foreground);
			Font font = new Font(this.getFont().getName(), Font.BOLD, this.getFont().getSize() + 10);
			this.titleLabel.setFont(font);
			this.titleLabel.setHorizontalAlignment(JLabel.CENTER); 
		}
		return this.titleLabel;
	}

	/**
	 * info label of the panel
	 * @return created label
	 */
	public final JLabel getInfoLabel() {
		if (this.infoLabel == null) {
			// For a null result or LICENSEKEY_MISSING only the paste hint is shown; for any other
			// result the text also asks for a valid key.
			if (this.initResult != null && this.initResult != MTHighLevel.InitResult.LICENSEKEY_MISSING) {
				this.infoLabel = new HtmlLabel("Please enter a valid license key below. You can also paste the entire registration email.");
			} else {
				this.infoLabel = new HtmlLabel("You can also paste the entire registration email.");
			}
			this.infoLabel.setForeground(this.foreground);
		}
		return this.infoLabel;
	}

	/**
	 * text area the user can type or paste the license key to
	 * @return created text area
	 */
	public final JTextArea getKeyArea() {
		if (this.keyArea == null) {
			this.keyArea = new JTextArea(5, 24);
			this.keyArea.setEditable(true);
			// Registers this panel so focusGained can select the key text.
			this.keyArea.addFocusListener(this);
		}
		return this.keyArea;
	}

	/**
	 * emblem label of the panel.
	 * this label is placed over the logo image
	 * @return created label
	 */
	public final HyperlinkButton getEmblemLabel() {		
		// Empty text, a fixed height of 90 and a bold font 90 points larger than the panel font;
		// the constructor places it in the center of the logo image panel.
		if (this.emblemLabel == null) {
			this.emblemLabel = new HyperlinkButton();
			this.emblemLabel.setForeground(this.foreground);
			this.emblemLabel.setText("");
			SwingUtils.setFixedHeightValue(this.emblemLabel, 90);
			Font font = new Font(this.getFont().getName(), Font.BOLD, this.getFont().getSize() + 90);
			this.emblemLabel.setFont(font);
		}
		return this.emblemLabel;
	}

	/**
	 * OK button of the panel
	 * @return created button
	 */
	public final JButton getOkButton() {
		if (this.okButton == null) {
			this.okButton = new JButton("OK");
			this.okButton.setAlignmentY(JButton.BOTTOM_ALIGNMENT); 
		}
		return this.okButton;
	}

	/**
	 * Cancel button of the panel
	 * @return created button
	 */
	public final JButton getCancelButton() {
		if (this.cancelButton == null) {
			this.cancelButton = new JButton("Cancel");
			this.cancelButton.setAlignmentY(JButton.BOTTOM_ALIGNMENT);
		}
		return this.cancelButton;
	}

	/**
	 * name panel to enter a product license user name
	 */
	private JPanel buildNamePanel() {
		// Each call returns a new panel but reuses an existing nameField. The empty border adds 10
		// px above and 20 px below the row.
		HorizontalVariableLayout internalLayout = new HorizontalVariableLayout(3);
		internalLayout.enableHeightConstraint();
		JPanel result = new JPanel(internalLayout);
		result.setBorder(BorderFactory.createEmptyBorder(10, 0, 20, 0));
		result.setBackground(this.background);

		HtmlLabel nameLabel = new HtmlLabel("Name:");
		nameLabel.setForeground(this.foreground);
		result.add(nameLabel);

		if (this.nameField == null) {
			this.nameField = new JTextField();
		}
		result.add(this.nameField, "variable");
		
		return result;
	}

	/**
	 * name field to enter a product license user name
	 */
	public final JTextField getNameField() {
		// Builds a throwaway name panel only to create the field when it is still null; the
		// constructor has normally created it already.
		if (this.nameField == null) {
			this.buildNamePanel();
		}
		return this.nameField;
	}

	/**
	 * paste button of the key panel
	 */
	private JButton getPasteButton() {
		if (this.pasteButton == null) {
			this.pasteButton = new JButton("Paste");
			// The listener clears the key area's document and then pastes, so pasting replaces the
			// text rather than inserting it.
			this.pasteButton.addActionListener(new PasteListener(this));
			// Pins the preferred and maximum size to the button's natural size.
			Dimension size = this.pasteButton.getPreferredSize();
			this.pasteButton.setPreferredSize(size);
			this.pasteButton.setMaximumSize(size);
			this.pasteButton.setAlignmentY(JButton.BOTTOM_ALIGNMENT); 
		}
		return this.pasteButton;
	}

	/**
	 * label showing the purchase web address
	 */
	public final HyperlinkButton getPurchaseLabel() {
		// This panel's constructor never adds this label; it exists for callers that fetch it.
		if (this.purchaseLabel == null) {
			this.purchaseLabel = new HyperlinkButton();
			this.purchaseLabel.setForeground(this.foreground);
			this.purchaseLabel.setText(MTHighLevel.getPurchaseURL());
			this.purchaseLabel.setAlignmentY(JButton.CENTER_ALIGNMENT); 
			this.purchaseLabel.setHorizontalAlignment(JLabel.CENTER); 
		}
		return this.purchaseLabel;
	}

	/**
	 * label showing the contact web address
	 */
	public final HyperlinkButton getContactUrlLabel() {
		if (this.contactUrlLabel == null) {
			this.contactUrlLabel = new HyperlinkButton();
			this.contactUrlLabel.setForeground(this.foreground);
			// Two spaces pad the contact URL on each side.
			this.contactUrlLabel.setText("  " + MTHighLevel.getContactURL() + "  ");
		}
		return this.contactUrlLabel;
	}

	@Override
	public final void focusGained(FocusEvent e) {
		// Selecting all text on focus means typing or pasting replaces the old key.
		if (e.getSource() == this.getKeyArea()) {
			this.getKeyArea().selectAll();
		}
	}

	@Override
	public final void focusLost(FocusEvent event) {
	}
}
