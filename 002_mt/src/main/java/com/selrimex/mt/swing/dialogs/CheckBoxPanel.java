package com.selrimex.mt.swing.dialogs;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;

/**
 * This class extends JPanel and is used to display dialog check boxes.
 */
public final class CheckBoxPanel extends JPanel
{
    private JCheckBox checkBox = null;

    private JLabel label = null;

    /**
     * Constructor
     *
     * @param dialogType Dialog type to show
     * @param message Info text to be shown
     * @param check Check text to be shown
     */
    public CheckBoxPanel(DialogType dialogType, String message, String check)
    {
        checkBox = new JCheckBox(check);
        // The html wrapper lets the message use the <br> breaks found in the dialog texts.
        label = new JLabel("<html>" + message + "</html>");

        // The preference is stored as soon as the box toggles, whichever button later closes the
        // dialog.
        checkBox.addActionListener(new PreferenceCheckListener(dialogType));

        setLayout(new VerticalStackLayout(10));
        add(label);
        add(checkBox);

        TextAreaLogger.applyUiColor("Panel.background", checkBox);
    }
}
