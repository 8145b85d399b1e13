/*
 * Mouse listener that closes its splash window on any press, bypassing the timed deferral that
 * requestClose applies.
 */
package com.selrimex.mt.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SplashClickListener extends MouseAdapter {
	private SplashWindow splash;

	SplashClickListener(final SplashWindow splash) {
		this.splash = splash;
	}

    @Override
	public final void mousePressed(final MouseEvent e) {
		this.splash.close();
	}
}
