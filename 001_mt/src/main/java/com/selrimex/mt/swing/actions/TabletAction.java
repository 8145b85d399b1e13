/*
 * Lists tablet menu commands, with index mirroring the ordinal and count the constant total.
 */
package com.selrimex.mt.swing.actions;

public enum TabletAction {
	captureAllTablets,
	releaseAllTablets,
	viewVisualizer,
	tabletMapping,
	ignore;
	
	public final int index;
	public static final int count;
	
	private TabletAction()
	{
		this.index = this.ordinal();
	}
	
	static {
		count = values().length;
	}
}
