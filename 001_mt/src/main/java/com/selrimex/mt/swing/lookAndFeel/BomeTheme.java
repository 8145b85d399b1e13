/*
 * Defines a Metal color theme: a palette of static colors, role fields (primary, secondary,
 * selection, thumbs) that point at palette entries, and getters that hand those roles to Metal.
 * The constructor rewrites the UIManager fonts, and addCustomEntriesToTable fills the defaults
 * table with UI class names, colors, borders and icons from the current field values.
 * applyLightTheme and applyDarkTheme reassign the palette and then repeat the role assignments.
 * The table entries and border choices are read only when addCustomEntriesToTable runs, so a theme
 * switch must happen before the theme is installed to reach them.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;

import com.selrimex.mt.swing.ImageLoader;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Color theme for the interface.
 */
public final class BomeTheme extends DefaultMetalTheme
{

	/**
	 * Builds an opaque color from channels in 0 to 255; the UIResource type marks it as installed
	 * by the look and feel, so Swing can replace it on a look-and-feel change, unlike colors set
	 * directly on a component.
	 */
	private static ColorUIResource createColor(int r, int g, int b)
	{
		return new ColorUIResource(r, g, b);
	}
	
	/** UI white. */
	public static ColorUIResource white = createColor(255, 255, 255);

	/** UI black. */
	public static ColorUIResource black	= createColor(0, 0, 0);

	/** A fully transparent color. */
	private static ColorUIResource transparentColor	= new ColorUIResource(new Color(0, 0, 0, 0));

	/** Main green. */
	public static ColorUIResource greenMain = createColor(166, 201, 37);
	
	/** A brighter green. */
	public static ColorUIResource greenLight = createColor(185, 219, 19);

	/** A paler green. */
	public static ColorUIResource greenPale = createColor(215, 249, 49);
	
	/** A very bright green. */
	public static ColorUIResource greenBright = createColor(235, 255, 69);
	
	/** A darker green. */
	public static ColorUIResource greenDark = createColor(126, 161, 0);
	
	/** A very dark green. */
	public static ColorUIResource greenDarkest = createColor(86, 121, 0);
	
	/** The background color used in the main part of the interface. */
	public static ColorUIResource whiteBackground = createColor(255, 255, 255);

	/** Very light gray. */
	private static ColorUIResource lightGray1 = createColor(248, 248, 248);

	/** Very light gray. */
	private static ColorUIResource lightGray2 = createColor(236, 236, 236);

	/** Very light gray. */
	private static ColorUIResource lightGray3 = createColor(226, 226, 226);

	/** Very light gray. */
	private static ColorUIResource gray3 = createColor(212, 212, 212);

	/** Border gray. */
	public static ColorUIResource borderGray = createColor(200, 200, 200);

	/** Medium gray. */
	private static ColorUIResource mediumGray = createColor(140, 140, 140);

	/** Red. */
	public static ColorUIResource errorRed = createColor(255, 0, 0);
	
	static
	{
		// The result is discarded.
		createColor(255, 180, 170);
	}
	
	/**
	 * Each role field copies a palette reference once, at class initialization, so a later change
	 * to a palette field does not reach it; both apply methods therefore repeat these assignments
	 * after changing the palette.
	 */
	private static ColorUIResource primary1 = borderGray;
	
	private static ColorUIResource primary2 = lightGray2;
	
	private static ColorUIResource primary3 = whiteBackground;
	
	private static ColorUIResource secondary1 = mediumGray;
	
	private static ColorUIResource secondary2 = gray3;
	
	private static ColorUIResource secondary3 = lightGray1;
	
	private static ColorUIResource borderColor = black;
	
	public static ColorUIResource controlShadow = mediumGray;
	
	private static ColorUIResource pressedColor = greenMain;
	
	private static ColorUIResource selectColor = greenPale;
	
	public static ColorUIResource comboSelection = greenLight;
	
	public static ColorUIResource tabSelection = greenLight;
	
	public static ColorUIResource sliderThumb = greenMain;
	
	public static ColorUIResource scrollThumb = greenMain;
	
	public static ColorUIResource textForeground = black;
	
	public static ColorUIResource disabledForeground = mediumGray;
	
	private static ColorUIResource tableSelectedForeground = white;
	
	/**
	 * These three colors are published as User.info, User.warn and User.error by
	 * addCustomEntriesToTable.
	 */
	private static ColorUIResource infoColor = createColor(200, 255, 100);
	
	private static ColorUIResource warnColor = createColor(255, 255, 100);
	
	private static ColorUIResource errorColor = createColor(255, 50, 50);
	
	/** Background color for the mostly empty area in the main window. */
	public static ColorUIResource windowBackground = primary2;
	
	/** greenLight scaled to 140 percent; used to highlight the caret line. */
	public static ColorUIResource darkGreen = scaleColor(greenLight, 140);
	
	/** Background color for the menu bar.*/
	public static ColorUIResource menuBackground = primary3;
	
	/** Set to true to enable borders around UI elements. */
	public static boolean useBorders = false;
	
	/** Limits the value to at most 255. */
	private static int clampMax(int value)
	{
		// Only the upper bound is checked, because scaleColor with a non-negative percent never
		// produces a negative channel.
		if (255 < value)
			return 255;
		
		return value;
	}
	
	/** Scales each channel of the color by the given percentage, limited to 255. */
	public static ColorUIResource scaleColor(Color color, int percent)
	{
		// Multiplying before dividing keeps precision, and integer division truncates; for
		// greenLight (185, 219, 19) at 140 this gives 259, 306 and 26, clamped to (255, 255, 26),
		// which is the value darkGreen gets.
		return new ColorUIResource(clampMax(color.getRed() * percent / 100),
			clampMax(color.getGreen() * percent / 100),
			clampMax(color.getBlue() * percent / 100));
	}
	
	/** Returns a brightened copy of a dark color and a darkened copy of a bright one.
	 * If useBorders is true, a copy of the color is returned. */
	public static ColorUIResource adaptColor(Color color)
	{
		// With borders on, the color is returned unchanged, and the brightness test below is
		// skipped.
		if (useBorders)
			return new ColorUIResource(color);

		int sum = color.getRed() + color.getGreen() + color.getBlue();
		// The average of the three channels decides the direction, so a channel sum below 384
		// counts as dark.
		float avg = (float)sum / 3.0f;
		
		// A dark color is lifted by 100 per channel, so black becomes (100, 100, 100); a bright
		// one is halved instead, so greenMain (166, 201, 37), with an average near 134.7, becomes
		// (83, 100, 18).
		if (avg < 128)
			return offsetColor(color, 100);	

		return scaleColor(color, 50);
	}
	
	/** Returns a color whose channels are those of the original color plus the offset,
	 * clamped to [0, 255]. */
	public static ColorUIResource offsetColor(Color color, int offset)
	{
		// A negative offset darkens; clamp bounds both ends, so white with offset -30 gives (225,
		// 225, 225) and any result stays a valid channel.
		return new ColorUIResource(clamp(color.getRed() + offset),
			clamp(color.getGreen() + offset),
			clamp(color.getBlue() + offset));
	}
	
	/** Clamps the value to the range of [0, 255]. */
	private static int clamp(int value)
	{
		if (value < 0)
			value = 0;
		else if (value > 255)
			value = 255;
		
		return value;
	}
	
	public final String getName()
	{
		// Metal shows this string as the display name of the theme.
		return "Verdant";
	}
	
	/** Tell the system that we want to use borders around UI elements and that
	 * the overall theme is brighter. */
	public static void applyLightTheme()
	{
		// Setting useBorders first makes the border branches in addCustomEntriesToTable and the
		// early return in adaptColor take the bordered path.
		useBorders = true;
		whiteBackground = createColor(255, 255, 255);
		lightGray1 = createColor(255, 255, 255);
		lightGray2 = createColor(255, 255, 255);
		lightGray3 = createColor(255, 255, 255);
		gray3 = createColor(255, 255, 255);
		borderGray = createColor(130, 130, 130);
		mediumGray = createColor(0, 0, 0);
		greenLight = greenMain = greenBright;
		greenPale = greenMain;
		greenBright = greenMain;
		greenDark = greenMain;
		greenDarkest = greenMain;
		disabledForeground = borderGray;
		tableSelectedForeground = black;
		infoColor = createColor(30, 30, 30);
		warnColor = createColor(30, 30, 0);
		errorColor = createColor(40, 0, 0);
		errorRed = createColor(255, 100, 100);
		// The result is discarded.
		createColor(255, 180, 170);

		// The role fields are set again here because they still point at the colors they took at
		// class initialization.
		primary1 = borderGray;
		primary2 = lightGray2;
		primary3 = whiteBackground;
	
		secondary1 = mediumGray;
		secondary2 = gray3;
		secondary3 = lightGray1;
	
		borderColor = black;
		controlShadow = mediumGray;
	
		pressedColor = greenMain;
		selectColor = greenPale;
		comboSelection = greenLight;
		tabSelection = greenLight;
		sliderThumb = greenMain;
		scrollThumb = greenMain;
		textForeground = black;
	
		// This must come after primary2 is set above, or windowBackground would keep the old gray.
		windowBackground = primary2;
		menuBackground = primary3;
	}

	/** Tell the system that we want to use borders around UI elements and that
	 * the overall theme is darker. */
	public static void applyDarkTheme()
	{
		useBorders = true;
		// Swaps black and white, so every later read of BomeTheme.black, such as borderColor and
		// the hyperlink arrow, gives white.
		white = createColor(0, 0, 0);
		black = createColor(255, 255, 255);
		// white now holds (0, 0, 0), so the background and all light grays below become black, and
		// they share one color object.
		whiteBackground = white;
		lightGray1 = white;
		lightGray2 = white;
		lightGray3 = white;
		gray3 = white;
		borderGray = createColor(180, 180, 180);
		// black holds (255, 255, 255) at this point, so mediumGray, and through it the focus
		// color, secondary1 and controlShadow, become white.
		mediumGray = black;
		// The greens collapse to one value in the same way as in applyLightTheme, here to the old
		// greenDarkest (86, 121, 0).
		greenLight = greenMain = greenDarkest;
		greenPale = greenMain;
		greenBright = greenMain;
		greenDark = greenMain;
		greenDarkest = greenMain;
		disabledForeground = borderGray;
		tableSelectedForeground = black;
		infoColor = createColor(230, 230, 230);
		warnColor = createColor(255, 255, 230);
		errorColor = createColor(255, 230, 230);
		errorRed = createColor(60, 0, 0);
		// The result is discarded.
		createColor(100, 40, 40);
		// darkGreen was derived only once, from the original greenLight, so it is replaced here by
		// a near-black value; applyLightTheme leaves it at (255, 255, 26).
		darkGreen = createColor(20, 20, 20);

		primary1 = borderGray;
		primary2 = lightGray2;
		primary3 = whiteBackground;

		secondary1 = mediumGray;
		secondary2 = gray3;
		secondary3 = lightGray1;

		// borderColor takes the swapped black, so the etched border built in
		// addCustomEntriesToTable draws in white.
		borderColor = black;
		controlShadow = mediumGray;

		pressedColor = greenMain;
		selectColor = greenPale;
		comboSelection = greenLight;
		tabSelection = greenLight;
		sliderThumb = greenMain;
		scrollThumb = greenMain;
		textForeground = black;

		windowBackground = primary2;
		menuBackground = primary3;
	}
	
	/**
	 * Rewrites every Font entry among the UIManager defaults to a plain 11-point font of the same
	 * family, so the original style and size are dropped; UIManager.put stores into the
	 * application-level defaults, which take precedence over the look-and-feel defaults.
	 */
	public BomeTheme()
	{
		// Set all standard Swing UI fonts to plain, size 11
		Enumeration<Object> keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			// Only Font values are replaced; all other entries stay as they are.
			if (value instanceof Font)
			{
				Font font = (Font) value;
				UIManager.put(key, new FontUIResource(font.getName(), Font.PLAIN, 11));
			}
		}
	}
	
	/**
	 * Every color and every useBorders branch is read at the moment this runs, so later changes to
	 * the static fields do not reach the table. UI class names are given as strings, and
	 * UIDefaults resolves them when a component asks for its UI.
	 */
	public final void addCustomEntriesToTable(UIDefaults table)
	{
		Border smallBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
		// The border is a 1-pixel line on every side in borderColor; it is used for tooltips and,
		// with borders on, for scroll panes and text fields.
		Border etchedBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, borderColor);
		Border roundedBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4);
		
		// The array alternates key and value; putDefaults removes a key whose value is null, so
		// entries such as MenuBar.border and Table.border are cleared, not set.
		Object[] uiDefaults =
		{ 
			"MenuUI", "com.selrimex.mt.swing.lookAndFeel.BomeMenuUI",
			"MenuBar.background", menuBackground,
			"MenuBar.border", null,
			"Menu.background", menuBackground,
			"Menu.border", roundedBorder,
			"PopupMenuUI", "com.selrimex.mt.swing.lookAndFeel.BomePopupMenuUI",
			"PopupMenu.background", menuBackground,
			"PopupMenu.border", new RoundedBorder(),
			"MenuItemUI", "com.selrimex.mt.swing.lookAndFeel.BomeMenuUI$BomeMenuItemUI",
			"MenuItem.acceleratorForeground", textForeground,
			"MenuItem.border", roundedBorder,
			"CheckBoxMenuItemUI", "com.selrimex.mt.swing.lookAndFeel.BomeMenuUI$BomeCheckBoxMenuItemUI",
			"CheckBoxMenuItem.checkIcon", new MenuCheckIcon(),
			"CheckBoxMenuItem.acceleratorForeground", textForeground,
			"CheckBoxMenuItem.border", roundedBorder,
			"RadioButtonMenuItemUI", "com.selrimex.mt.swing.lookAndFeel.BomeMenuUI$BomeRadioButtonMenuItemUI",
			"RadioButtonMenuItem.acceleratorForeground", textForeground,
			"RadioButtonMenuItem.border", roundedBorder,
			
			"ToolBar.nonrolloverBorder", smallBorder,
			"ToolTip.border", etchedBorder,
			"List.background", menuBackground,
			"ResizeGrip.background", menuBackground,
		
			"LabelUI", "com.selrimex.mt.swing.lookAndFeel.BomeLabelUI",
			
			"ComboBoxUI", "com.selrimex.mt.swing.lookAndFeel.BomeComboBoxUI",
			"ComboBox.selectionBackground", greenLight,
			"ComboBox.selectionForeground", textForeground,
			"ComboBox.opaque", false,
			"ComboBox.border", (useBorders ? new RoundedButtonBorder() : null),
			
			"TableUI", "com.selrimex.mt.swing.lookAndFeel.BomeTableUI",
			"Table.background", menuBackground,
			"Table.gridColor", primary3,
			"Table.selectionBackground", greenDark,
			"Table.selectionForeground", tableSelectedForeground,
			"Table.border", null,
			
			"Table.background.brighter", secondary2,
			"Table.selectionBackground.darker", greenDark,
			
			"Table.scrollPaneBorder", BorderFactory.createEmptyBorder(),
			"Table.focusCellBackground", greenDark,
			"TableHeader.foreground", textForeground,
			"TableHeader.background", primary1,
			"TableHeader.cellBorder", (useBorders ? BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, black), BorderFactory.createMatteBorder(0, 0, 0, 1, primary2)) : BorderFactory.createMatteBorder(0, 0, 0, 1, primary2)),
			
			"SplitPaneUI", "com.selrimex.mt.swing.lookAndFeel.BomeSplitPaneUI",
			"SplitPane.background", windowBackground,
			"SplitPane.border", BorderFactory.createEmptyBorder(),
			"SplitPaneDivider.border", BorderFactory.createEmptyBorder(),
			"SplitPane.supportsOneTouchButtons", false,
			"SplitPane.roundedGrip", false,
			"SplitPane.thumb", primary1,
			"SplitPane.thumbSelected", greenMain,
			"SplitPane.dividerSize", new Integer(9),
			"Panel.background.darker", secondary2,
			"Panel.background.brighter", secondary3,
			"HorizontalLine.color", useBorders ? black : lightGray3,
			"Viewport.background", menuBackground,
			"Header.border", BorderFactory.createMatteBorder(1, 0, 1, 0, primary1),
			"TableRules.border", BorderFactory.createMatteBorder(1, 1, 1, 1, primary1),
			
			"User.info", infoColor,
			"User.warn", warnColor,
			"User.error", errorColor,
			"OptionPane.errorIcon", ImageLoader.loadIcon("/icons/dlg_error.png"),
			"OptionPane.informationIcon", ImageLoader.loadIcon("/icons/dlg_info.png"),
			"OptionPane.warningIcon", ImageLoader.loadIcon("/icons/dlg_warning.png"),
			"OptionPane.questionIcon", ImageLoader.loadIcon("/icons/dlg_question.png"),
			
			"ButtonUI", "com.selrimex.mt.swing.lookAndFeel.BomeButtonUI",
			"Button.border", new RoundedButtonBorder(),
			"Button.opaque", false,
			"Button.rollover", true,
			
			"ToggleButtonUI", "com.selrimex.mt.swing.lookAndFeel.BomeToggleButtonUI",
			"ToggleButton.border", new RoundedButtonBorder(),
			"ToggleButton.opaque", false,
			"ToggleButton.rollover", true,
			"ToggleButton.select", selectColor,
			"ToggleButton.pressed", pressedColor,
			"ToggleButton.disabledText", disabledForeground, 
			
			"Spinner.editorBorderPainted", false,
			
			"RadioButtonUI", "com.selrimex.mt.swing.lookAndFeel.BomeRadiobuttonUI",
			"RadioButton.icon", new RadioButtonIcon(),
			
			"CheckBoxUI", "com.selrimex.mt.swing.lookAndFeel.BomeCheckboxUI",
			"CheckBox.icon", new CheckBoxIcon(),
			
			"ScrollBarUI", "com.selrimex.mt.swing.lookAndFeel.BomeScrollbarUI",
			"ScrollBar.thumb", primary1,
			"ScrollBar.border", BorderFactory.createEmptyBorder(1, 1, 1, 1),
			"ScrollBar.width", 9,
			
			"ScrollPaneUI", "com.selrimex.mt.swing.lookAndFeel.BomeScrollPaneUI",
			"ScrollPane.border", (useBorders ? etchedBorder : null),
			
			"TabbedPaneUI", "com.selrimex.mt.swing.lookAndFeel.BomeTabbedPaneUI",
			"TabbedPane.background", lightGray3,
			"TabbedPane.shadow", lightGray3,
			"TabbedPane.darkShadow", (useBorders ? borderGray : transparentColor),
			"TabbedPane.selected", greenLight,
			"TabbedPane.selectHighlight", (useBorders ? textForeground : transparentColor),
			"TabbedPane.tabAreaInsets", new InsetsUIResource(0, 0, 0, 0),
			"TabbedPane.tabInsets", new InsetsUIResource(0, 0, 0, 0),
			"TabbedPane.contentBorderInsets", new InsetsUIResource(0, 0, 0, 0),
				
			"TextArea.background", menuBackground,
			"TextArea.selectionBackground", greenLight,
			"TextArea.selectionForeground", textForeground,
			"TextArea.border", null,
		
			"TextField.background", menuBackground,
			"TextField.selectionBackground", greenLight,
			"TextField.selectionForeground", textForeground,
			"TextField.border", (useBorders ? etchedBorder : BorderFactory.createEmptyBorder(0, 2, 0, 2)),

			"TreeUI", "com.selrimex.mt.swing.lookAndFeel.BomeTreeUI",
			"Tree.leafIcon", ImageLoader.loadIcon("/icons/settings_dlg_icon.png"),
			"Tree.openIcon", ImageLoader.loadIcon("/icons/settings_dlg_icon.png"),
			"Tree.rendererFillBackground", false,
			"Tree.background", menuBackground,
			"Tree.selectionBackground", greenLight,
			"Tree.selectionBorderColor", greenLight,	
			"Tree.textBackground", menuBackground,
			
			"RouterPanel.background", primary2,
			"RouterPanel.backgroundFocused", primary3,
			"RouterPanel.lineColorSelected", (useBorders ? BomeTheme.black : BomeTheme.greenMain)
		};
		
		// Entries here override what Metal has already put into the same table.
		table.putDefaults(uiDefaults);
	}
	
	/**
	 * The getters return the current field values each time they are called, so they follow an
	 * apply method even after the theme object exists.
	 */
	protected final ColorUIResource getPrimary1()
	{
		return primary1;
	}

	protected final ColorUIResource getPrimary2()
	{
		return primary2;
	}

	protected final ColorUIResource getPrimary3()
	{
		return primary3;
	}

	protected final ColorUIResource getSecondary1()
	{
		return secondary1;
	}

	protected final ColorUIResource getSecondary2()
	{
		return secondary2;
	}

	protected final ColorUIResource getSecondary3()
	{
		return secondary3;
	}

	/**
	 * The focus color comes from mediumGray itself, not from a role field, so it follows the
	 * palette directly: it is black after applyLightTheme and white after applyDarkTheme.
	 */
	public final ColorUIResource getFocusColor()
	{
		return mediumGray;
	}

	public final ColorUIResource getWindowBackground()
	{
		return windowBackground;
	}
	
	public final ColorUIResource getMenuBackground()
	{
		return menuBackground;
	}
	
	public final ColorUIResource getMenuForeground()
	{
		return textForeground;
	}
	
	public final ColorUIResource getMenuDisabledForeground()
	{
		return disabledForeground;
	}
	
	public final ColorUIResource getMenuSelectedForeground()
	{
		return textForeground;
	}
	
	/**
	 * Selected menu items use greenPale, which applyLightTheme and applyDarkTheme set to the same
	 * color as greenMain.
	 */
	public final ColorUIResource getMenuSelectedBackground()
	{
		return greenPale;
	}
	
	public final ColorUIResource getControlDisabled()
	{
		return disabledForeground;
	}
	
	public final ColorUIResource getInactiveSystemTextColor()
	{
		return disabledForeground;
	}

	/**
	 * After applyDarkTheme, white holds (0, 0, 0) and black holds (255, 255, 255), so these two
	 * getters return the swapped values.
	 */
	protected final ColorUIResource getWhite()
	{
		return white;
	}

	protected final ColorUIResource getBlack()
	{
		return black;
	}
}
