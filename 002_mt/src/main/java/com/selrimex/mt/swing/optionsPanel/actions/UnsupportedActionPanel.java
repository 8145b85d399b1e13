/*
 * Shows a placeholder editor for an incoming or outgoing action whose stored type has no editor of
 * its own. The panel holds a description warning that the stored specification is lost if a
 * different action is chosen, and a bold label naming the type. populate takes that name from the
 * action's export string. refreshTranslation and clearFields do nothing, so this panel never
 * rewrites the stored translation.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.TTransUnknownAction;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import javax.swing.JLabel;

public final class UnsupportedActionPanel extends KeyStrokeAction {
    private boolean incoming;

    private JLabel descriptionPane = null;

    private JLabel typeLabel = null;

    public UnsupportedActionPanel ( boolean incoming) {
        this.incoming = incoming;

    }
    
    @Override
    protected final void buildComponents() {
        setLayout(new VerticalStackLayout(3, true, false));
        
        
        // description field
        add(getDescriptionPane());

        // label that shows the unsupported type
        add(getTypeLabel());
    }

    @Override
    public final void refreshTranslation() {
    }
    
    
    @Override
    protected final void populate(Object lr) {        
        // Kept when lr is not a TTransUnknownAction (null included, since instanceof is false for
        // null) or when the lookup below finds no type.
        String s = "unknown action"; 
        if (lr != null && (lr instanceof TTransUnknownAction)) {
            TTransUnknownAction action = (TTransUnknownAction)lr; 
            // The type name comes from the TTransType that MTHighLevel returns for the export
            // string, shown through its toString.
            TTransType type = MTHighLevel.
                getTTransTypeActionTypeFromMagic(action.getExportString());
            if (type != null) 
                s = type.toString();
       }
       if ( incoming )
           getTypeLabel().setText("Unsupported Action Type: " + s);
       else
            getTypeLabel().setText("Unsupported Action Type: " + s);
    }
    
    
    
    @Override
    public final void clearFields() {
    }
    
    /**
     * Created once; the incoming or outgoing text is chosen at that point.
     */
    private JLabel getDescriptionPane() {
        if ( descriptionPane == null ) {
            String defaultDescription = 
                incoming ?
                        "This Incoming Action is not supported in this version of MidiTranslator, " +
                        "or the Incoming specification in the project  file is corrupt. If you " +
                        "choose a different Incoming Action, this unsupported action specification will be lost upon saving." :
                        "This Outgoing Action is not supported in this version of MidiTranslator, " +
                        "or the Outgoing specification in the project file is corrupt. If you " +
                        "choose a different Outgoing Action, this unsupported action specification will be lost upon saving.";
                 
                 
            descriptionPane = new HtmlLabel(defaultDescription);
        }
        return descriptionPane;
    }

    
    
   /**
    * Created once, so the bold font is applied only once; populate changes only its text.
    */
   private JLabel getTypeLabel() {
        if ( typeLabel == null ) {
        	typeLabel = new HtmlLabel();
        	SwingUtils.makeBold(typeLabel);
        }
        return typeLabel;
    }
   
}
