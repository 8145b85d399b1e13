/*
 * Print manager whose page size list starts with tablet page sizes and whose settings panel is an
 * EnlargeOptionScreen.
 */
package com.selrimex.mt.pen;

import com.selrimex.mt.swing.screens.PrintItem;
import com.selrimex.mt.swing.screens.PrintManager;
import com.selrimex.mt.swing.screens.PrintOptionsPanel;

import java.util.ArrayList;

/**
 * Print screen offering the page sizes of common tablets.
 */
public class TabletListScreen extends PrintManager {

	@Override
	protected final void addPageSizes(ArrayList screens) {
		screens.add(new PrintItem("Cintiq 12WX", 10.3, 6.4));
		screens.add(new PrintItem("Cintiq 21UX", 17, 12.75));
		screens.add(new PrintItem("Intuos 4 S", 6.2, 3.9));
		screens.add(new PrintItem("Intuos 4 M", 8.8, 5.5));
		screens.add(new PrintItem("Intuos 4 L", 12.8, 8));
		screens.add(new PrintItem("Intuos 4 XL", 18.2, 12));
		screens.add(new PrintItem("Intuos 4 Wireless", 8, 5));
		screens.add(new PrintItem("Bamboo", 5.8, 3.6));
		screens.add(new PrintItem("Bamboo Pen&Touch", 5.8, 3.6));
		screens.add(new PrintItem("Bamboo Touch", 4.9, 3.4));
		screens.add(new PrintItem("Bamboo Fun", 8.5, 5.4));
		screens.add(new PrintItem("Bamboo Craft", 5.8, 3.6));
		// Added before the base sizes, so the tablet entries appear first.
		super.addPageSizes(screens);
	}

	@Override
	protected final PrintOptionsPanel createPrintSettings() {
		return new EnlargeOptionScreen(this);
	}

	public static void registerScreenClass() {
		// Sets PrintManager's static instanceClass field to this class; as a static field, it is
		// shared by all code that reads it.
		PrintManager.instanceClass = TabletListScreen.class;
	}
}
