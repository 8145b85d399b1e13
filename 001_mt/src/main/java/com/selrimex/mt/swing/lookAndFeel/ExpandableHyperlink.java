package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import com.selrimex.mt.swing.hyperlink.HyperlinkButton;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

/**
 * Expandable Hyperlink component.
 * <p/>
 * This component displays a label with a collapse/expand animation that hides/display its contentComponent.
 */
public class ExpandableHyperlink extends HyperlinkButton implements ComponentListener {
    protected JComponent contentComponent;

    /**
     * Starts expanded; the constructor applies this without storing it in the settings.
     */
    private boolean expanded = true;
    /**
     * Once set, the header stays visible whatever the expanded state.
     */
    private boolean headerForced = false;


    private SettingKey stateKey;
    private CollapsibleLabel header;

    public ExpandableHyperlink() {
        this(null, "");
    }

    /**
     * Creates a expandable label associated to the content contentComponent passed in.
     *
     * @param component           the content component to be collapsed/expanded by the label
     * @param labelText the text displayed by the label
     */
    public ExpandableHyperlink(final JComponent component, final String labelText) {
        this(component, labelText, 0, true);
    }

    /**
     * @param component  contentComponent
     * @param labelText  label text
     * @param sizeOffset relative size to normal label text (in font-points)
     * @param bold       the font style (regular or bold)
     */
    public ExpandableHyperlink(final JComponent component, final String labelText, final int sizeOffset, final boolean bold) {
        super(true);
        // No layout manager: the header is placed by hand in layoutHeader.
        setLayout(null);

        contentComponent = component;

        final Font font = getFont();
        // The size offset is in points: a 12 pt font with offset -2 becomes 10 pt.
        setFont(font.deriveFont(bold ? Font.BOLD : Font.PLAIN, font.getSize() + sizeOffset));
        setText(labelText);

        // Bound in the focused input map, so these keys act only while the link has focus.
        bindKey(KeyEvent.VK_LEFT, "contractHeader", new ContractAction(this));
        bindKey(KeyEvent.VK_RIGHT, "expandHeader", new ExpandAction(this));
        bindKey(KeyEvent.VK_ENTER, "toggleHeader", new ToggleAction(this));

        initExpanded(expanded);

        if (ui instanceof HyperlinkUI) ((HyperlinkUI) ui).disableUnderline();
    }

    /**
     * Key that stores the isExpanded state of this link.
     *
     * @param stateKey the key
     */
    public final void setStateKey(final SettingKey stateKey) {
        this.stateKey = stateKey;
        // Loads the stored state without animation and without writing it back.
        if (this.stateKey != null) initExpanded(SettingsManager.getInstance().getBoolean(this.stateKey));
    }

    /**
     * Bind an action to a keystroke.
     *
     * @param keyCode     key code
     * @param actionKey   hashtable key
     * @param action      action to be performed
     */
    private void bindKey(final int keyCode, final String actionKey, final Action action) {
        final InputMap inMap = getInputMap();
        final ActionMap actMap = getActionMap();

        inMap.put(KeyStroke.getKeyStroke(keyCode, 0), actionKey);
        actMap.put(actionKey, action);
    }

    /**
     * If necessary, creates the header component to toggle display of this link.
     * This component is always visible if hide is set true.
     *
     * @return the collapsible label
     */
    public final CollapsibleLabel getHeader() {
        // Created once, on first request; afterwards the same label is returned.
        if (header == null) {
            header = new CollapsibleLabel("");

            // Make it bold and a little smaller...
            final Font headerFont = header.getFont();
            header.setFont(headerFont.deriveFont(Font.BOLD, headerFont.getSize() - 2));
            header.setForeground(BomeTheme.useBorders ? BomeTheme.textForeground : Color.darkGray);
            header.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            // Initially the header is visible if it is forced or the content is collapsed
            header.setVisible(headerForced || !expanded);
            header.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));

            // Add header component and activate a component listener
            add(header);
            addComponentListener(this);
            // If not yet showing, componentResized lays the header out later.
            if (isShowing()) layoutHeader();
        }
        return header;
    }

    @Override
    public void setText(final String text) {
        super.setText(text);
        // The header's x position depends on the text width, so it is laid out again.
        layoutHeader();
    }

    /**
     * Show the header permanently.
     */
    public final void showHeader() {
        headerForced = true;
        if (header != null) header.setVisible(true);
    }

    /**
     * Sets the text of the collapsible header.
     *
     * @param labelText the text to set the label to.
     */
    public final void setHeaderText(final String labelText) {
        getHeader().setText(labelText);
    }

    public final boolean isExpanded() {
        return expanded;
    }

    /**
     * Toggle the expanded state of the link.
     *
     * @param expanded new state
     */
    public final void setExpanded(final boolean expanded) {
        applyExpanded(null, expanded, false, true, true);
    }

    /**
     * Collapse or expand the link.
     *
     * @param expanded      indicate if the component is expanded
     * @param makeVisible   make the component visible after expanding it
     * @param allowAnimated allow animation
     */
    public final void setExpandedState(final boolean expanded, final boolean makeVisible, final boolean allowAnimated) {
        applyExpanded(null, expanded, makeVisible, allowAnimated, true);
    }

    private void initExpanded(final boolean expanded) {
        applyExpanded(null, expanded, false, false, false);
    }

    private void applyExpanded(final ActionEvent event, final boolean expanded, final boolean makeVisible,
                               final boolean allowAnimation, final boolean storeState) {

        // Requires the installed UI to be a HyperlinkUI.
        final HyperlinkUI ui = (HyperlinkUI) getUI();
        this.expanded = expanded;

        ui.animateTo(expanded, allowAnimation);
        // Unless forced, the header shows only while the link is collapsed.
        if (header != null && !headerForced) header.setVisible(!expanded);
        // Content stays hidden while this link itself is hidden, even if expanded.
        setContentVisible(expanded && isVisible());

        // Only a click passes an event, so action listeners are not told of key or programmatic
        // changes.
        if (event != null) super.fireActionPerformed(event);

        if (expanded && makeVisible) {
            SwingUtils.revalidateAncestor(this, 4);
            SwingUtils.scrollToEdge((JComponent) getParent(), false);
        }
        // Stored only when asked and a key is set; initExpanded never stores, so loading does not
        // write back.
        if (storeState && stateKey != null)
            SettingsManager.getInstance().putBoolean(stateKey, expanded);
    }

    /**
     * Toggles the display of the associated contentComponent.
     *
     * @param state the state of the associated contentComponent
     */
    protected void setContentVisible(final boolean state) {
        if (contentComponent != null) {
            // Focus moves to the link before content holding it is hidden, so focus is not left in
            // a hidden component.
            if (!state && isVisible() && SwingUtils.hasFocusWithin((Container) contentComponent))
                requestFocusInWindow();
            contentComponent.setVisible(state);
        }
    }

    /**
     * Resets the size and position of the header component
     */
    private void layoutHeader() {
        if (header != null) {
            final int width = getWidth();
            final int height = getHeight();

            // The header starts 25 px plus text width plus 3 px in: text 80 px wide gives x 108,
            // and a 300 wide link gives header width 186.
            int minimumHeaderX = 25 + getFontMetrics(getFont()).stringWidth(getText()) + 3;
            int headerWidth = width - minimumHeaderX - 6;
            if (headerWidth < 0) headerWidth = 0;
            header.setBounds(minimumHeaderX, 0, headerWidth, height);
        }
    }

    @Override
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        // Content is shown only when the link is both visible and expanded.
        if (contentComponent != null) contentComponent.setVisible(visible && expanded);
    }

    @Override
    protected void fireActionPerformed(final ActionEvent event) {
        // A click toggles with animation, scrolls into view when expanding, and stores the new
        // state.
        applyExpanded(event, !expanded, true, true, true);
    }

    public void componentResized(final ComponentEvent event) {
        layoutHeader();
    }

    public void componentMoved(final ComponentEvent event) {
    }

    public void componentShown(final ComponentEvent event) {
    }

    public void componentHidden(final ComponentEvent event) {
    }

    @Override
    public String toString() {
        return getText();
    }
}
