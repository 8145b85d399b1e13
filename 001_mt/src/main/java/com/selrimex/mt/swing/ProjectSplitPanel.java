/*
 * Builds the upper part of the main window as a horizontal split: a table panel on the left, and
 * on the right the shared translator table inside a scroll pane. The divider starts at the width
 * stored in settings. The scroll pane itself carries the secondary popup menu, focus-on-press
 * handling and a DoubleClickListener.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.swing.actions.FocusOnPressListener;
import com.selrimex.mt.swing.actions.PopupMenuListener2;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.menu.MainMenuBar;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;
import com.selrimex.mt.swing.alias2.TablePanel;
import com.selrimex.mt.swing.alias2.TranslatorTable;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public final class ProjectSplitPanel extends JPanel
{
   private JSplitPane splitPane;
   private JScrollPane scrollPane;
   private TablePanel leftPanel;

   public ProjectSplitPanel()
   {
      setLayout(new BorderLayout());
      add(getSplitPane(), "Center");
   }

   private JSplitPane getSplitPane() {
      if (this.splitPane == null) {
         if (this.leftPanel == null) {
            this.leftPanel = new TablePanel();
         }

         this.splitPane = new JSplitPane(1, true, this.leftPanel, getScrollPane());
         this.splitPane.setOpaque(true);
         int w = SettingsManager.getInstance().getInt(SettingKey.keyCurrentMainProjectPanelWidth);
         // A stored width of zero or anything else under 30 becomes 30, so the left panel stays
         // visible.
         if (w < 30) {
            w = 30;
         }
         this.splitPane.setDividerLocation(w);
         // A resize weight of 0 gives all extra width to the table side, so the left panel keeps
         // its width when the window is resized.
         this.splitPane.setResizeWeight(0.0D);
      }
      return this.splitPane;
   }

   private JScrollPane getScrollPane() {
      if (this.scrollPane == null)
      {
         TranslatorTable translatorTable = TranslatorTable.getInstance();

         this.scrollPane = new JScrollPane(translatorTable);

         // A plain panel fills the upper-right corner beside the column header.
         this.scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, 
            new JPanel());

         if (BomeTheme.useBorders) {
            this.scrollPane.setBorder(BorderFactory.createLineBorder(BomeTheme.black));
         }
         MainMenuBar menubar = MainMenuBar.getInstance();
         JPopupMenu secondaryPopup = menubar.getSecondaryPopup();

         PopupMenuListener2.install(secondaryPopup, 
            TranslatorTable.getInstance(), this.scrollPane);

         FocusOnPressListener.install(this.scrollPane, 
            TranslatorTable.getInstance());

         this.scrollPane.addMouseListener(new DoubleClickListener());
      }
      return this.scrollPane;
   }

   public final int getDividerLocation()
   {
      return getSplitPane().getDividerLocation();
   }
}
