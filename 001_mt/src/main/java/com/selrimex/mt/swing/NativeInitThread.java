package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.settings.SettingsManager;

final class NativeInitThread extends Thread
{
	@Override
	public final void run()
	{
		if (MTHighLevel.doesNativeExist())
		{
			// Only touch the settings if the native library was loaded OK.
			try
			{
				// Any failure is swallowed; its stack trace prints only when debug logging is
				// enabled.
				SettingsManager.getInstance().saveSettings(false);
			}
			catch (Throwable e)
			{
				if (Constants.debugEnabled)
					e.printStackTrace();
			}
		}
	}
}
