/*
 * Defines a Metal theme for the whole application. Its fixed palette of color resources feeds two
 * things: the six primary and secondary getters, from which Metal derives its base control colors,
 * and addCustomEntriesToTable, which Metal calls while building its defaults to install UI
 * delegate class names, borders, icons and colors. Constructing the theme also rewrites every Font
 * entry in the UIManager defaults to a plain 11-point font of the same family, so creating an
 * instance changes global state. The static helpers scaleColor and offsetColor derive shades from
 * a base color for painting code such as LineHighlightView.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

import com.selrimex.mt.swing.ImageLoader;

/**
 * Theme definition for the application user interface.
 */
public final class AppTheme extends DefaultMetalTheme {
    /**
     * Base palette. The public constants are read directly by other painting code, as
     * LineHighlightView does with brightLime.
     */
    private static ColorUIResource white = createColor(255, 255, 255);
    public final static ColorUIResource black = createColor(0, 0, 0);
    private static ColorUIResource darkBackground = createColor(54, 54, 54);


    public final static ColorUIResource lime = createColor(166, 201, 37);
    public final static ColorUIResource brightLime = createColor(185, 219, 19);
    private static ColorUIResource paleLime = createColor(215, 249, 49);
    private static ColorUIResource paleYellow = createColor(235, 255, 69);
    public final static ColorUIResource darkLime = createColor(126, 161, 0);


    public final static ColorUIResource lightGray = createColor(240, 240, 240);
    private static ColorUIResource paleGray = createColor(229, 229, 229);
    private static ColorUIResource silverGray = createColor(220, 220, 220);
    private static ColorUIResource mediumGray = createColor(192, 192, 192);
    private static ColorUIResource midGray = createColor(178, 178, 178);
    public final static ColorUIResource gray = createColor(128, 128, 128);
    private static ColorUIResource darkGray = createColor(50, 50, 50);


    /**
     * Metal's role colors all map to grays: primary1, primary3, secondary1 and secondary3 are
     * lightGray, primary2 is midGray and secondary2 is silverGray.
     */
    private final static ColorUIResource primary1Color = lightGray;
    private final static ColorUIResource primary2Color = midGray;
    private final static ColorUIResource primary3Color = lightGray;
    private final static ColorUIResource secondary1Color = lightGray;
    private final static ColorUIResource secondary2Color = silverGray;
    private final static ColorUIResource secondary3Color = lightGray;
    /**
     * Role aliases point at palette constants, so changing one palette value changes every role
     * that aliases it.
     */
    private static ColorUIResource tooltipBorderColor = black;
    private static ColorUIResource headerBorderColor = midGray;
    private static ColorUIResource panelBrighterColor = paleGray;
    public final static ColorUIResource disabledTextColor = darkGray;
    private static ColorUIResource pressedColor = lime;
    private static ColorUIResource selectColor = paleLime;
    public final static ColorUIResource textSelectionColor = brightLime;
    public final static ColorUIResource selectionHighlight = paleYellow;
    public final static ColorUIResource tabSelectedColor = lime;
    public final static ColorUIResource tableSelectionColor = paleLime;
    /**
     * Exposed by index as User.info (0), User.warn (1) and User.error (2) in the defaults table.
     */
    private final static Color[] userStatusColors = new Color[]{new Color(200, 255, 100), new Color(255, 253, 01), new Color(200, 50, 50)};



    /**
     * Colors are wrapped as ColorUIResource so that Swing treats them as look-and-feel values,
     * which it replaces on a look-and-feel change while keeping colors set explicitly on
     * components.
     */
    private static ColorUIResource createColor(int r, int g, int b) {
        return new ColorUIResource(r, g, b);
    }

    /**
     * Caps only at 255, with no lower bound; scaleColor needs the cap because percentages above
     * 100 can push a channel past 255.
     */
    private static int clampToUpper(int i) {
        return 255 < i ? 255 : i;
    }

    /**
     * Bounds a channel to 0..255 on both sides, because offsetColor may add a negative value.
     */
    private static int clampChannel(int i) {
        return i < 0 ? 0 : (i > 255 ? 255 : i);
    }

    /**
     * Utility function to create a color shade by a scaling a base color.
     */
    public static ColorUIResource scaleColor(final Color base, final int percentage) {
        // Each channel is multiplied and then integer-divided, so results truncate. For example,
        // brightLime (185, 219, 19) at 110 gives 20350/100=203, 24090/100=240 and 2090/100=20,
        // which is (203, 240, 20).
        return new ColorUIResource(clampToUpper(base.getRed() * percentage / 100),
                clampToUpper(base.getGreen() * percentage / 100), clampToUpper(base.getBlue() * percentage / 100));
    }

    /**
     * Utility function to create a color shade by adding/subtracting a value.
     */
    public static ColorUIResource offsetColor(final Color base, final int value) {
        // The same offset is added to all three channels. For example, lime (166, 201, 37) with
        // -50 gives (116, 151, -13), and the last channel clamps to 0, which is (116, 151, 0).
        return new ColorUIResource(clampChannel(base.getRed() + value),
                clampChannel(base.getGreen() + value), clampChannel(base.getBlue() + value));
    }

    public String getName() {
        return "App Theme";
    }

    /**
     * The font rewrite runs on each construction and acts on the shared UIManager defaults, not on
     * this theme alone.
     */
    public AppTheme() {

        Toolkit tk = Toolkit.getDefaultToolkit();
        tk.getMenuShortcutKeyMask();

        // Each Font value found under any key is replaced by the same family at Font.PLAIN and
        // size 11, so bold, italic and size differences between components are discarded.
        // FontUIResource keeps the entries replaceable by a later look-and-feel switch.
        Enumeration keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value instanceof Font) {
                Font f = (Font) value;
                UIManager.put(key, new FontUIResource(f.getName(), Font.PLAIN, 11));
            }
        }
    }

    /**
     * Register custom entries to use the new theme.
     */
    public final void addCustomEntriesToTable(UIDefaults table) {

        // An empty 2-pixel border wrapped around an empty 0-pixel border gives 2 pixels of padding
        // and no visible line. It is used as ToolBar.nonrolloverBorder.
        Border tooltipWhiteBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
        Border tooltipOffsetBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
        Border tooltipOuterBorder = new CompoundBorder(tooltipWhiteBorder, tooltipOffsetBorder);
        // A 1-pixel line on all four sides in tooltipBorderColor, which is black, used as
        // ToolTip.border.
        Border tooltipBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, tooltipBorderColor);


        // The array alternates key and value, and putDefaults reads it in pairs, so inserting a
        // key without its value shifts every later pair. String values ending in UI are class
        // names that Swing loads when it creates a component's delegate. The icon values are
        // loaded through ImageLoader each time this method runs, and the border and icon objects
        // are new instances on each call.
        Object[] defaults = {


                "MenuItem.acceleratorForeground", AppTheme.black,


                "PopupMenuUI", "com.selrimex.mt.swing.lookAndFeel.BomePopupMenuUI",
                "PopupMenu.border", new RoundedBorder(),
                "CheckBoxMenuItem.checkIcon", new MenuItemIcon(),


                "MenuUI", "com.selrimex.mt.swing.lookAndFeel.BomeMenuUI",
                "MenuItemUI", "com.selrimex.mt.swing.lookAndFeel.BomeMenuUI$BomeMenuItemUI",
                "CheckBoxMenuItemUI", "com.selrimex.mt.swing.lookAndFeel.BomeMenuUI$BomeCheckBoxMenuItemUI",
                "RadioButtonMenuItemUI", "com.selrimex.mt.swing.lookAndFeel.BomeMenuUI$BomeRadioButtonMenuItemUI",


                "ToolBar.nonrolloverBorder", tooltipOuterBorder,

                "ToolTip.border", tooltipBorder,
                "ToolTip.foreground", AppTheme.black,
                "ToolTip.background", lightGray,
                "ToolTip.foregroundInactive", AppTheme.black,
                "ToolTip.backgroundInactive", silverGray,


                "LabelUI", "com.selrimex.mt.swing.lookAndFeel.BomeLabelUI",


                "ComboBoxUI", "com.selrimex.mt.swing.lookAndFeel.BomeComboBoxUI",
                "ComboBox.disabledForeground", darkGray,
                "ComboBox.opaque", Boolean.FALSE,


                "TableUI", "com.selrimex.mt.swing.lookAndFeel.BomeTableUI",
                "Table.background", silverGray,
                "Table.selectionBackground", paleLime,
                "Table.gridColor", lightGray,
                "Table.selectionForeground", black,
                "Table.border", BorderFactory.createEmptyBorder(),
                "TableHeader.foreground", black,
                "TableHeader.background", midGray,

                "TableHeader.cellBorder", BorderFactory.createMatteBorder(0, 0, 0, 1, lightGray),
                "Table.background.brighter", lightGray,
                "Table.selectionBackground.darker", silverGray,
                "Table.scrollPaneBorder", BorderFactory.createEmptyBorder(),
                "Table.focusCellBackground", silverGray,


                "SplitPaneUI", "com.selrimex.mt.swing.lookAndFeel.BomeSplitPaneUI",
                "SplitPane.border", BorderFactory.createEmptyBorder(),
                "SplitPaneDivider.border", BorderFactory.createEmptyBorder(),
                "SplitPane.supportsOneTouchButtons", false,
                "SplitPane.roundedGrip", true,


                "Panel.background", lightGray,
                "Panel.background.darker", silverGray,
                "Panel.background.brigher", panelBrighterColor,


                "Viewport.background", silverGray,
                "Viewport.background.brighter", lightGray,


                "Header.border", BorderFactory.createMatteBorder(1, 0, 1, 0, headerBorderColor),
                "TableRules.border", BorderFactory.createMatteBorder(1, 1, 1, 1, lightGray),


                "License.background", darkBackground,
                "License.foreground", white,


                "User.info", userStatusColors[0],
                "User.warn", userStatusColors[1],
                "User.error", userStatusColors[2],


                "OptionPane.errorIcon", ImageLoader.loadImageIcon("/icons/dlg_error.png"),
                "OptionPane.informationIcon", ImageLoader.loadImageIcon("/icons/dlg_info.png"),
                "OptionPane.warningIcon", ImageLoader.loadImageIcon("/icons/dlg_warning.png"),
                "OptionPane.questionIcon", ImageLoader.loadImageIcon("/icons/dlg_question.png"),


                "ButtonUI", "com.selrimex.mt.swing.lookAndFeel.BomeButtonUI",
                "Button.border", new ButtonBorder(),
                "Button.opaque", Boolean.FALSE,
                "Button.rollover", Boolean.TRUE,
                "Button.disabledText", gray,


                "ToggleButtonUI", "com.selrimex.mt.swing.lookAndFeel.BomeToggleButtonUI",
                "ToggleButton.border", new ButtonBorder(),
                "ToggleButton.opaque", Boolean.FALSE,
                "ToggleButton.rollover", Boolean.TRUE,

                "ToggleButton.select", selectColor,
                "ToggleButton.pressed", pressedColor,

                "ToggleButton.disabledText", gray,

                "RadioButtonUI", "com.selrimex.mt.swing.lookAndFeel.BomeRadiobuttonUI",
                "RadioButton.icon", new RadioButtonIcon(),
                "RadioButton.background", silverGray,


                "CheckBoxUI", "com.selrimex.mt.swing.lookAndFeel.BomeCheckboxUI",
                "CheckBox.icon", new CheckBoxIcon(),
                "CheckBox.background", silverGray,


                "ScrollBarUI", "com.selrimex.mt.swing.lookAndFeel.BomeScrollbarUI",
                "ScrollBar.thumb", mediumGray,
                "ScrollBar.border", white,

                "TextArea.selectionBackground", brightLime,
                "TextArea.selectionForeground", Color.black,

                "TextArea.border", BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(midGray, 1),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)),

                "TabbedPaneUI", "com.selrimex.mt.swing.lookAndFeel.BomeTabbedPaneUI",


                "TextField.selectionBackground", brightLime,


                "Tree.leafIcon", ImageLoader.loadImageIcon("/icons/settings_dlg_icon.png"),
                "Tree.openIcon", ImageLoader.loadImageIcon("/icons/settings_dlg_icon.png"),

                "Tree.hash", brightLime,
                "Tree.selectionBackground", brightLime,
                "Tree.selectionBorderColor", brightLime,

                "TabbedPane.selected", brightLime
        };

        // Metal calls this after installing its own component defaults, so these pairs replace
        // Metal's values for the same keys.
        table.putDefaults(defaults);
    }


    /**
     * Metal derives many control, highlight and shadow colors from these six getters, so changing
     * one of them recolors widely across components.
     */
    protected final ColorUIResource getPrimary1() {
        return primary1Color;
    }

    protected final ColorUIResource getPrimary2() {
        return primary2Color;
    }

    protected final ColorUIResource getPrimary3() {
        return primary3Color;
    }

    protected final ColorUIResource getSecondary1() {
        return secondary1Color;
    }

    protected final ColorUIResource getSecondary2() {
        return secondary2Color;
    }

    protected final ColorUIResource getSecondary3() {
        return secondary3Color;
    }


}
