/*
 * Lays out the main window as a vertical split, with the project panel on top and a tabbed
 * container below. Tab events and resize events drive setTabPanelShown. It hides the bottom panel,
 * with divider size 0, when no tabs remain, and shows it again at a remembered height. That height
 * is taken from the last hidden layout, else from a setting, else is a third of the split height.
 * A height can only be applied once the split pane is taller than 0, which is why componentResized
 * retries until sizeApplied is set.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.swing.alias.dialogs.LogControlPanel;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public final class MainLayoutPanel extends JPanel
   implements TabListener, ComponentListener
{
   private JSplitPane splitPane;
   private ProjectSplitPanel projectPanel;
   private TabbedContainer bottomPanel;
   private int selectionCount;
   private boolean _tabPanelShown = false;
   private int savedTabPanelHeight = -1;
   private boolean sizeApplied = false;
   private int dividerSize;

   public MainLayoutPanel() {
      TabbedContainer tc = getBottomPanel();
      tc.addTabListener(this);
      this.selectionCount = 0;
      setLayout(new BorderLayout());
      add(getSplitPane(), "Center");
      addComponentListener(this);
   }

   private JSplitPane getSplitPane() {
      if (this.splitPane == null) {
         this.splitPane = new JSplitPane(0, true, getProjectPanel(), getBottomPanel());

         this.splitPane.setOpaque(true);

         // Extra height goes 80% to the project panel and 20% to the tabs.
         this.splitPane.setResizeWeight(0.8D);

         // The original divider size is kept so it can be restored after hiding sets it to 0.
         this.dividerSize = this.splitPane.getDividerSize();
      }
      return this.splitPane;
   }

   public final ProjectSplitPanel getProjectPanel() {
      if (this.projectPanel == null) {
         this.projectPanel = new ProjectSplitPanel();
      }
      return this.projectPanel;
   }

   public final TabbedContainer getBottomPanel() {
      if (this.bottomPanel == null) {
         this.bottomPanel = new TabbedContainer();
      }
      return this.bottomPanel;
   }

   private void setTabPanelShown(boolean show) {
      JSplitPane sp = getSplitPane();
      int h = sp.getHeight();
      if (h == 0) {
         return;
      }
      // Repeats of the current state are skipped only after a size has been applied, so the first
      // real call always lays the panels out.
      if ((show == this._tabPanelShown) && (this.sizeApplied)) {
         return;
      }
      this._tabPanelShown = show;
      if (show) {
    	  int tabH = this.savedTabPanelHeight;

    	  if (this.savedTabPanelHeight <= 0) {
    		  tabH = SettingsManager.getInstance().getInt(SettingKey.keyCurrentMainTabPanelHeight);
    	  }
    	  if (tabH <= 0) {
    		  tabH = h / 3;
    	  }
    	  
    	  // The height is clamped so each side keeps at least 30 pixels. For example, with h = 600
    	  // and no saved value, tabH = 200 and the divider goes to 400.
    	  if (tabH < 30) {
    		  tabH = 30;
    	  }
    	  if (tabH >= h - 30) {
    		  tabH = h - 30;
    	  }
    	  getBottomPanel().setVisible(true);
    	  sp.setDividerLocation(h - tabH);
    	  sp.setDividerSize(this.dividerSize);
    	  this.sizeApplied = true;
      } else {
    	  if (this.sizeApplied) {
    		  // The visible tab height is remembered before hiding, so the next show restores it
    		  // instead of reading the setting.
    		  this.savedTabPanelHeight = (h - sp.getDividerLocation());
    	  }
    	  getBottomPanel().setVisible(false);
    	  sp.setDividerSize(0);
      }
   }

   @Override
   public final void componentHidden(ComponentEvent e) {
   }

   @Override
   public final void componentMoved(ComponentEvent e) {
   }

   @Override
   public final void componentResized(ComponentEvent e) {
      if (!this.sizeApplied)
         setTabPanelShown(this.selectionCount > 0);
   }

   @Override
   public final void componentShown(ComponentEvent e) {
   }

   @Override
   public final void onTabAdded(int count) {
      // The old count is checked before the new one is stored, so only the first tab shows the
      // panel.
      if (this.selectionCount == 0) {
         setTabPanelShown(true);
      }
      this.selectionCount = count;
   }

   @Override
   public final void onTabRemoved(int count, LogControlPanel logger) {
      if (count == 0) {
         setTabPanelShown(false);
      }
      this.selectionCount = count;
      if (!logger.getWindow().isShown())
         logger.getWindow().setOpened(false);
   }

   @Override
   public final void onTabMaximized(int count, LogControlPanel logger) {
      if (count == 0) {
         setTabPanelShown(false);
      }
      this.selectionCount = count;
      logger.getWindow().setShown(true);
   }

   public final int getTabPanelHeight() {
      // A value of -1 means no layout has been applied yet; while the panel is hidden, the
      // remembered height is returned.
      if (!this.sizeApplied) {
         return -1;
      }
      if (this._tabPanelShown) {
         return getSplitPane().getHeight() - getSplitPane().getDividerLocation();
      }
      return this.savedTabPanelHeight;
   }
}
