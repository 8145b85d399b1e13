package com.selrimex.mt.swing;

import com.selrimex.mt.swing.dialog.LogPanel;

/**
 * @description 编辑器选项卡面板监听器类接口
 */
public interface TabListener {
	/**
	 * 删除选项卡
	 * 
	 * @param currentTabCount
	 *            选项卡个数
	 * @param panel
	 *            日志面板对象
	 */
	void tabRemoved(int currentTabCount, LogPanel panel);

	/**
	 * 添加选项卡
	 * 
	 * @param currentTabCount
	 *            选项卡个数
	 */
	void tabAdded(int currentTabCount);

	/**
	 * 最大化选项卡
	 * 
	 * @param currentTabCount
	 *            选项卡个数
	 * @param panel
	 *            日志面板对象
	 */
	void tabMaximized(int currentTabCount, LogPanel panel);
}
