package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.TTransAction;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.actions.DelayActionPanel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Details panel that shows the details of the secondary action. It is only
 * visible while there is a secondary action.
 * 
 */
public final class DetailPanel extends JPanel {
    private DelayActionPanel actionEditor;

    public DetailPanel() {
        TextAreaLogger.applyUiColor("Panel.background.darker", this);
        setLayout(new VerticalStackLayout(3, true, true));
        // add some spacing
        JPanel p = new JPanel();
        // A white strip 2 pixels high that stretches to any width, separating this panel from the
        // one above it.
        p.setBackground(Color.white);
        p.setBorder(BorderFactory.createEmptyBorder());
        p.setMinimumSize(new Dimension(1, 2));
        p.setPreferredSize(new Dimension(1, 2));
        p.setMaximumSize(new Dimension(Integer.MAX_VALUE, 2));
        this.add(p);

        actionEditor = new DelayActionPanel();
        actionEditor.initialize();
        this.add(actionEditor);
    }

    /**
     * Shows the panel only while the controller has a secondary action, and loads that action into
     * the delay editor. When there is none, the editor keeps its previous contents but is hidden.
     */
    public final void refresh() {
        // enable visibility if secondary action is not null
        TranslatorController tHdl = TranslatorController.getInstance();
        TTransAction sAction = tHdl.getSecondaryAction();
        this.setVisible(sAction != null);

        // if there is an action, show its details (currently only delay)
        if (sAction != null)
            actionEditor.display(sAction);
    }
}
