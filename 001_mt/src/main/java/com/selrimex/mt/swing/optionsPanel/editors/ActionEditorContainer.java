/*
 * Hosts one OutgoingDelayPanel below a separator line and ties it to the preset action held by
 * EditorStateManager. loadAction shows the container only when a preset action exists and pushes
 * that action into the editor. commitAction asks the editor to apply its state while a preset
 * action is still present.
 */
package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.TTransAction;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.lookAndFeel.HorizontalLine;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.actions.OutgoingDelayPanel;

import javax.swing.JPanel;

/**
 * This container holds the editor for the preset action and manages
 * the loading and committing of that action.
 *
 */
public final class ActionEditorContainer extends JPanel
{
    public ActionEditorContainer()
    {
        SwingUtils.applyUiBackground("Panel.background.darker", this);
        setLayout(new VerticalVariableLayout(3, true, true));

        // separator line above the action editor
        add(new HorizontalLine());
        actionEditor = new OutgoingDelayPanel();
        actionEditor.initPanel();
        add(actionEditor);
    }

    public final void loadAction()
    {
        final EditorStateManager mgr = EditorStateManager.getInstance();
        final TTransAction pa = mgr.getPresetAction();
        // The whole container is hidden when the manager has no preset action, and setValue is
        // then skipped.
        setVisible(null != pa);
        if (null != pa)
        {
            actionEditor.setValue(pa);
        }
    }

    public final void commitAction()
    {
        final EditorStateManager mgr = EditorStateManager.getInstance();
        // Without a preset action, apply is not called, so the editor's state is not written back.
        if (null != mgr.getPresetAction())
        {
            actionEditor.apply();
        }
    }

    private OutgoingDelayPanel actionEditor;
}
