package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.swing.dialogs.TextAreaLogger;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Abstract superclass for all panels used in the controller's action editor
 * panel plus some utility methods
 */
public abstract class EditPanel extends JPanel {
    /**
     * Link back to the parent panel. It is set when the panel is attached to a
     * parent.
     */
    protected OptionsEntryPanel owner;

    /**
     * Creates a panel without an owner
     */
    protected EditPanel() {
    }

    /**
     * Creates a panel already linked to its parent, so display can clear the parent's selector
     * message.
     */
    protected EditPanel(OptionsEntryPanel owningPanel) {
        this.owner = owningPanel;
    }

    /**
     * Links the panel to its parent after construction. ActionTypePanel calls this before
     * initialize. With a null owner, display skips clearing the selector message.
     */
    protected final void setOwner(OptionsEntryPanel owningPanel) {
        this.owner = owningPanel;
    }

    /**
     * Set up panel colors and content.
     */
    protected final void initialize() {
        // The background must be set before applyBackground runs, because that method copies this
        // panel's background to the children built next.
        TextAreaLogger.applyUiColor("Panel.background.darker", this);
        buildComponents();
        // Runs after buildComponents so that every child created there is reached.
        applyBackground(this);
    }

    /**
     * Set up panel layout and content. Called by initialize.
     */
    protected abstract void buildComponents();

    /**
     * Clear all controls in the panel, leaving it empty
     */
    public abstract void clearFields();

    /**
     * Show details of the given action item in the panel. The implementation
     * should extract any relevant details from it.
     * 
     * @param item
     *            The item to show.
     */
    protected abstract void populate(Object item);

    /**
     * Changes this panel to display the given object.
     * <p>
     * This clears the panel and populates it with the provided action item.
     * 
     * @param item
     *            object to display
     */
    public final void display(Object item) {
        // clear any message of the owner's selector
        if (owner != null)
            owner.clearSelectorMessage();
        // clear the panel before populating it
        clearFields();
        // show the provided item
        populate(item);
        this.repaint();
    }

    /**
     * Give text areas, radio buttons, panels and check boxes the background
     * of this panel.
     * 
     * @param c
     *            the container to work on
     */
    private void applyBackground(Container c) {
        // traverse all subcomponents and set the background of the
        // matching ones
        for (int i = 0; i < c.getComponentCount(); ++i) {
            Component comp = c.getComponent(i);
            // if the component is one of the specific classes, give it
            // this panel's background.
            if ((comp instanceof JTextArea) || (comp instanceof JRadioButton)
                    || (comp instanceof JPanel) || (comp instanceof JCheckBox))
                comp.setBackground(getBackground());

            // Every Swing component is a Container, so this descends into all children, including
            // those of text areas and check boxes, not only into panels.
            if (comp instanceof Container)
                applyBackground((Container) comp); // recursion
        }
    }
}
