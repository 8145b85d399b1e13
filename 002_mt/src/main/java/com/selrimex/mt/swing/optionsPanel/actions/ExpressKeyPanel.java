/*
 * Edits one express key: a combo picks a key numbered 1 to 16, and a text field holds either that
 * key's text or an image filename, depending on the mode the owner sets. Every combo change,
 * browse result and text edit ends in notifyListeners, which passes the current key number and
 * field text to each registered ValueUpdateCallback. Text mode reports through onValueUpdate and
 * file mode through onValueReset. The mode also swaps the field label and shows the browse button
 * only for filenames.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.dialogs.FileChooserHelper;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class ExpressKeyPanel extends JPanel implements ActionListener, DocumentListener {
    private JComboBox keyIndexBox;
    private JTextField textField;
    private JButton browseButton;
    private HtmlLabel textLabel;
    /**
     * Starts true, so a new panel reports through onValueUpdate until setFileMode is called.
     */
    private boolean textMode = true;

    public ExpressKeyPanel() {
        buildLayout();
    }

    private void buildLayout() {
        this.setLayout(new VerticalStackLayout(3, true, false));
        TextAreaLogger.applyUiColor("Panel.background.darker", this);
        final JPanel selectionPanel = PanelFactory.createVerticalPanel();
        selectionPanel.add(new HtmlLabel("Key#:"));

        JComboBox c;
        (c = new JComboBox<Object>()).setEditable(false);
        c.setUI(new UpdatingComboboxUI());
        c.addActionListener(this);
        c.setMaximumRowCount(20);
        SwingUtils.setFixedHeightValue(c, PanelMetrics.ROW_HEIGHT);
        c.setMaximumSize(new Dimension(100, PanelMetrics.ROW_HEIGHT));
        this.keyIndexBox = c;

        // The items are the Integers 1 to 16 in order, so combo index i always shows key i+1;
        // getKeyIndex and setExpressKey rely on this offset.
        for (int i = 1; i <= 16; ++i) {
            this.keyIndexBox.addItem(new Integer(i));
        }

        selectionPanel.add(this.keyIndexBox, "variable");
        this.add(selectionPanel);
        JPanel inputPanel = PanelFactory.createVerticalPanel();
        this.textLabel = new HtmlLabel("Text:");
        inputPanel.add(this.textLabel);
        JPanel textPanel = PanelFactory.createVerticalPanel();
        this.textField = new JTextField();
        this.textField.getDocument().addDocumentListener(this);
        SwingUtils.setFixedHeightValue(this.textField, PanelMetrics.ROW_HEIGHT);
        textPanel.add(this.textField, "variable");
        this.browseButton = new JButton("...");
        this.browseButton.setMaximumSize(new Dimension(25, PanelMetrics.ROW_HEIGHT));
        this.browseButton.addActionListener(this);
        textPanel.add(this.browseButton);
        this.browseButton.setVisible(false);
        SwingUtils.setFixedHeightValue(textPanel, PanelMetrics.ROW_HEIGHT);
        inputPanel.add(textPanel, "variable");
        this.add(inputPanel);
        this.add(new HtmlLabel("In this field you can embed variables with the following scheme:"));
        this.add(ExecuteFileActionPanel.createFormatHelp());
    }

    /**
     * keyIndex is the zero-based combo position, unlike the value getKeyIndex returns: passing 0
     * selects key 1, and a value outside -1 to 15 makes JComboBox throw IllegalArgumentException.
     * Setting the text fires document events, so registered listeners may be told of the new
     * value.
     */
    public final void setExpressKey(int keyIndex, String text) {
        this.keyIndexBox.setSelectedIndex(keyIndex);
        this.textField.setText(text);
    }

    public final void clear() {
        this.keyIndexBox.setSelectedIndex(0);
        this.textField.setText("");
    }

    /**
     * Turns the zero-based selection back into the key number: index 3 gives 4, and no selection
     * (-1) gives 0.
     */
    public final int getKeyIndex() {
        return (this.keyIndexBox.getSelectedIndex() + 1);
    }

    public final String getText() {
        return this.textField.getText();
    }

    /**
     * Reads the same field as getText; only the mode decides which callback reports the value.
     */
    public final String getFilename() {
        return this.textField.getText();
    }

    public final void setTextMode() {
        this.textMode = true;
        this.textLabel.setText("Text:");
        this.browseButton.setVisible(false);
    }

    public final void setFileMode() {
        this.textMode = false;
        this.textLabel.setText("Filename:");
        this.browseButton.setVisible(true);
    }

    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.browseButton) {
            if (this.textField != null) {
                String selectedFile;

                // A cancelled chooser returns null, and the method returns before notifying.
                // Otherwise setText already fires document events, and the call below notifies
                // once more, so listeners can hear the same choice several times.
                if ((selectedFile = FileChooserHelper.chooseFile(this.textField.getText())) == null) return;
                this.textField.setText(selectedFile);
            }
        }
        notifyListeners();
    }

    public final void changedUpdate(DocumentEvent e) {
        notifyListeners();
    }

    public final void insertUpdate(DocumentEvent e) {
        notifyListeners();
    }

    public final void removeUpdate(DocumentEvent e) {
        notifyListeners();
    }

    private void notifyListeners() {
        int keyIndex;
        // Nothing is reported while the controller is locked or before any listener is added. The
        // list is walked from the end, and each index is checked again against the current size,
        // so a callback that shrinks the list does not cause an out-of-bounds read.
        if (TranslatorController.getInstance().isUnlocked() && this.listeners != null)
            for (int i = listeners.size() - 1; i >= 0; i--)
                if (i < this.listeners.size()) {
                    keyIndex = getKeyIndex();
                    if (this.textMode)
                        ((ValueUpdateCallback) this.listeners.get(i)).onValueUpdate(keyIndex, this.textField.getText());
                    else
                        ((ValueUpdateCallback) this.listeners.get(i)).onValueReset(keyIndex, this.textField.getText());
                }
    }

    private List listeners = null;

    public final synchronized void addListener(ValueUpdateCallback listener) {
        // The list is created on first use, and a listener already present is not added again, so
        // each one is called once per notification.
        if (this.listeners == null) this.listeners = new ArrayList();
        if (!(this.listeners.contains(listener))) this.listeners.add(listener);
    }
}
