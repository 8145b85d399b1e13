/*
 * Stacks three components vertically in one panel: the preset table's header, the project table,
 * and a scroll pane holding the preset table. Because of this layout, the header sits outside the
 * scroll pane and is not kept in step with the table by it. To keep them aligned, the panel
 * listens for the scroll pane being resized and copies the width of the preset table's second
 * column onto the header's second column. The first column is capped at 20 pixels in both the
 * header's and the table's column models.
 */
package com.selrimex.mt.swing.alias2;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import com.selrimex.mt.swing.actions.FocusOnPressListener;
import com.selrimex.mt.swing.actions.PopupMenuListener2;
import com.selrimex.mt.swing.menu.MainMenuBar;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;

public final class TablePanel extends JPanel implements ComponentListener {

	private JScrollPane scrollPane;

	public TablePanel() {

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		if (BomeTheme.useBorders) {
			this.setBorder(BorderFactory
					.createLineBorder(BomeTheme.black));
		}

		JTableHeader header = PresetTable.getInstance().getTableHeader();
		header.setResizingAllowed(false);

		this.add(header);
		this.add(ProjectTable.getInstance());
		// scrollPane is always null on a fresh instance, so this block runs once, from the
		// constructor.
		if (scrollPane == null) {
			scrollPane = new JScrollPane(PresetTable.getInstance());
			PopupMenuListener2.install(MainMenuBar.getInstance()
					.getPrimaryPopup(), PresetTable.getInstance(),
					scrollPane);
			FocusOnPressListener.install(scrollPane,
					PresetTable.getInstance());
			scrollPane.addComponentListener(this);
			scrollPane.setBorder(null);

		}

		this.add(scrollPane);

		TableColumn c = PresetTable.getInstance().getTableHeader()
				.getColumnModel().getColumn(0);
		if (c != null) {
			c.setMaxWidth(20);
			c.setResizable(false);
		}
		// keep the first column narrow
		TableColumn vc = PresetTable.getInstance().getColumnModel()
				.getColumn(0);
		vc.setMaxWidth(20);
	}

	@Override
	public final void componentResized(ComponentEvent ev) {
		// Needs at least two columns, since getColumn(1) would throw on a model with fewer.
		if (PresetTable.getInstance().getColumnModel().getColumnCount() >= 2) {
			TableColumn c = PresetTable.getInstance().getColumnModel()
					.getColumn(1);
			if (c != null) {
				int w = c.getWidth();
				TableColumn hc = PresetTable.getInstance()
						.getTableHeader().getColumnModel().getColumn(1);
				if (hc != null)
					hc.setWidth(w);
			}
		}
	}

	@Override
	public final void componentMoved(ComponentEvent ev) {
		return;
	}

	@Override
	public final void componentShown(ComponentEvent ev) {
		return;
	}

	@Override
	public final void componentHidden(ComponentEvent ev) {
		return;
	}

}
