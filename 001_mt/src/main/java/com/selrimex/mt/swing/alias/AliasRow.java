/*
 * Holds one alias entry of AliasDialog: its aliases, state flags and the name, input and output
 * widgets that AliasDialog builds into it. A new row takes its direction from isInput; other rows
 * take it from which of inputAlias and outputAlias is non-null.
 */
package com.selrimex.mt.swing.alias;

import com.selrimex.mt.jni.MIDI;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

final class AliasRow extends JPanel implements FocusListener
{
    boolean editable;
    String aliasName;
    JLabel hiddenLabel;
    JPanel inputRow;
    JPanel outputRow;
    MIDI.Alias inputAlias;
    MIDI.Alias outputAlias;
    JPanel nameRow;
    JComboBox nameCombo;
    JComboBox inputCombo;
    JComboBox outputCombo;
    JSeparator separator;
    String pendingName;
    boolean isInput;
    boolean isNew;
    
    AliasRow() {
        this.setBackground(AliasDialog.backgroundColor);
    }
    
    /**
     * Clears the other side, so the row holds exactly one direction, and marks it not new.
     */
    final void setAlias(final MIDI.Alias alias, final boolean editable) {
        this.isNew = false;
        this.editable = editable;
        if (alias.isMidiIn()) {
            this.inputAlias = alias;
            this.outputAlias = null;
        }
        else {
            this.inputAlias = null;
            this.outputAlias = alias;
        }
        this.aliasName = alias.getAliasName();
    }
    
    final boolean hasInput() {
        if (this.isNew) {
            return this.isInput;
        }
        if (this.inputAlias != null) {
            return true;
        }
        return false;
    }
    
    /**
     * For a new row this is true exactly when isInput is false.
     */
    final boolean hasOutput() {
        if (this.isNew) {
            if (!this.isInput) {
                return true;
            }
        }
        else if (this.outputAlias != null) {
            return true;
        }
        return false;
    }
    
    @Override
    public final void focusGained(final FocusEvent focusEvent) {
        final Container parent = this.getParent();
        if (parent != null && parent instanceof JComponent) {
            ((JComponent)parent).scrollRectToVisible(this.getBounds());
        }
    }
    
    @Override
    public final void focusLost(final FocusEvent focusEvent) {
    }
}
