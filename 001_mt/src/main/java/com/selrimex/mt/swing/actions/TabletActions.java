/*
 * Provides the Tablet menu and dispatches its commands. The action array is created lazily and
 * sized for every TabletAction, but filled only when the native layer reports a tablet, so without
 * one the menu is empty and getAction returns null. Fired actions return to the single instance,
 * whose onAction maps the id to a constant and calls the native tablet layer, the screen
 * visualizer or the Tablet settings page, logging and reporting any Throwable.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.screens.ScreenVisualizer;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

public final class TabletActions implements CommandListener {
	private static TabletActions instance = new TabletActions();
	private static CommandAction actions[];
	
	private TabletActions() {
	}
	
	@Override
	public final void onAction(CommandAction a)
	{
		try {
			switch (TabletAction.values()[a.getId()]) {
				case releaseAllTablets:
					TabletJNI.setMappedTabletEnabled(-1, false);
					break;
	
				case captureAllTablets:
				// Any constant without its own case, such as ignore, falls into this capture
				// branch.
				default:
					TabletJNI.setMappedTabletEnabled(-1, true);
					break;
					
				case viewVisualizer:
					ScreenVisualizer.openFirst();
					break;
				
				case tabletMapping:
					// The last case, so the missing break does not fall into other code.
					ViewActions.showSettings("Tablet");
					
			}
		} catch (Throwable e) {
			Constants.logError(this.getClass(), "Error in tablet actions: " + e.getLocalizedMessage(), e);
			MidiTranslator.reportError(null, "executing Tablet|" + a.getValue(Action.NAME) + ": ", e);
		}
	}
	
	private static void initActions()
	{
		if(actions != null)
			return;

		actions = new CommandAction[TabletAction.count];

		// The array is already allocated, so later calls skip initialization and hasTablet is not
		// asked again; without a tablet every slot stays null.
		if(!TabletJNI.hasTablet()) return;

		KeyStroke key1 = KeyStroke.getKeyStroke(KeyEvent.VK_M, ToolbarIcons.shortcutModifier);
		KeyStroke key2 = KeyStroke.getKeyStroke(KeyEvent.VK_M, ToolbarIcons.shortcutModifier | KeyEvent.SHIFT_MASK);
		
		putAction(TabletAction.captureAllTablets,
				"Capture All Tablets",
				"Capture All Tablets for use with MIDI Translator",
				key1);

		putAction(TabletAction.releaseAllTablets,
				"Release All Tablets",
				"Release all Tablets and do not use them with MIDI Translator",
				key2);

		putAction(TabletAction.tabletMapping,
				"Tablet Mapping",
				"Change Tablet Mapping if you have multiple tablets",
				null);

		putAction(TabletAction.viewVisualizer,
				"Tablet Screen Viusalizer",
				"Tablet Screen Viusalizer",
				null);
	}
	
	private static void putAction(TabletAction scriptingAction, String name, String description, KeyStroke key)
	{
		// Tablet actions never get an icon.
		actions[scriptingAction.index] = new CommandAction(instance, scriptingAction.index, name, null, description, key);
	}
	
	public static CommandAction getAction(TabletAction a)
	{
		if(a == null) return null;
		initActions();
		return actions[a.index];
	}
	
	public static JMenu createMenu()
	{
		initActions();
		
		JMenu menu = new JMenu();
		menu.setText("Tablet");
		menu.setMnemonic('N');
		// Slots are visited in enum order and null slots are skipped: ignore is never registered,
		// and every slot is null when no tablet was found.
		for(CommandAction a : actions)
		{
			if( a != null ){
				menu.add(a.createMenuItem());
			}
		}
		return menu;
	}
}
