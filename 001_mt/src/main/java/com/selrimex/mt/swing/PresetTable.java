package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * First stage of the start, run on the event dispatch thread: loads the native library, creates
 * the core, reads the settings, sets the look and feel and shows the splash, then queues
 * StartupTask.
 */
final class PresetTable
   implements Runnable
{
   private final String[] args;

   PresetTable(String[] args)
   {
      this.args = args;
   }

   @Override
   public final void run()
   {
      try {
         MidiTranslator theApp = MidiTranslator.getInstance();

         theApp.loadNativeLibrary();

         MTHighLevel.create();
         // The arguments must reach the core before it is initialized.
         MTHighLevel.setCommandLineArgs(args);

         // Read before the look and feel is set, since the color scheme is applied only at start.
         SettingsManager.getInstance().loadSettings(true, false);

         int scheme = SettingsManager.getInstance().getInt(SettingKey.keyCurrentColorScheme);
         if (scheme == 1)
            BomeTheme.applyLightTheme();
         else if (scheme == 2)
            BomeTheme.applyDarkTheme();
         MetalLookAndFeel.setCurrentTheme(new BomeTheme());
         UIManager.setLookAndFeel(new MetalLookAndFeel());
         // F6 and F8 are removed from split panes, so they are not taken by the split pane.
         javax.swing.InputMap im = (javax.swing.InputMap) UIManager.get("SplitPane.ancestorInputMap");
         im.remove(javax.swing.KeyStroke.getKeyStroke("F6"));
         im.remove(javax.swing.KeyStroke.getKeyStroke("F8"));

         if (SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentShowSplashScreen)) {
            synchronized (MidiTranslator.lock) {
               MidiTranslator.closer = new SplashWindow(null, 7000);
               MidiTranslator.closer.addCloseListener(theApp);
               MidiTranslator.closer.updateLabels();
            }
         }

         SwingUtilities.invokeLater(MidiTranslator.newStartupTask());
      }
      catch (Throwable t)
      {
         MidiTranslator.fatalExit(t);
      }
   }
}
