/*
 * Edits the button part of a tablet action, for pen buttons or for express keys depending on the
 * ButtonKind passed in. A combo picks a 1-based button number, and two grouped radios pick whether
 * the action fires on press or on release. The host calls applyTabletAction to load a stored
 * action into these controls and reset to clear them. User edits reach actionPerformed, which asks
 * the host listener to re-apply; the host then calls onPenEvent, which reads the controls back and
 * writes the translation through TabletJNI. While neither radio is selected, updateStatus sends a
 * hint to the listener.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.TTransTabletAction.PenPosition;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class ButtonActionPanel extends ActionPanel2 implements ActionListener {
    private ButtonGroup buttonGroup;
    private JRadioButton downRadio;
    private JRadioButton upRadio;
    private JComboBox buttonIndexCombo;
    private ButtonKind kind;

    public ButtonActionPanel(final ButtonKind kind) {
        this.kind = kind;
        this.setLayout(new VerticalVariableLayout(2));
        SwingUtils.applyUiBackground("Panel.background.darker", this);
        final JPanel stackPanel;
        (stackPanel = SwingUtils.createStackPanel()).add(new JLabel(this.kind.label + ": "));
        // The items are the numbers 1 to count, so combo index i holds button number i+1; with a
        // count of 3 the list reads 1, 2, 3.
        final Integer[] array = new Integer[this.kind.count];
        for (int i = 0; i < this.kind.count; ++i) {
            array[i] = i + 1;
        }
        this.buttonIndexCombo = new JComboBox<Object>(new DefaultComboBoxModel<Object>(array));
        this.buttonIndexCombo.setPreferredSize(new Dimension(this.buttonIndexCombo.getPreferredSize().width + 3, LayoutMetrics.rowHeight));
        // The combo has its own listener so that choosing a number by itself reaches
        // actionPerformed and can default the radios.
        this.buttonIndexCombo.addActionListener(this);
        this.buttonIndexCombo.setMaximumRowCount(20);
        stackPanel.add(this.buttonIndexCombo);
        this.add(stackPanel);
        final JPanel stackPanel2 = SwingUtils.createStackPanel();
        this.buttonGroup = new ButtonGroup();
        this.downRadio = new JRadioButton(this.kind.downText);
        this.downRadio.addActionListener(this);
        // Both radios share one group, so at most one is selected; reset clears the group so that
        // neither is.
        this.buttonGroup.add(this.downRadio);
        SwingUtils.setCompactSize(this.downRadio);
        stackPanel2.add(this.downRadio, "variable");
        this.upRadio = new JRadioButton(this.kind.upText);
        this.buttonGroup.add(this.upRadio);
        this.upRadio.addActionListener(this);
        SwingUtils.setCompactSize(this.upRadio);
        stackPanel2.add(this.upRadio, "variable");
        this.add(stackPanel2);
    }
    
    @Override
    public final boolean isReady() {
        // The host shows or hides its pen selector from this value and its control-area row from
        // isActive, so both follow the kind.
        return this.kind.ready;
    }
    
    @Override
    public final boolean isRepeatable() {
        // False makes the host hide its pen-type controls while this panel is selected.
        return false;
    }
    
    @Override
    public final boolean isActive() {
        return this.kind.active;
    }
    
    @Override
    public final void applyTabletAction(final TTransTabletAction tTransTabletAction) {
        final boolean selected;
        int n;
        // Express-key actions keep their own down flag and index, and every other kind reads the
        // pen-button fields.
        if (this.kind == ButtonKind.EXPRESS_KEY) {
            selected = tTransTabletAction.isExpressButtonDown();
            n = tTransTabletAction.getExpressButtonIndex();
        }
        else {
            selected = tTransTabletAction.isButtonDown();
            n = tTransTabletAction.getButtonIndex();
        }
        // Both radios are set explicitly, so a loaded action always has one chosen and
        // updateStatus stays silent.
        this.upRadio.setSelected(!selected);
        this.downRadio.setSelected(selected);
        // The stored index is clamped into the combo range: with 3 items, 5 becomes 2 (button 3)
        // and -1 becomes 0 (button 1).
        if (n < 0) {
            n = 0;
        }
        else if (n >= this.buttonIndexCombo.getItemCount()) {
            n = this.buttonIndexCombo.getItemCount() - 1;
        }
        this.buttonIndexCombo.setSelectedIndex(n);
        this.updateStatus();
    }
    
    @Override
    public final void reset() {
        this.buttonIndexCombo.setSelectedIndex(0);
        SwingUtils.ensureNoneSelected(this.buttonGroup);
        this.updateStatus();
    }
    
    @Override
    public final void onPenEvent(final int n, final int n2, final int n3, final ScreenControl screenControl, final PenPosition penPosition) {
        // While editor updates are switched off, for example during the host's refresh, nothing is
        // written.
        if (!EditorStateManager.getInstance().isUpdatesEnabled()) {
            return;
        }
        final TranslatorSelection instance;
        // Without a selected translator there is no target, so nothing is sent and nothing is
        // marked changed.
        if ((instance = TranslatorSelection.getInstance()).hasTranslatorIndex()) {
            final int intValue = (Integer)this.buttonIndexCombo.getSelectedItem();
            final boolean selected = this.downRadio.isSelected();
            if (this.kind == ButtonKind.EXPRESS_KEY) {
                Constants.logDebug((Class)this.getClass(), "\tExpress Key: key index[" + intValue + "]: isButtonDown: " + selected);
                // The combo shows 1-based numbers but the native call takes 0-based ones, so item
                // 1 is sent as 0; n is the host's tablet index, already shifted so that -1 means
                // any.
                TabletJNI.createTabletExpressKeyTranslation(instance.getPresetIndex(), instance.getTranslatorIndex(), n, intValue - 1, selected);
            }
            else if (this.kind == ButtonKind.PEN_BUTTON) {
                Constants.logDebug((Class)this.getClass(), "\tPen Button: button index[" + intValue + "]: isButtonDown: " + selected + " Region: " + screenControl);
                // Unlike express keys, pen buttons also carry the pen index n2 and the chosen
                // screen region.
                TabletJNI.createTabletPenButtonsTranslation(instance.getPresetIndex(), instance.getTranslatorIndex(), n, n2, screenControl, intValue - 1, selected);
            }
            // The edit is flagged as an unsaved change only after the native call has been made.
            EditorStateManager.getInstance().markChanged();
            this.updateStatus();
        }
    }
    
    private void updateStatus() {
        // The listener may still be null before a host sets it; the hint appears only while
        // neither radio is chosen.
        if (this.listener != null && !this.upRadio.isSelected() && !this.downRadio.isSelected()) {
            if (this.kind == ButtonKind.EXPRESS_KEY) {
                this.listener.onActionMessage(this, "Select if this action should be triggered on express key down or button up.");
            }
            else if (this.kind == ButtonKind.PEN_BUTTON) {
                this.listener.onActionMessage(this, "Select if this action should be triggered on button down or button up.");
            }
        }
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        if (EditorStateManager.getInstance().isUpdatesEnabled()) {
            // Choosing a button number while no radio is selected defaults to button down, so the
            // action the host then writes is complete.
            if (actionEvent.getSource().equals(this.buttonIndexCombo) && !this.upRadio.isSelected() && !this.downRadio.isSelected()) {
                this.downRadio.setSelected(true);
            }
            // The host writes only if this panel is its currently selected handler.
            if (this.listener != null) {
                this.listener.onActionChanged(this);
            }
        }
    }
}
