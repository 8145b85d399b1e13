/*
 * Shows one tab per dialog, holding that dialog's log panel. It tells the registered TabListeners
 * about added and removed tabs and about maximize requests, passing the tab count after the
 * change. A TabSelectionListener attached in the constructor reacts to selection changes.
 * Listeners are stored without duplicates, but only addTabListener is synchronized.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.swing.dialog.BaseDialog;
import com.selrimex.mt.swing.dialog.LogPanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * @description 编辑器选项卡控制面板类
 */
public final class EditorTabPane extends JTabbedPane {
	/** 选项卡监听器 */
	private List tabListeners = null;

	public EditorTabPane() {
		super();
		this.tabListeners = new ArrayList();
		addChangeListener(new TabSelectionListener(this));
	}

	/**
	 * 添加选项卡
	 */
	public final void addTab(BaseDialog dlg) {
		String tabName = dlg.getTitle();
		LogPanel logPanel = dlg.getLogPanel();

		// Looking the panel up first means a second addTab for the same dialog only selects the
		// existing tab, with no duplicate tab and no listener notification.
		int i = indexOfComponent(logPanel);
		if (i >= 0) {
			setSelectedIndex(i);
			return;
		}
		// The title is padded with trailing spaces before it becomes the tab label.
		super.add(tabName + "        ", logPanel);
		setSelectedComponent(logPanel);
		for (Iterator iter = tabListeners.iterator(); iter.hasNext();) {
			TabListener l = (TabListener) iter.next();
			// The count is taken after the add, so adding the first tab reports 1.
			l.tabAdded(getTabCount());
		}
	}

	/**
	 * 删除选项卡
	 * 
	 * @param index
	 *            删除选项卡对象的索引值
	 */
	public final void remove(int index) {
		// Out-of-range indices are ignored silently, and listeners are not notified.
		if (index < 0 || index >= getComponentCount()) return;
		Constants.logDebug(this.getClass(), "InnerLeftBottomPanel.removed() index + " + index);
		// The panel is fetched before removal because afterwards the index no longer refers to it,
		// and listeners need the removed panel.
		LogPanel logPanel = (LogPanel) this.getComponentAt(index);
		super.remove(index);
		for (Iterator iter = tabListeners.iterator(); iter.hasNext();) {
			TabListener l = (TabListener) iter.next();
			l.tabRemoved(getTabCount(), logPanel);
		}
	}

	/**
	 * 通知选项卡容器最大化
	 * 
	 * @param index
	 *            选项卡的索引值
	 */
	public final void notifyTabMaximized(int index) {
		Constants.logDebug(this.getClass(), "InnerLeftBottomPanel.maximized() index + " + index);
		for (Iterator iter = tabListeners.iterator(); iter.hasNext();) {
			TabListener l = (TabListener) iter.next();
			// The cast assumes each tab holds a LogPanel, which is true of tabs added through
			// addTab. The index is not range-checked here.
			l.tabMaximized(getTabCount(), (LogPanel) this.getComponentAt(index));
		}
	}

	/**
	 * 添加选项卡监听器
	 */
	public final synchronized void addTabListener(TabListener l) {
		if (this.tabListeners == null) this.tabListeners = new ArrayList();
		if (!this.tabListeners.contains(l)) this.tabListeners.add(l);
	}
	
}
