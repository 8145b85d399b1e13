/*
 * Edits one express key. A combo picks key 1 to 16, and a text field holds either that key's text
 * or an image filename; the browse button is shown only in image mode. Every combo selection,
 * browse result and document edit goes to notifyListeners. While EditorStateManager allows
 * updates, notifyListeners calls onExpressKeyText or onExpressKeyImage on each registered
 * ExpressKeyListener, depending on the current mode, and passes the one-based key number and the
 * field text.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.swing.alias.FileChooser;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.EditorStateManager;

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

public final class ExpressKeyPanel extends JPanel implements ActionListener,
  DocumentListener {

    /**
     * Selects the express key index.
     */
    private JComboBox countCombo;

    private JTextField textField;

    private JButton browseButton;

    private CollapsibleLabel label;

    /**
     * Registered listeners, notification about changed state.
     */
    private List listeners = null;

    /**
     * Text mode is true or image filename chooser
     */
    private boolean textMode = true;

    /**
     * Builds the express key sub-panel.
     */
    public ExpressKeyPanel() {
        super();
        buildUi();
    }

    private void buildUi() {
        setLayout(new VerticalVariableLayout(3, true, false));
        SwingUtils.applyUiBackground("Panel.background.darker", this);
        JPanel panel = SwingUtils.createStackPanel();
        panel.add(new CollapsibleLabel("Key#:"));
        this.countCombo = new JComboBox();
        this.countCombo.setEditable(false);
        this.countCombo.setUI(new UpdatingComboboxUI());
        // Selecting a key fires actionPerformed, which notifies listeners with the new key number
        // and the unchanged field text.
        this.countCombo.addActionListener(this);
        this.countCombo.setMaximumRowCount(20);
        SwingUtils.setFixedHeight(this.countCombo, LayoutMetrics.rowHeight);
        this.countCombo.setMaximumSize(new Dimension(100,
          LayoutMetrics.rowHeight));
        // The items are the Integers 1 to 16, so an item's position plus one equals the key number
        // it shows; getKeyIndex relies on this.
        for (int index = 1; index <= 16; index++) {
            this.countCombo.addItem(new Integer(index));
        }
        panel.add(this.countCombo, "variable");
        add(panel);
        panel = SwingUtils.createStackPanel();
        this.label = new CollapsibleLabel("Text:");
        panel.add(this.label);
        final JPanel stack = SwingUtils.createStackPanel();
        this.textField = new JTextField();
        // Every insert or removal in the field notifies listeners, so typing is reported once per
        // edit and not only when the field loses focus.
        this.textField.getDocument().addDocumentListener(this);
        SwingUtils.setFixedHeight(this.textField, LayoutMetrics.rowHeight);
        stack.add(this.textField, "variable");
        this.browseButton = new JButton("...");
        this.browseButton.setMaximumSize(new Dimension(25, LayoutMetrics.rowHeight));
        this.browseButton.addActionListener(this);
        stack.add(this.browseButton);
        // The button starts hidden because the panel starts in text mode; useImageMode shows it.
        this.browseButton.setVisible(false);
        SwingUtils.setFixedHeight(stack, LayoutMetrics.rowHeight);
        panel.add(stack, "variable");
        add(panel);
        /**
         * Show-User how parsing works
         */
        add(new CollapsibleLabel(
          "In this field you can embed variables with the following scheme:<br>" +
          "<pre>" +
          "%pp%       107     - default=decimal<br>" +
          "%d pp%     107     - decimal<br>" +
          "%4d pp%     107    - formatted, 4 chars<br>" +
          "%05d pp%   00107   - decimal, 5 digits<br>" +
          "%06X pp%   00006B  - hex uppercase<br>" +
          "%3x pp%     6b     - hex lowercase<br>" +
          "%c pp%     k       - ASCII character" +
          "</pre>"
        ));
    }

    /**
     * Set current key index and its text.
     *
     * @param index
     * @param text
     */
    public void setExpressKey(final int index, final String text) {
        // The index is the zero-based combo position, so key number 3 is index 2. Selecting it can
        // reach actionPerformed, so listeners may be called before the text below is set.
        this.countCombo.setSelectedIndex(index);
        SwingUtils.setTextKeepCaret(this.textField, text);
    }

    /**
     * None is available, set all to zero / empty.
     */
    public void reset() {
        // Selects key 1. Clearing the text fires a removal event if the field was not already
        // empty.
        this.countCombo.setSelectedIndex(0);
        this.textField.setText("");
    }

    /**
     * Get current key index, return value is plus 1.
     *
     * @return index
     */
    public int getKeyIndex() {
        // Adds one to turn the zero-based position into the key number; for example, the third
        // entry gives 3. With no selection, the position is -1 and the result is 0.
        return this.countCombo.getSelectedIndex() + 1;
    }

    public String getText() {
        return this.textField.getText();
    }

    /**
     * Returns the same field text as getText; apply reads it through getValue in image mode and
     * through getText in text mode.
     */
    public String getValue() {
        return this.textField.getText();
    }

    /**
     * Enable text mode and update label to ask user for text.
     */
    public void useTextMode() {
        // In text mode, notifications go to onExpressKeyText. The field keeps its content when the
        // mode is switched.
        textMode = true;
        this.label.setText("Text:");
        this.browseButton.setVisible(false);
    }

    /**
     * Enable image mode and update label to ask user for image filename.
     */
    public void useImageMode() {
        // From now on, notifications go to onExpressKeyImage and the field text is treated as a
        // filename.
        this.textMode = false;
        this.label.setText("Filename:");
        this.browseButton.setVisible(true);
    }

    /**
     * Event: select different index or change text.<br>
     * If chooser dialog shall be opened check the selection from user.
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // The browse button seeds the chooser with the current field text. A null result returns
        // early, so no notification is sent.
        if (e.getSource() == this.browseButton) {
            if (this.textField != null) {
                final String value = FileChooser.chooseFile(this.textField
                  .getText());
                if (value == null) {
                    return;
                }
                // The chosen filename replaces the field text, SwingUtils keeps the caret, and
                // listeners are then notified below.
                SwingUtils.setTextKeepCaret(this.textField, value);
            }
        }
        // Combo selections also arrive here, so listeners learn the newly selected key number.
        notifyListeners();
    }

    /**
     * Attribute change of the document.
     *
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void changedUpdate(final DocumentEvent e) {
        notifyListeners();
    }

    /**
     * Text inserted into the field.
     *
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void insertUpdate(final DocumentEvent e) {
        // Each insertion causes one notification carrying the whole current text, not only the
        // inserted part.
        notifyListeners();
    }

    /**
     * Text removed from the field.
     *
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void removeUpdate(final DocumentEvent e) {
        // Deletions, including the field being cleared by reset, notify listeners with the text
        // that remains.
        notifyListeners();
    }

    /**
     * Forward state change to parent panel.
     */
    private void notifyListeners() {
        // Changes made while EditorStateManager has updates disabled are not reported to any
        // listener.
        if (EditorStateManager.getInstance().isUpdatesEnabled()) {
            if (this.listeners != null) {
                // Listeners are called newest first, and the size check skips positions left empty
                // if a callback shrank the list.
                for (int index = this.listeners.size() - 1; index >= 0; index--) {
                    if (index < this.listeners.size()) {
                        final int keyIndex = getKeyIndex();
                        // Both modes send the same field text and key number; only the callback
                        // method differs.
                        if (this.textMode) {
                            ((ExpressKeyListener) this.listeners.get(index))
                              .onExpressKeyText(keyIndex, this.textField
                                .getText());
                        } else {
                            ((ExpressKeyListener) this.listeners.get(index))
                              .onExpressKeyImage(keyIndex, this.textField
                                .getText());
                        }
                    }
                }
            }
        }
    }

    /**
     * Register listener to be notified.
     *
     * @param listener
     */
    public synchronized void addListener(final ExpressKeyListener listener) {
        // The list is created lazily, and registering the same listener twice keeps one entry, so
        // it is notified once per change.
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

}
