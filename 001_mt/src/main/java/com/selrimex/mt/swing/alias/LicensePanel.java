/*
 * Builds the license entry form: a header with greeting text beside a logo link, an optional
 * status message, a name field, a key text area with a Paste button, a contact hint and link, and
 * a bottom row with an optional remove button and equal-width OK and Cancel buttons. The
 * InitResult given to the constructor picks the texts and decides whether the heading and the
 * remove button exist. Each child is built lazily by a getter that caches it, so the constructor
 * and applyFonts see the same instances. Only Paste and the key area's focus handling get
 * listeners here; the other buttons and links are handed out bare through public getters.
 */
package com.selrimex.mt.swing.alias;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.hyperlink.HyperlinkButton;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.HorizontalLine;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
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

/**
 * This is the panel where users can paste or type their license key.
 */
public final class LicensePanel extends JPanel implements FocusListener
{
    /**
     * Each component field stays null until its getter first builds it; later calls return the
     * cached instance.
     */
    private JLabel heading, welcomeLabel, hintLabel, contactHintLabel, messageLabel;
    private JTextField licenseNameField;
    private JScrollPane keyScrollPane;
    private JTextArea keyTextArea;
    private HyperlinkButton logoLink;
    
    private JPanel removePanel;
    /**
     * removeButton is created only inside getRemovePanel, and only when initResult is neither
     * missing nor invalid, so it stays null before that panel is built and for those two results.
     */
    private JButton removeButton, okButton, cancelButton, pasteButton;
    private HyperlinkButton contactLink;
    
    /**
     * May be null; null is handled as its own case with a neutral message and the short hint text.
     */
    private MTHighLevel.InitResult initResult;
    
    public LicensePanel(MTHighLevel.InitResult initResult)
    {
        super();
        
        this.initResult = initResult;
        
        setLayout(new VerticalVariableLayout(1, true, true));
        setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 15));
        setBackground(BomeTheme.windowBackground);
        
        VerticalVariableLayout headerLayout = new VerticalVariableLayout(3, false, false);
        JPanel headerTextPanel = new JPanel(headerLayout);
        // Nested panels copy this panel's background through getBackground(), so setBackground
        // above must run before they are built.
        headerTextPanel.setBackground(getBackground());
        headerTextPanel.add(getWelcomeLabel());
        // For a missing or invalid key the welcome label already greets the user and the heading
        // is left out; any other result, null included, shows both labels.
        if (initResult != MTHighLevel.InitResult.LICENSEKEY_MISSING
            && initResult != MTHighLevel.InitResult.LICENSEKEY_INVALID)
            headerTextPanel.add(getHeadingLabel());
        
        HorizontalVariableLayout headerRowLayout = new HorizontalVariableLayout(3);
        headerRowLayout.enableHeightConstraint();
        JPanel headerLabelsPanel = new JPanel(headerRowLayout);
        headerLabelsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        headerLabelsPanel.setBackground(getBackground());
        headerLabelsPanel.add(headerTextPanel, "variable");
        headerLabelsPanel.add(getLogoLink());
        add(headerLabelsPanel);
        
        // getMessageLabel returns null for results that have no message, so the message row is
        // then skipped. The second call returns the label cached by the first.
        if (getMessageLabel() != null)
            add(getMessageLabel());
        add(new CollapsibleLabel("License Name:"));
        add(getLicenseNameField());
        
        VerticalVariableLayout keyLayout = new VerticalVariableLayout(0);
        JPanel keyPanel = new JPanel(keyLayout);
        keyPanel.setBackground(getBackground());
        CollapsibleLabel tl = new CollapsibleLabel("License Key / License Email:");
        // This caption sits inside keyPanel rather than directly in this panel, so applyFonts
        // would not reach it; it gets the same plain size+1 font explicitly.
        tl.setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize() + 1));
        keyPanel.add(tl);
        keyPanel.add(getHintLabel());
        
        HorizontalVariableLayout keyAreaLayout = new HorizontalVariableLayout(0);
        keyAreaLayout.enableHeightConstraint();
        JPanel keyAreaPanel = new JPanel(keyAreaLayout);
        keyAreaPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 3, 0));
        keyAreaPanel.setBackground(getBackground());
        keyAreaPanel.add(keyPanel, "variable");
        keyAreaPanel.add(getPasteButton());
        add(keyAreaPanel);
        
        // From here on the children are added straight to this panel, so applyFonts gives each of
        // them the larger plain font.
        add(getKeyScrollPane());
        add(Box.createVerticalStrut(3));
        add(getContactHintLabel());
        add(getContactLink());
        add(Box.createVerticalStrut(3));
        add(new HorizontalLine());
        add(Box.createVerticalStrut(3));
        add(getRemovePanel());
        // Must run after the last add, because it walks only the children present at that moment.
        applyFonts();
    }
    
    /**
     * Sets a slightly larger plain font on all direct children, except the logo
     * and the header and message labels, which keep their own fonts.
     */
    private void applyFonts()
    {
        // set a bigger, but non-bold font for all other components
        Font f = new Font(getFont().getName(), Font.PLAIN, getFont().getSize()+1);
        for (int i = 0; i < getComponentCount(); i++)
        {
            Component c = getComponent(i);
            // The comparison calls getHeadingLabel, which builds the heading even when it was
            // never added; a null message label matches no child.
            if (c == getLogoLink() || c == getHeadingLabel()
                || c == getWelcomeLabel() || c == getMessageLabel())
                continue;
            c.setFont(f);
        }
    }
    
    public final MTHighLevel.InitResult getInitResult()
    {
        return initResult;
    }
    
    private JLabel getHeadingLabel()
    {
        if (heading == null)
        {
            heading = new CollapsibleLabel("Enter License Key");
            Font f = new Font(getFont().getName(), Font.BOLD, getFont().getSize()+5);
            heading.setFont(f);
        }
        return heading;
    }
    
    private JLabel getWelcomeLabel()
    {
        if (welcomeLabel == null)
        {
            // Missing or invalid keys get a greeting that wraps the app name; every other result
            // shows just the app name with edition.
            if (initResult == MTHighLevel.InitResult.LICENSEKEY_MISSING
                || initResult == MTHighLevel.InitResult.LICENSEKEY_INVALID)
                welcomeLabel = new CollapsibleLabel("Welcome to<br/>" + MTHighLevel.getAppNameWithEdition() + "!");
            else
                welcomeLabel = new CollapsibleLabel(MTHighLevel.getAppNameWithEdition());
            Font f = new Font(getFont().getName(), Font.BOLD, getFont().getSize()+5);
            welcomeLabel.setFont(f);
        }
        return welcomeLabel;
    }
    
    private JLabel getMessageLabel()
    {
        final String message;
        // Mapping: null gives the neutral text, and expired, invalid, missing and beta-only each
        // get their own sentence. Any other value falls to default and yields no label at all.
        if (initResult == null)
            message = "Here you can enter a new license key.";
        else switch (initResult)
        {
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
        if (message == null)
            return null;
        
        // The message is recomputed on each call, but the label is built only once; since
        // initResult never changes after construction, the text stays the same.
        if (messageLabel == null)
        {
            messageLabel = new CollapsibleLabel(message);
            // The colour depends on BomeTheme.useBorders: the plain text colour with borders, the
            // dark green otherwise.
            messageLabel.setForeground(BomeTheme.useBorders ? BomeTheme.textForeground : BomeTheme.greenDarkest);
            Font f = new Font(getFont().getName(), Font.BOLD, getFont().getSize()+2);
            messageLabel.setFont(f);
            messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        }
        return messageLabel;
    }
    
    public final JTextArea getKeyTextArea()
    {
        if (keyTextArea == null)
        {
            keyTextArea = new JTextArea(5, 24);
            keyTextArea.setEditable(true);
            // Passing null makes the area inherit its container's traversal keys, so the usual Tab
            // and Shift+Tab move focus instead of being typed into the key.
            keyTextArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
            keyTextArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
            // The panel itself listens, and focusGained selects all text whenever the area gets
            // focus.
            keyTextArea.addFocusListener(this);
            keyTextArea.setToolTipText("Paste the license key here.");
        }
        return keyTextArea;
    }
    
    public final HyperlinkButton getLogoLink()
    {
        if (logoLink == null)
        {
            logoLink = new HyperlinkButton();
            logoLink.setIcon(ImageLoader.loadIcon("/icons/bomelogo_transparent_80x50.png"));
            logoLink.setToolTipText("Go to Contoso Labs web site");
            logoLink.setAlignmentY(Component.TOP_ALIGNMENT);
        }
        return logoLink;
    }

    public final JButton getOkButton()
    {
        if (okButton == null)
        {
            okButton = new JButton("OK");
            okButton.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        }
        return okButton;
    }
    
    public final JButton getCancelButton()
    {
        if (cancelButton == null)
        {
            cancelButton = new JButton("Cancel");
            cancelButton.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        }
        return cancelButton;
    }
    
    public final HyperlinkButton getContactLink()
    {
        if (contactLink == null)
        {
            contactLink = new HyperlinkButton();
            contactLink.setText(MTHighLevel.getContactURL());
            contactLink.setToolTipText("Contact Contoso Labs online.");
            contactLink.setAlignmentX(Component.CENTER_ALIGNMENT);
        }
        return contactLink;
    }
    
    private JLabel getHintLabel()
    {
        if (hintLabel == null)
        {
            // Null and missing get only the paste tip; expired, invalid and the other results also
            // ask for a valid key.
            if (initResult == null || initResult == MTHighLevel.InitResult.LICENSEKEY_MISSING)
                hintLabel = new CollapsibleLabel("You can also paste the entire registration email.");
            else
                hintLabel = new CollapsibleLabel("Please enter a valid license key below. You can also paste the entire registration email.");
        }
        return hintLabel;
    }
    
    private JLabel getContactHintLabel()
    {
        if (contactHintLabel == null)
            contactHintLabel = new CollapsibleLabel("If you experience any problems, or you got a license key without payment, please contact us:");
        return contactHintLabel;
    }
    
    private JScrollPane getKeyScrollPane()
    {
        if (keyScrollPane == null)
        {
            keyScrollPane = new JScrollPane(getKeyTextArea());
            // This fixed preferred size, 350 by 100, overrides the size the 5-row, 24-column area
            // would ask for.
            keyScrollPane.setPreferredSize(new Dimension(350, 100));
        }
        return keyScrollPane;
    }
    
    public final JButton getRemoveButton()
    {
        // Returns null until getRemovePanel has run, and stays null for missing or invalid
        // results; callers must check before adding listeners.
        return removeButton;
    }
    
    private JPanel getRemovePanel()
    {
        if (removePanel == null)
        {
            HorizontalVariableLayout removeLayout = new HorizontalVariableLayout(3);
            removePanel = new JPanel(removeLayout);
            removePanel.setBackground(getBackground());
            
            // Same condition as the heading: no remove button when there is no valid key to
            // remove.
            if (initResult != MTHighLevel.InitResult.LICENSEKEY_MISSING
                && initResult != MTHighLevel.InitResult.LICENSEKEY_INVALID)
            {
                removeButton = new JButton("Remove current License");
                removeButton.setToolTipText("Remove your existing license key from this computer.");
                removeButton.setAlignmentX(Component.LEFT_ALIGNMENT);
                removeButton.setAlignmentY(Component.BOTTOM_ALIGNMENT);
                removePanel.add(removeButton);
            }
            
            // Box.createGlue may return a plain Component, hence the instanceof check; non-opaque
            // glue lets the panel background show through the gap.
            Component glue = Box.createGlue();
            if (glue instanceof JComponent)
                ((JComponent) glue).setOpaque(false);
            removePanel.add(glue, "variable");
            
            // make both buttons exactly as wide as the larger one.
            Dimension okSize = getOkButton().getPreferredSize();
            Dimension cancelSize = getCancelButton().getPreferredSize();
            // Both buttons take the wider width plus a margin. Example: OK 50 wide, Cancel 75
            // gives 75, then +10 gives 85 for both, and the height grows by 2.
            if (cancelSize.width > okSize.width)
                okSize.width = cancelSize.width;
            
            // add +10 to the width and +2 to the height
            final int margin = 10;
            okSize.width += margin;
            okSize.height += 2;
            
            // One size is set as both preferred and maximum on both buttons, so a layout that
            // honours maximum size cannot stretch them to different widths.
            getOkButton().setPreferredSize(okSize);
            getCancelButton().setPreferredSize(okSize);
            getOkButton().setMaximumSize(okSize);
            getCancelButton().setMaximumSize(okSize);
            
            // OK is added before Cancel, so it sits to the left, after the remove button and the
            // glue.
            removePanel.add(getOkButton());
            removePanel.add(getCancelButton());
        }
        return removePanel;
    }
    
    private JButton getPasteButton()
    {
        if (pasteButton == null)
        {
            pasteButton = new JButton("Paste");
            pasteButton.addActionListener(new PasteActionListener(this));
            // Fixes the button at its natural size, as preferred and maximum, so a layout that
            // honours maximum size cannot widen it in the key row.
            Dimension bsize = pasteButton.getPreferredSize();
            
            pasteButton.setPreferredSize(bsize);
            pasteButton.setMaximumSize(bsize);
            
            // this will make the button stay at bottom (when window is resized)
            pasteButton.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        }
        return pasteButton;
    }
    
    @Override
    public final void focusGained(FocusEvent e)
    {
        // Selecting all on focus means typing or a plain paste replaces an old key instead of
        // inserting into it.
        if (e.getSource() == getKeyTextArea())
            // when focus is gained select all text in the key text area.
            getKeyTextArea().selectAll();
    }
    
    /**
     * Required by FocusListener; losing focus needs no action.
     */
    @Override
    public final void focusLost(FocusEvent e)
    {
    }
    
    public final JTextField getLicenseNameField()
    {
        if (licenseNameField == null)
        {
            licenseNameField = new JTextField();
            licenseNameField.setToolTipText("Enter or paste the license name here.");
        }
        return licenseNameField;
    }
}
