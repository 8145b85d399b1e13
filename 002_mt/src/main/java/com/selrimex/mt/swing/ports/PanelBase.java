/*
 * Abstract settings panel: setProject binds a check box and refreshes at once, while subclasses
 * supply refresh and apply and set loaded.
 */
package com.selrimex.mt.swing.ports;

import com.selrimex.mt.swing.alias.SettingCheckBox;

import javax.swing.JPanel;

/**
 * set item check box to be used and refresh
 *
 */
public abstract class PanelBase 
    extends JPanel
{

    protected SettingCheckBox project;

    protected boolean loaded = false;

    public final void setProject(SettingCheckBox project) 
    {
        this.project = project;
        refresh();
    }

    public abstract void refresh();

    public final boolean getLoaded() 
    {
        return loaded;
    }

    public abstract void apply();   

}
