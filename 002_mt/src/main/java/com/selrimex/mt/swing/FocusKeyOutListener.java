package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * @description 主程序需要的Window焦点监听器
 */
final class FocusKeyOutListener implements WindowFocusListener {

	/**
	 * When the preference is set, keystroke output is on only while this window has focus. When it
	 * is off, focus changes leave keystroke output untouched.
	 */
	public final void windowGainedFocus(WindowEvent e) {
		// only do this if the Keystroke suppress flag is set
		if (SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentSuppressOutgoingKeystrokeWhenActive))
			MTHighLevel.setApplicationActive(true);
	}

	public final void windowLostFocus(WindowEvent e) {
		// only do this if the Keystroke suppress flag is set
		if (SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentSuppressOutgoingKeystrokeWhenActive))
			MTHighLevel.setApplicationActive(false);
	}

}
