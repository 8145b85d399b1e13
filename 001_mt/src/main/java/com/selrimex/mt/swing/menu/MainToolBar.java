/*
 * Builds the application's single horizontal tool bar from the shared action objects of the
 * project, edit, view, MIDI and help action classes. Fixed-size separators split the buttons into
 * groups, and a horizontal glue pushes the window and panic groups to the right edge. Every action
 * goes through the overridden add, which gives each button the same flat, non-focusable style. The
 * panic button is kept so other code can reach it through getPanicButton.
 */
package com.selrimex.mt.swing.menu;

import com.selrimex.mt.swing.actions.EditActions;
import com.selrimex.mt.swing.actions.ActionType;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.actions.ProjectAction;
import com.selrimex.mt.swing.actions.HelpActions;
import com.selrimex.mt.swing.actions.HelpAction;
import com.selrimex.mt.swing.actions.MidiActions;
import com.selrimex.mt.swing.actions.MidiAction;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.actions.WindowAction;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The main tool bar window, containing all the tool bar actions.
 */
public final class MainToolBar extends JToolBar {

    /**
     * Return the singleton instance of this class.
     */
    public static MainToolBar getInstance() {
        // Created lazily on the first call; every later call returns that same instance.
        if (instance == null) {
            instance = new MainToolBar();
        }
        return instance;
    }

    /**
     * Private constructor. Creates the tool bar.
     */
    private MainToolBar() {

        // set background
        setBackground(BomeTheme.windowBackground);

        // With a line-axis BoxLayout the components are laid out in a row, which lets the glue
        // added later take up the spare width.
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        // general config
        setFloatable(false);
        // Neither the bar nor its buttons take focus, so a click leaves keyboard focus on the
        // component that had it.
        setFocusable(false);
        setRollover(true);
        // The bar must be opaque, or the theme background set above would not be painted.
        setOpaque(true);

        // left side margin
        addSeparator(new Dimension(2, 40));

        // project actions
        add(ProjectActions.getAction(ProjectAction.newProject));
        add(ProjectActions.getAction(ProjectAction.openProject));
        add(ProjectActions.getAction(ProjectAction.saveProject));

        // Separators between groups are 20 pixels wide and 40 pixels high; the outer margins are
        // only 2 pixels wide.
        addSeparator(new Dimension(20, 40));

        // edit actions
        add(EditActions.getAction(ActionType.newPreset));
        add(EditActions.getAction(ActionType.newTranslator));
        add(EditActions.getAction(ActionType.duplicate));
        add(EditActions.getAction(ActionType.rename));
        add(EditActions.getAction(ActionType.copy));
        add(EditActions.getAction(ActionType.cut));
        add(EditActions.getAction(ActionType.paste));
        add(EditActions.getAction(ActionType.delete));
        add(EditActions.getAction(ActionType.properties));

        addSeparator(new Dimension(20, 40));

        // horizontal glue
        add(Box.createHorizontalGlue());

        // Everything added after the glue ends up at the right end of the bar, because the glue
        // absorbs all extra width.
        addSeparator(new Dimension(20, 40));

        // floating window actions
        add(ViewActions.getAction(WindowAction.viewProjectProperties));
        add(ViewActions.getAction(WindowAction.logWindow));
        add(ViewActions.getAction(WindowAction.eventMonitor));
        add(ViewActions.getAction(WindowAction.settingsWindow));

        addSeparator(new Dimension(20, 40));

        // panic button
        this.panicButton = add(MidiActions.getAction(MidiAction.panicMidi));

        // help
        add(HelpActions.getAction(HelpAction.help));

        // right side margin
        addSeparator(new Dimension(2, 40));
    }

    /*
     * @see javax.swing.JToolBar#add(javax.swing.Action)
     */
    @Override
    public final JButton add(final Action a) {
        // super.add creates the button for the action and appends it to the bar; the rest of this
        // method only restyles that button.
        final JButton button = super.add(a);

        // general config
        button.setFocusable(false);
        // A 2-pixel empty border replaces the default button border, giving flat buttons with
        // small, even padding.
        button.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        button.setOpaque(false);
        // Because the buttons are not opaque, the bar's background shows through them; the bar's
        // colour is also copied to each button.
        button.setBackground(getBackground());

        return button;
    }

    // singleton instance
    private static MainToolBar instance = null;

    /**
     * Holds the button created for the panic MIDI action in the constructor; it is null only
     * before construction finishes.
     */
    private JButton panicButton;

    /**
     * @return The {@link JButton} related to the panic action.
     */
    public JButton getPanicButton() {
        return this.panicButton;
    }
}
