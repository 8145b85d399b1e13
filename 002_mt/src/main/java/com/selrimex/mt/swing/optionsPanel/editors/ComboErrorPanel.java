package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.models.SortedComboBoxModel;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * This class contains a combo box (optional) and a label to show error messages
 * This forms the top part of an OptionsEntryPanel.
 * 
 */
public class ComboErrorPanel extends JPanel {
    private JComboBox typeCombo;
    private JLabel errorLabel;
    private JLabel titleLabel;
    protected JPanel content;

    /**
     * If true, contains a combo box displayed above the error panel
     */
    private boolean withCombo = true;

    /**
     * Create a panel that contains a label for the title, the combo box and a
     * label for the error message. The error message is empty initially and
     * can be set using the method showError.
     * 
     * @param comboName
     *            the title of the combo box
     * @param dummy
     *            unused
     */
    public ComboErrorPanel(String comboName, byte dummy) {
        // The byte argument only selects this public constructor; its value is ignored.
        this(comboName);
    }

    private ComboErrorPanel(String comboName) {
        // STEP 0: PREPARE creation
        this.titleLabel = new JLabel(comboName);
        titleLabel.setVerticalAlignment(SwingConstants.CENTER);
        this.typeCombo = createCombo();
        // The label is narrowed while it still holds placeholder text and is emptied afterwards,
        // so it starts with no visible message.
        JLabel msgLabel = new HtmlLabel("(nothing)");
        SwingUtils.setNarrowWidth(msgLabel);
        msgLabel.setText("");
        this.errorLabel = msgLabel;

        // STEP 1: APPLY COMMON SETTINGS
        TextAreaLogger.applyUiColor("Panel.background.darker", this);
        this.setLayout(new VerticalStackLayout(3, true, true));
        if (this.withCombo) {
            this.content = PanelFactory.createVerticalPanel();
            {
                content.add(titleLabel, "variable");
                PanelFactory.setFixedHeight(this.titleLabel,
                        LayoutMetrics.BASIC_CONTENT_HEIGHT);
                content.add(typeCombo, "variable");
                // The combo may shrink to 10 pixels wide but never grows beyond 300, however wide
                // the panel is.
                this.typeCombo.setMinimumSize(new Dimension(10, 0));
                this.typeCombo.setMaximumSize(new Dimension(
                        300, Integer.MAX_VALUE));
                SwingUtils.setFixedHeightValue(content,
                        LayoutMetrics.BASIC_CONTENT_HEIGHT);
                this.add(content);
            }
        }
        this.add(this.errorLabel);

        // add some spacing
        JPanel p = new JPanel();
        p.setBackground(Color.white);
        p.setBorder(BorderFactory.createEmptyBorder());
        p.setMinimumSize(new Dimension(1, 2));
        p.setPreferredSize(new Dimension(1, 2));
        p.setMaximumSize(new Dimension(Integer.MAX_VALUE, 2));
        this.add(p);
    }

    /**
     * Clear any error message that is currently displayed in the panel.
     */
    public final void clearError() {
        setMessage(null, "");
    }

    /**
     * Looked up from the UI defaults on the first error. If the key is absent it stays null, the
     * lookup is repeated on each call, and the message falls back to black.
     */
    private static Color errorColor = null;

    /**
     * Display the given text with the color 'errorColor'. This is used to
     * display error messages in the panel header.
     * 
     * @param messageText
     *            message .
     */
    public final void showError(String messageText) {
        if (errorColor == null)
            errorColor = (Color) UIManager.get("User.error");
        setMessage(errorColor, messageText);
    }

    /**
     * Display the provided message in the label above the field editors.
     * 
     * @param textColor
     *            Color to use for the message
     * @param messageText
     *            message
     */
    private void setMessage(Color textColor, String messageText) {
        boolean oldVisibility = this.errorLabel.isVisible();
        boolean visibility;
        // An empty or null message only hides the label. Its last text and color stay set until
        // the next non-empty message.
        if ((messageText == null) || (messageText.length() <= 0)) {
            visibility = false;
        } else {
            // show label
            if (textColor == null)
                textColor = Color.black;
            this.errorLabel.setForeground(textColor);
            this.errorLabel.setText(messageText);
            visibility = true;
        }
        // Revalidation happens only on a visibility change and reaches 3 ancestor levels.
        // Replacing one visible message with another does not revalidate.
        if (visibility != oldVisibility) {
            // visibility of error label changes. This affects the layout of our
            // enclosing container. The proper layout must be re-established.
            errorLabel.setVisible(visibility);
            SwingUtils.revalidateAncestors(this, 3);
        }
    }

    /**
     * Same effect as clearError.
     */
    public final void clearMessage() {
        this.setMessage(null, "");
    }

    /**
     * Create the combo box and return it
     */
    protected JComboBox createCombo() {
        JComboBox c = new JComboBox(new SortedComboBoxModel());
        // Up to 20 items are shown in the drop-down before it scrolls.
        c.setMaximumRowCount(20);
        return c;
    }

    /**
     * Get the combo box, if that is present. Only use it when there is actually
     * a combo.
     */
    public final JComboBox getCombo() {
        // The assertion is checked only when assertions are enabled; otherwise the combo is
        // returned regardless.
        assert withCombo;
        return typeCombo;
    }
}
