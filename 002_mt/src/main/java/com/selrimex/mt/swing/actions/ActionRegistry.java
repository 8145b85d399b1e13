package com.selrimex.mt.swing.actions;

import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The action registry is used to register actions so that they can later
 * be associated with key strokes of windows. 
 * Using this registry localizes shortcut definitions. 
 */

public final class ActionRegistry
{
    // Singleton instance
    private static ActionRegistry instance = null;
    /**
     * Registered actions, in registration order; each holds its key stroke and binding name in its
     * own values.
     */
    private ArrayList actions = new ArrayList();
    
    private ActionRegistry()
    {
        // Private constructor to ensure singleton creation
    }
    
    /**
     * Created lazily on first call and the same instance is returned afterwards.
     */
    public static ActionRegistry getInstance()
    {
        if ( instance == null )
        {
            instance = new ActionRegistry();
        }
        return instance;
    }
    
    public final void register( AbstractAction action )
    {
        actions.add( action );
    }
    
    /**
     * Binds every action registered so far; actions registered later are not added to panels
     * already set up.
     */
    public final void installKeyBindings( JPanel window )
    {
        for ( int i=0; i<actions.size(); ++i )
        {
            AbstractAction action = (AbstractAction) actions.get( i );
            KeyStroke keyStroke = (KeyStroke) action.getValue( Action.ACCELERATOR_KEY );
            // The short description is the action-map key, so two actions sharing one replace each
            // other.
            String key = (String) action.getValue( Action.SHORT_DESCRIPTION );

            window.getActionMap().put( key, action );
            // WHEN_IN_FOCUSED_WINDOW makes the key stroke fire while any component in the panel's
            // window has focus.
            window.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( keyStroke, key );
        }
    }
}
