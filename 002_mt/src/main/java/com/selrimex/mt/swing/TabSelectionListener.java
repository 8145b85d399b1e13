/*
 * On each tab selection change, logging is switched on for the selected LogPanel and off for every
 * other LogPanel in the pane.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.swing.dialog.LogPanel;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * @description 编辑器选项卡面板监听器类
 */
final class TabSelectionListener implements ChangeListener {

	private EditorTabPane tabPane;

	TabSelectionListener(EditorTabPane pane) {
		this.tabPane = pane;
	}

	public final void stateChanged(ChangeEvent e) {
		EditorTabPane theTabPane = this.tabPane;
		for (int i = 0, n = theTabPane.getComponentCount(); i < n; i++) {
			Component c = theTabPane.getComponent(i);
			// When nothing is selected, for example after the last tab is removed, the panels keep
			// their previous logging state.
			if (c != null && c instanceof LogPanel && theTabPane.getSelectedComponent() != null) {
				LogPanel logPanel = (LogPanel) c;
				logPanel.setLoggerEnabled(theTabPane.getSelectedComponent().equals(logPanel));
			}
		}
	}
}
