package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.HorizontalLine;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SortedComboBoxModel;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * This panel is used by the {@link ComposedEditorPanel} to select the type
 * of action in a combo and to show warning or error messages below it.
 *
 */
public class ActionTypeSelector extends JPanel
{

    /**
     * Constructor
     *
     * @param caption label for the type combo
     */
    public ActionTypeSelector(String caption)
    {
        // Delegates with the type combo shown.
        this(true, caption);
    }

    /**
     * Constructor
     *
     * @param showTypeSelector show the type combo
     * @param caption label for the type combo
     */
    public ActionTypeSelector(boolean showTypeSelector, String caption)
    {
        showCombo = showTypeSelector;
        if (showCombo)
        {
            // A null or empty caption gives no label, and the row then holds only the combo.
            if ((caption != null) && (caption.length() > 0))
            {
                final JLabel lbl = new JLabel(caption);
                lbl.setVerticalAlignment(SwingConstants.CENTER);
                captionLabel = lbl;
            }
            final JComboBox comb = new JComboBox(new SortedComboBoxModel());
            // Up to 20 types are listed before the popup scrolls.
            comb.setMaximumRowCount(20);
            typeCombo = comb;
        }

        // size the message label for a short text, then start with a blank message
        final JLabel msg = new CollapsibleLabel(NOTHING_MESSAGE);
        SwingUtils.setNarrowPreferredWidth(msg);
        msg.setText("");
        messageLabel = msg;

        // create the contents
        SwingUtils.applyUiBackground("Panel.background.darker", this);
        this.setLayout(new VerticalVariableLayout(3, true, true));
        if (this.showCombo)
        {
            final JPanel rowPanel = SwingUtils.createStackPanel();

            if (captionLabel != null)
            {
                rowPanel.add(captionLabel, "variable");
                SwingUtils.setHeightKeepWidth(captionLabel, LayoutMetrics.rowHeight);
            }

            rowPanel.add(typeCombo, "variable");
            // permit panels narrower than the combo
            typeCombo.setMinimumSize(new Dimension(10, 0));

            // The combo grows up to 300 pixels wide; its height is bounded by the fixed row height
            // set below.
            typeCombo.setMaximumSize(new Dimension(300, Integer.MAX_VALUE));
            SwingUtils.setFixedHeight(rowPanel, LayoutMetrics.rowHeight);
            this.add(rowPanel);
            comboRow = rowPanel;
        }
        this.add(messageLabel);
        detailsPanel = new HorizontalLine();
        // The separator is shown from the start only when there is a combo; otherwise showMessage
        // shows it while a message is visible.
        detailsPanel.setVisible(this.showCombo);
        this.add(detailsPanel);
    }

    public final void clearMessage()
    {
        // Same as reset: blank text hides the message.
        showMessage(null, "");
    }

    public final void showWarning(String msg)
    {
        // The colors are cached in static fields, so the first non-null lookup is shared by every
        // selector.
        if (warnColor == null)
        {
            // cache the warn color
            warnColor = (Color) UIManager.get("User.warn");
        }
        showMessage(warnColor, msg);
    }

    public final void showError(String msg)
    {
        if (errorColor == null)
        {
            // cache the error color
            errorColor = (Color) UIManager.get("User.error");
        }
        showMessage(errorColor, msg);
    }

    private void showMessage(Color c, String msg)
    {
        boolean wasShowing = messageLabel.isVisible();
        // A null or empty msg hides the label, and the color argument is then ignored.
        boolean nowShowing = (null != msg) && (msg.length() > 0);

        if (nowShowing)
        {
            // fall back to the default text color
            if (c == null)
            {
                c = BomeTheme.textForeground;
            }
            messageLabel.setForeground(c);
            messageLabel.setText(msg);
        }
        else
        {
            messageLabel.setText("");
        }

        // relayout only when the visibility of the message changes
        if (nowShowing != wasShowing)
        {
            messageLabel.setVisible(nowShowing);
            // The separator stays visible while the combo exists; otherwise it is visible only
            // while a message is shown.
            detailsPanel.setVisible(showCombo || nowShowing);
            SwingUtils.revalidateAncestor(this, 3);
        }
    }

    public final void reset()
    {
        showMessage(null, "");
    }

    public final boolean isMessageHidden()
    {
        return !messageLabel.isVisible();
    }

    public final JComboBox getTypeCombo()
    {
        // Valid only when built with showTypeSelector true; otherwise typeCombo is null.
        assert showCombo;
        return typeCombo;
    }

    private JComboBox typeCombo;
    private JLabel messageLabel;
    private JLabel captionLabel;
    private JComponent detailsPanel;
    private JPanel comboRow;
    private boolean showCombo;

    private static Color warnColor = null;
    private static Color errorColor = null;

    private static final String NOTHING_MESSAGE = "(nothing)";

}
