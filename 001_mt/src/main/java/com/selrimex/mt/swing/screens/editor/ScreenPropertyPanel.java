/*
 * Builds, on first use, a heading with a control selector combo and a type label above a scrolling
 * column that holds one hidden ParamEditor per ScreenControl.Param. setScreen, refresh and
 * clearSelection point the combo at the current control, then show and bind only the editors whose
 * param that control has. The updating flag is raised while the combo is set from code, so only
 * the user's picks in the combo reach the ControlSelectionListener.
 */
package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.screens.ScreenControlComboModel;
import com.selrimex.mt.swing.screens.ScreenControlComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * This panel displays and allows editing of a set of properties of a ScreenControl.
 */
public final class ScreenPropertyPanel extends JPanel implements ActionListener
{
    /** Current screen displayed by this component. */
    private ScreenControlComponent screen;

    /** Set after first call to build() */
    private boolean initialized = false;

    /**
     * Indexed by each Param's index, with length Param.count.
     */
    private ParamEditor[] paramEditors;
    
    private JComboBox screenCombo;
    
    // source for screen list
    private JComboBox sourceCombo;
    
    private CollapsibleLabel typeLabel;
    /**
     * May be null, in which case combo picks are ignored.
     */
    private ControlSelectionListener selectionListener;

    /** Flag set to true to suppress events from modifying the screen. */
    private volatile boolean updating;

    public ScreenPropertyPanel(JComboBox sourceCombo, ControlSelectionListener selectionListener)
    {
        this.sourceCombo = sourceCombo;
        this.selectionListener = selectionListener;
    }

    /** Displays properties of the given component, or makes all property inputs invisible. */
    public final void setScreen(ScreenControlComponent screen)
    {
        // Passing the screen already shown does not refresh; call refresh to reread its values.
        build();
        if (screen != this.screen)
        {
            this.screen = screen;
            refresh();
        }
    }
    
    public final void clearSelection()
    {
        build();
        
        updating = true;
        try
        {
            // Shows a placeholder item instead of a control; updating keeps actionPerformed from
            // treating it as a pick.
            screenCombo.getModel().setSelectedItem("<multiple>");
        }
        finally
        {
            updating = false;
        }
        
        updateParams((ScreenControl)null);
        // Cleared after the editors are hidden, so a later setScreen with the previous screen
        // refreshes again.
        this.screen = null;
    }
    
    public final synchronized void refresh()
    {
        build();
        // With no screen the combo is set to null and every editor is hidden.
        ScreenControl wrapped = screen == null ? null : screen.getControl();

        updating = true;
        try
        {
            screenCombo.getModel().setSelectedItem(wrapped);
        }
        finally
        {
            updating = false;
        }
        
        updateParams(wrapped);
    }
    
    private void updateParams(ScreenControl wrapped)
    {
        for (ParamEditor editor : paramEditors)
        {
            // An editor is visible only if the control has its param. Hidden editors are given a
            // null control, which detaches them from the control's notifications.
            boolean visible = wrapped != null && wrapped.hasParam(editor.getParam());
            editor.setControl(visible ? wrapped : null);
            editor.setVisible(visible);
        }
        
        // Show the control type below the selector.
        if (wrapped != null)
            typeLabel.setText(wrapped.getType().displayName);
        // When hidden, the label keeps the last type text.
        typeLabel.setVisible(wrapped != null);
    }
    
    /** Creates all UI items. */
    private void build()
    {
        if (initialized)
            return;
        initialized = true;

        Color lightGray = getBackground();
        Color upperColor = UIManager.getColor("Panel.background.darker");
        Color headingBg = UIManager.getColor("TableHeader.background");

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createMatteBorder(0, 5, 5, 0, lightGray));
        setBackground(upperColor);

        // Create the component selector, and a type label below it.
        JPanel heading = SwingUtils.createWrapPanel(0);
        heading.setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, headingBg));
        heading.setBackground(headingBg);
        CollapsibleLabel label = new CollapsibleLabel("Property Inspector");
        label.setBorder(BorderFactory.createMatteBorder(0, 0, 5, 0, headingBg));

        ScreenControlComboModel comboModel = new ScreenControlComboModel(true, true, sourceCombo);
        final JComboBox temp = new JComboBox<>(comboModel);
        temp.setEditable(false);
        temp.setUI(new UpdatingComboboxUI());
        temp.addActionListener(this);
        temp.setMaximumRowCount(20);
        screenCombo = temp;
        SwingUtils.setFixedHeight(screenCombo, LayoutMetrics.rowHeight);

        typeLabel = new CollapsibleLabel("");

        heading.add(label);
        heading.add(screenCombo);
        heading.add(typeLabel);
        add(heading, BorderLayout.NORTH);

        // Set label fonts.
        label.setFont(SwingUtils.withSizeOffset(label.getFont(), 1.0f));

        JPanel propPanel = new JPanel(new VerticalVariableLayout(5));
        propPanel.setBackground(upperColor);
        propPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Create a property editor for every Param enumeration value. Individual editor are made visible
        // only when the value is supported by the current component.
        paramEditors = new ParamEditor[ScreenControl.Param.count];
        // Each slot is filled by its param's index, so indices must be distinct and below count;
        // otherwise a slot is overwritten or the store fails.
        for (ScreenControl.Param param : ScreenControl.Param.values())
        {
            ParamEditor editor = new ParamEditor(param);
            editor.setBackground(upperColor);
            editor.setVisible(false);
            paramEditors[param.index] = editor;

            propPanel.add(editor);
        }

        JScrollPane paramScroll = new JScrollPane(propPanel);
        paramScroll.setBackground(upperColor);
        paramScroll.setBorder(BorderFactory.createEmptyBorder());
        paramScroll.getVerticalScrollBar().setUnitIncrement(20);
        paramScroll.getVerticalScrollBar().setBlockIncrement(20);

        paramScroll.scrollRectToVisible(new Rectangle(0, 0, 0, 0));

        add(paramScroll, BorderLayout.CENTER);
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (selectionListener == null)
            return;
        if (updating)
            return;

        // Null or the empty entry clears the selection. Any other non-control item, such as the
        // "<multiple>" placeholder, is ignored.
        Object newSel = screenCombo.getSelectedItem();

        // Special case: this indicates that no control should be selected.
        if (newSel == null || newSel == ScreenControlComboModel.emptyControl)
            selectionListener.onControlSelected(null);
        else if (newSel instanceof ScreenControl)
            selectionListener.onControlSelected((ScreenControl)newSel);
    }
}
