/*
 * Edits the special action that disables or enables processing, using two grouped radios. Clicking
 * either radio calls refreshTranslation. It needs one radio selected, an unlocked controller and a
 * valid track selection, and then rebuilds the action through
 * MTHighLevel.createSpecialTranslation. populate selects the radio that matches the loaded type.
 * clearFields deselects both radios, so refreshTranslation reports a missing choice until one is
 * picked.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransSpecialAction;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.TrackSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * This class displays the options panel for the special action
 * which disables or enables processing.
 */
public final class SpecialActionPanel extends KeyStrokeAction
    implements ActionListener
{
    /**
     * Shared by both radios so at most one is selected; clearFields empties it through
     * SwingUtils.ensureNoneSelected.
     */
    private ButtonGroup typeGroup = new ButtonGroup();
    
    private JRadioButton disableRadio = null;
    private JRadioButton enableRadio = null;
    

    @Override
    protected final void buildComponents()
    {
        setLayout(new VerticalStackLayout(3, true, false));

        // description
        final HtmlLabel infoLabel = new HtmlLabel("This special event will... ");

        infoLabel.setMinimumSize(new Dimension(10,1)); // allow a very small width
        add(infoLabel);


        {
            this.disableRadio = createRadio("Disable processing (Only \"enable processing\" will work)");
            // A fixed height keeps each radio one row tall in the vertical stack.
            SwingUtils.setFixedHeight((Component) this.disableRadio);

            add(this.disableRadio);
        }
        {
            this.enableRadio = createRadio("Enable processing (when it was diabled with the action above)");
            SwingUtils.setFixedHeight((Component) this.enableRadio);
            
            add(this.enableRadio);
        }
    }

    public final void actionPerformed(final ActionEvent e)
    {
        // Only the two radios trigger an update; any other source is ignored.
        if(e.getSource() == this.disableRadio)
        {
            refreshTranslation();
        } else
        if(e.getSource() == this.enableRadio)
        {
            refreshTranslation();
        }
    }
    
    /**
     * refresh any translation settings
     */
    @Override
    public final void refreshTranslation()
    {
        // determine selections
        final TTransSpecialAction.TTransEnableType type;
        // The type is read before the lock check, so with no radio selected the error is shown
        // even while the controller is locked.
        if(this.disableRadio.isSelected())
        {
            type = TTransSpecialAction.TTransEnableType.tetDisable;
        } else if(this.enableRadio.isSelected())
        {
            type = TTransSpecialAction.TTransEnableType.tetEnable;
        } else
        {
            parentPanel.showError("please select an action type");
            return;
        }

        final TrackSelection sel;
        if(TranslatorController.getInstance().isUnlocked() == false)
        {
            return;
        }
        else
        if((sel = TrackSelection.getInstance()).isValid() == false)
        {
            return;
        }
        
        // update this action
        try
        {
            AppEnvironment.logInfo(this.getClass(), "Create SpecialOutgoing Translation ");
            
            // The arguments are the track index, the preset index, false and the chosen type. A
            // failure of any kind shows one fixed error message without the exception's text.
            MTHighLevel.createSpecialTranslation(sel.getTrackIndex(),
                sel.getPresetIndex(),
                false,
                type);

            TranslatorController.getInstance().setEnabled(true);
            parentPanel.actionUpdated();
            
        } catch(Exception e)
        {
            parentPanel.showError("cannot creating/update this action");
        }
    }

    /**
     * populate this panel with data from an action
     */
    @Override
    protected final void populate(final Object t)
    {
        // set to value
        final TTransSpecialAction.TTransEnableType type = ((TTransSpecialAction)t).getType();
        // Types other than tetEnable and tetDisable leave the current selection unchanged.
        if(type == TTransSpecialAction.TTransEnableType.tetEnable)
        {
            this.enableRadio.setSelected(true);
        } else if(type == TTransSpecialAction.TTransEnableType.tetDisable)
        {
            this.disableRadio.setSelected(true);
        }
    }
    
    @Override
    public final void clearFields()
    {
        SwingUtils.ensureNoneSelected(this.typeGroup);
    }
    
    /**
     * Adds the radio to typeGroup and routes its clicks to actionPerformed; the caller adds it to
     * the panel.
     */
    private JRadioButton createRadio(final String s)
    {
        final JRadioButton tmp = new JRadioButton(s);
        this.typeGroup.add(tmp);
        tmp.addActionListener(this);
        return tmp;
    }
}
