package com.selrimex.mt.swing.optionsPanel.editors;

import java.awt.Component;

import javax.swing.JPanel;

import com.selrimex.mt.swing.models.SwingUtils;

/**
 * Standard look and feel of an individual action editor,
 * and its relation to the {@link ComposedEditorPanel}.
 */
public abstract class AbstractEditPanel extends JPanel
{

    /**
     * Create a panel without a parent panel.
     */
    protected AbstractEditPanel()
    {
        // nothing to do
    }

    /**
     * Create a panel and set its ComposedEditorPanel.
     *
     * @param p
     *        ComposedEditorPanel which knows how to display this.
     */
    protected AbstractEditPanel(final ComposedEditorPanel p)
    {
        // May be null; setValue then skips the parent reset.
        parentPanel = p;
    }

    /**
     * Return the parent panel.
     *
     * @return ComposedEditorPanel to which this panel is attached.
     */
    public final ComposedEditorPanel getParentPanel()
    {
        return parentPanel;
    }

    /**
     * Set the parent panel.
     *
     * @param p
     *        new parent.
     */
    protected final void setParentPanel(final ComposedEditorPanel p)
    {
        parentPanel = p;
    }

    /**
     * Build the detail GUI of the panel.
     */
    protected abstract void buildContent();

    /**
     * Apply the background, build the content and propagate the background to the children.
     */
    protected final void initPanel()
    {
        // The background is set first and propagated only after buildContent, because the children
        // exist only once buildContent has run.
        SwingUtils.applyUiBackground("Panel.background.darker", this);
        buildContent();
        SwingUtils.applyContainerBackground(this);
    }

    /**
     * Refresh the UI from the current model data.
     */
    public abstract void refresh();

    /**
     * Show an object in the UI.
     *
     * @param value
     *        object to display.
     */
    protected abstract void applyValue(Object value);

    /**
     * Reset the parent's editor state, then show the given object and repaint.
     *
     * @param value
     *        object to display.
     */
    public final void setValue(Object value)
    {
        if (parentPanel != null)
        {
            // The parent is reset before applyValue, so its message clearing and refresh come
            // first and the new value is shown last.
            parentPanel.resetEditor();
        }
        applyValue(value);
        repaint();
    }

    private Component focusTarget;

    /**
     * Set the component to move focus to when the panel is displayed.
     * <p>
     * If no focus target component is set, or it is not showing,
     * the first focusable descendant is selected.
     *
     * @param c
     *        component of this panel.
     */
    public final void setFocusTarget(final Component c)
    {
        focusTarget = c;
    }

    /**
     * If focus is not currently in this panel, move focus to the
     * panel's focus target, or the first focusable component.
     *
     * @return {@code true} if focus is within the panel
     *         or has been successfully moved into the panel;
     *         {@code false} if focus could not be moved into the panel.
     *
     * @see #setFocusTarget(java.awt.Component)
     *
     */
    public final boolean focusOrShow()
    {
        // Focus is moved only when it is outside the panel, so a caret already inside is left
        // where it is.
        if (!SwingUtils.hasFocusWithin(this))
        {
            // A target that is not showing cannot take focus, so this falls back to the first
            // focusable descendant.
            if ((null != focusTarget) && focusTarget.isShowing())
            {
                if (!focusTarget.requestFocusInWindow())
                {
                    // False means focus will not arrive; scrolling is then skipped as well.
                    return false;
                }
            }
            else if (!SwingUtils.focusFirstFocusable(this))
            {
                // nowhere to move focus, give up
                return false;
            }

            // Scrolls only after focus has been moved into the panel.
            SwingUtils.scrollToEdge(this, true);
        }

        return true;
    }

    /**
     * Null for panels built with the no-argument constructor until setParentPanel is called.
     */
    protected ComposedEditorPanel parentPanel;
}
