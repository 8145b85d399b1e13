/*
 * Combo box UI that drops the opaque Metal look, installs its own renderer, popup and editor, and
 * passes wheel events on to the enclosing container. A new instance is made for each combo box,
 * since the Metal code keeps the combo in a field; the wheel listener is added after the Metal
 * listeners and removed before them.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Container;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class BomeComboBoxUI extends MetalComboBoxUI implements MouseWheelListener {
	public static ComponentUI createUI(JComponent c) {
        return new BomeComboBoxUI();
    }

    public void installUI(JComponent c) {
        super.installUI(c);
        final JComboBox combo = (JComboBox) c;
        combo.setOpaque(false);
        combo.setRenderer(new ComboListRenderer());
        if (combo.isEditable()) {
            // set white background for editable combos
            combo.setBackground(BomeTheme.white);
        }
        else {
            combo.setBorder(null);
        }
    }

    protected void installListeners() {
        super.installListeners();
        comboBox.addMouseWheelListener(this);
    }

    protected void uninstallListeners() {
        comboBox.removeMouseWheelListener(this);
        super.uninstallListeners();
    }

    protected ComboPopup createPopup() {
        return new ComboPopup2(comboBox);
    }

    protected ComboBoxEditor createEditor() {
        BasicComboBoxEditor bce = new BasicComboBoxEditor();
        ((JTextField) bce.getEditorComponent()).setBorder(BorderFactory.createEmptyBorder(0,
                2,
                0,
                2));
        return bce;
    }

    protected JButton createArrowButton() {
        JButton button = super.createArrowButton();
        // Only editable combos get a borderless, filled, opaque arrow button; the others keep the
        // Metal one.
        if (comboBox.isEditable()) {
            button.setBorder(null);
            button.putClientProperty("IsRounded", //$NON-NLS-1$
                    new Boolean(false));
            button.setContentAreaFilled(true);
            button.setOpaque(true);
        }
        return button;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        // A wheel listener on the combo stops AWT from handing wheel events to enclosing scroll
        // panes, so each non-zero turn is sent on to the parent here; a popup menu parent is
        // skipped.
        if (e.getWheelRotation() != 0 && e.getSource() instanceof JComponent) {
            JComponent comp = (JComponent) e.getSource();
            Container parent = comp.getParent();
            if (parent != null && !(parent instanceof JPopupMenu)) {
                parent.dispatchEvent(e);
            }
        }
    }

}
