/*
 * Builds the main window's toolbar from shared Action objects and keeps those actions' enabled
 * state in step with the current selection and clipboard. Each button comes from passing an Action
 * to the overridden add, so the button follows that Action's enabled flag. buildButtons disables
 * every selection-dependent action at construction, and onResult, the callback run when the
 * controller reports a change, recomputes them. The two private helpers switch whole groups, and
 * onResult then corrects single actions, so the order of those calls matters.
 */
package com.selrimex.mt.swing.menu;

import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.ResultCallback;
import com.selrimex.mt.swing.TrackSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.actions.MainActions;
import com.selrimex.mt.swing.actions.PresetAction;
import com.selrimex.mt.swing.actions.TranslatorAction;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * customized tool bar to combine actions with toolbar buttons
 */
public final class MainToolBar
    extends JToolBar
    implements ResultCallback
{
    
    /**
     * Holds the one toolbar. After it is created, getInstance ignores its argument.
     */
    private static MainToolBar instance = null;
    
    /**
     * This stays null only through the no-argument constructor, and buildButtons then adds no
     * buttons.
     */
    private MainActions actions;

    /**
     * Only the first call's actions are used; later calls return the existing bar unchanged.
     */
    public static MainToolBar getInstance(MainActions actions)
    {
        if(instance == null)
        {
            instance = new MainToolBar(actions);
        }
        return instance;
    }
    
    
    private MainToolBar() 
    {
        super();
        buildButtons();
    }
    
    private MainToolBar(MainActions actions) 
    {
        super();
        // This must be set before buildButtons, which reads it to decide whether to add any
        // buttons.
        this.actions = actions;
        buildButtons();
    }

    /**
     * override the buttons add method to make a Action to button transformation
     */
    @Override
    public JButton add(Action a) 
    {
        JButton button;
        
        button = super.add(a);
        // A non-focusable button does not take keyboard focus from the component that had it when
        // the button is clicked.
        button.setFocusable(false);
        // A 2-pixel empty border replaces the look-and-feel border, and transparency lets the
        // toolbar background show through.
        button.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        button.setOpaque(false);
        return button;
    }

    /**
     * add buttons to tool bar by actions
     */
    private void buildButtons() 
    {
        // horizontal layout
        this.setLayout( new BoxLayout(this, BoxLayout.LINE_AXIS) );
        this.setFloatable(false);
        this.setFocusable(false);
        this.setRollover(true);
        this.setOpaque(true);

        // toolbar
        if (actions != null) 
        {
            // All selection-dependent actions and Save start disabled; onResult enables them once
            // the controller reports state.
            setProjectButtonsEnabled(false);
            setEditButtonsEnabled(false);
            actions.getPasteTranslatorAction().setEnabled(false);
            actions.getPastePresetAction().setEnabled(false);
            actions.getSaveProjectAction().setEnabled(false); 
            
            // Project
            this.addSeparator(new Dimension(7, 34));
            add(actions.getNewProjectAction());
            add(actions.getOpenProjectAction());
            add(actions.getSaveProjectAction());

            // Preset
            this.addSeparator(new Dimension(20, 34));
            add(actions.getAddPresetAction());
            add(actions.getDeletePresetAction());
            add(actions.getRenamePresetAction());
            add(actions.getCutPresetAction());
            add(actions.getCopyPresetAction());
            add(actions.getPastePresetAction());
            add(actions.getDuplicatePresetAction());

            // Trigger
            this.addSeparator(new Dimension(20, 34));
            add(actions.getAddTranslatorAction());
            add(actions.getFindTranslatorAction());
            add(actions.getDeleteTranslatorAction());
            add(actions.getRenameTranslatorAction());
            add(actions.getCutTranslatorAction());
            add(actions.getCopyTranslatorAction());
            add(actions.getPasteTranslatorAction());
            add(actions.getDuplicateTranslatorAction());
            // Horizontal glue takes up the spare width, pushing the view, panic and settings
            // groups to the right end of the bar.
            this.add(Box.createHorizontalGlue());
            
            // View
            this.addSeparator(new Dimension(20, 34));
            add(actions.getEditWindowAction());
            add(actions.getLogWindowAction());
            add(actions.getEventMonitorAction());
            add(actions.getMidiRouterAction());
            
            this.addSeparator(new Dimension(20, 34));
            add(actions.getPanicAction());
            add(actions.getSettingsAction());
            
            this.addSeparator(new Dimension(7, 34));
        }
    }

    @Override
    public void onResult(Marker m)
    {
        AppEnvironment.logDebug(this.getClass(), "UPDATE ToolBar");
        
        TranslatorController controller;
        TrackSelection selection;
        
        // The marker is cast to TranslatorController, so this callback works only where the marker
        // is that controller; any other type throws ClassCastException.
        controller = (TranslatorController) m;
        
        // toolbar buttons
        actions.getSaveProjectAction().setEnabled(controller.isEnabled());
        
        // Preset
        selection = TrackSelection.getInstance();
        // Without a track, Add Translator and the preset edit actions are all off. With a track,
        // rename is turned off again when several tracks are selected; for example, a track with
        // two tracks selected gives rename off and the rest on.
        boolean enabled =  selection.hasTrack();
        // The group setter has to run before the rename override, or it would switch rename back
        // on.
        setEditButtonsEnabled(enabled);
        if(enabled)
        {
            enabled = TrackSelection.hasMultipleTracksSelected();
            actions.getRenamePresetAction().setEnabled(!enabled);
        }
        
        // Trigger
        enabled =  selection.isValid();
        // setProjectButtonsEnabled switches the translator actions, following selection.isValid();
        // rename is then corrected for multi-row selection, as for presets.
        setProjectButtonsEnabled(enabled);
        if(enabled)
        {
            enabled = TrackSelection.hasMultipleRowsSelected();
            actions.getRenameTranslatorAction().setEnabled(!enabled);  
        }
       
        
        // paste buttons depend on the clipboard content
        enabled = (TranslatorAction.isClipboardCopied());
        
        // Paste depends only on the clipboard state and not on the selection, so it can be enabled
        // while the other translator actions are off.
        actions.getPasteTranslatorAction().setEnabled(enabled);
        
        enabled = (PresetAction.canPaste());
         
        actions.getPastePresetAction().setEnabled(enabled);

    }
    
    /**
     * Switches the five translator actions that need a selected translator. Add and Find are not
     * touched.
     */
    private void setProjectButtonsEnabled(boolean enabled)
    {
        actions.getRenameTranslatorAction().setEnabled(enabled);
        actions.getCutTranslatorAction().setEnabled(enabled);
        actions.getDeleteTranslatorAction().setEnabled(enabled);
        actions.getCopyTranslatorAction().setEnabled(enabled);
        actions.getDuplicateTranslatorAction().setEnabled(enabled);
    }
    
    /**
     * Switches Add Translator and the five preset actions that need a selected track. Add Preset
     * is not touched here, so this toolbar never disables it.
     */
    private void setEditButtonsEnabled(boolean enabled)
    {
        actions.getAddTranslatorAction().setEnabled(enabled);
        actions.getDeletePresetAction().setEnabled(enabled);
        actions.getRenamePresetAction().setEnabled(enabled);
        actions.getDuplicatePresetAction().setEnabled(enabled);
        actions.getCutPresetAction().setEnabled(enabled);
        actions.getCopyPresetAction().setEnabled(enabled);
    }
    
}
