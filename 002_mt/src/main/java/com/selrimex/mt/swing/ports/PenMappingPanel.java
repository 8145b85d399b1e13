/*
 * Builds, for each tablet the native layer reports, a group of five combo boxes that each list
 * "(none)" plus that tablet's pen names, and sends each user choice to the native layer as a pen
 * mapping for that tablet and slot. The controls are created on the first refresh that finds
 * mapping enabled, and are hidden again while it is disabled. apply() copies the native enabled
 * flag into the inherited project control and refills the boxes. actionPerformed either toggles
 * mapping or writes one slot. The updatingCombos flag mutes the events that the refill itself
 * fires.
 */
package com.selrimex.mt.swing.ports;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Settings panel that assigns the pens of each connected tablet to mapped pen indexes.
 */
public final class PenMappingPanel extends PanelBase implements ActionListener {
	private JPanel penContainer;
	/**
	 * Maps a boxed tablet index to that tablet's array of five combo boxes; lookups build a new
	 * Integer, which matches by equals.
	 */
	private Hashtable penBoxesByTablet;
	private boolean updatingCombos = true; // false while the combo boxes are being filled

	public PenMappingPanel() {
		super();
		this.setLayout(new VerticalStackLayout());
		TextAreaLogger.applyUiColor("Panel.background.darker", this);
	}

	private void createPenControls() {
		this.penContainer = new JPanel();
		TextAreaLogger.applyUiColor("Panel.background.darker", this.penContainer);
		this.penContainer.setLayout(new VerticalStackLayout());

		// The tablet count is read only when the controls are built, so tablets that appear later
		// have no entry; later loops skip them through their null checks.
		int tabletCount = TabletJNI.getTabletCount();
		this.penBoxesByTablet = new Hashtable();
		for (int tabletCounter = 0; tabletCounter < tabletCount; tabletCounter++) {
			JPanel tabletPanel = new JPanel();
			tabletPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			TextAreaLogger.applyUiColor("Panel.background.darker", tabletPanel);
			String text = "<html><u>"
						  + TabletJNI.getTabletName(tabletCounter)
						  + " : " + "</u></html>";
			JLabel label = new JLabel(text);
			tabletPanel.add(label);
			this.penContainer.add(tabletPanel);

			JPanel p = new JPanel();
			TextAreaLogger.applyUiColor("Panel.background.darker", p);
			p.setLayout(new VerticalStackLayout());
			final JComboBox[] penBoxes = new JComboBox[5];
			this.penBoxesByTablet.put(new Integer(tabletCounter), penBoxes);
			for (int i = 0; i < penBoxes.length; i++) {
				final JComboBox box = new JComboBox();
				penBoxes[i] = box;
				box.setPreferredSize(new Dimension(150, 25));
				// Every box reports to this panel, and actionPerformed finds the sender by
				// identity.
				box.addActionListener(this);
				JPanel panel = new JPanel();
				TextAreaLogger.applyUiColor("Panel.background.darker", panel);
				panel.setLayout(new FlowLayout(FlowLayout.LEFT));
				String labelText = "  Pen #" + String.valueOf(i + 1)
								   + " assigned to:";
				if (tabletCounter < 9)
					labelText += "   ";
				else
					labelText += "  ";
				label = new JLabel(String.valueOf(labelText));
				label.setPreferredSize(new Dimension(150, 20));
				panel.add(label);
				panel.add(penBoxes[i]);
				p.add(panel);
			}
			this.penContainer.add(p);
		}
		// Stays hidden until refreshPenControls finds mapping enabled.
		this.penContainer.setVisible(false);
		this.add(this.penContainer);
		this.revalidate();
	}

	private void refreshPenControls() {
		// When mapping is disabled, the panel only hides existing controls and neither creates nor
		// refills them.
		if (project.isSelected() == false) {
			if (this.penContainer != null) {
				this.penContainer.setVisible(false);
			}
			return ;
		}
		try {
			// removeAllItems, addItem and setSelectedIndex all fire action events, so writes are
			// muted here; the finally block re-enables them even if a native call throws.
			this.updatingCombos = false;
			if (this.penContainer == null) this.createPenControls();
			final int tabletCount = TabletJNI.getTabletCount();
			// reset combos
			if (this.penContainer == null) this.createPenControls();
			final int currentTabletCount = TabletJNI.getTabletCount();
			int penCount;
			// iterate over tablets
			for (int tabletCounter = 0; tabletCounter < currentTabletCount; tabletCounter++) {
				String[] pensNames = TabletJNI
						.getPensNameOfTablet(tabletCounter);
				JComboBox penBoxes[] = (JComboBox[]) this.penBoxesByTablet
						.get(new Integer(tabletCounter));
				if (penBoxes == null)
					continue;
				for (int i = 0; i < penBoxes.length; i++) {
					// Item 0 is always "(none)", so combo position k stands for pen index k-1.
					penBoxes[i].removeAllItems();
					penBoxes[i].addItem("(none)");
					for (int j = 0; j < pensNames.length; j++) {
						penBoxes[i].addItem(pensNames[j]);
					}
				}
			}
			// iterate over tablet-boxes
			for (int tabletCounter = 0; tabletCounter < tabletCount; tabletCounter++) {
				JComboBox[] penBoxes = (JComboBox[]) this.penBoxesByTablet
						.get(new Integer(tabletCounter));
				if (penBoxes == null)
					continue;
				for (int i = 0; i < 5; i++) {
					// Equals the number of pen names added for this tablet.
					penCount = penBoxes[i].getItemCount() - 1;
					int index = TabletJNI.getPenIndexFromMappedIndex(
							tabletCounter, i);
					// With 3 pens, a stored index of 3 becomes -1 and selects "(none)" at item 0,
					// while a stored 1 selects item 2.
					if (index < 0 || index >= penCount) {
						index = -1; // No selection!
					}
					if (penBoxes[i].getItemCount() > index + 1) {
						penBoxes[i].setSelectedIndex(index + 1);
					}
				}
			}
			this.penContainer.setVisible(true);
		} finally {
			this.updatingCombos = true;
		}
	}

	@Override
	public final void apply() {
		// Reloads the enabled state from the native layer before the boxes are rebuilt to match
		// it.
		this.project.setSelected(TabletJNI.isPenMappingEnabled());
		this.refreshPenControls();
	}

	public final void actionPerformed(final ActionEvent actionEvent) {
		// Toggling the project control writes the flag, then shows or hides and refills the boxes.
		if (actionEvent.getSource() == this.project) {
			TabletJNI.setPenMappingEnabled(this.project.isSelected());
			this.refreshPenControls();
			this.revalidate();
			return ;
		}
		// Only sources whose class is exactly JComboBox take this path; subclasses do not.
		if (actionEvent.getSource().getClass().equals(JComboBox.class)) {
			if (this.updatingCombos == false)
				return ;
			int tabletCount = TabletJNI.getTabletCount();
			JComboBox[] penIndexes;
			// iterate over tablets
			for (int tabletCounter = 0; tabletCounter < tabletCount; tabletCounter++) {
				// find the combo box that fired the event
				int penCount;
				penIndexes = (JComboBox[]) this.penBoxesByTablet
						.get(new Integer(tabletCounter));
				if (penIndexes == null)
					continue;
				for (int i = 0; i < 5; i++) {
					if (penIndexes[i] == actionEvent.getSource()) {
						penCount = penIndexes[i].getItemCount() - 1;
						int previousIndex = TabletJNI.getPenIndexFromMappedIndex(
								tabletCounter, i);
						// "(none)" gives -1 and an empty selection gives -2.
						int index = penIndexes[i].getSelectedIndex() - 1;
						// Skips the write when the user picks "(none)" and the stored index is
						// already out of range. For example, with 3 pens, a stored 4 already reads
						// as none.
						if (index < 0 && previousIndex >= penCount)
							return ;
						Constants.logDebug(getClass(),
								"SET Pen MAPPING: tabletIndex: "
										+ tabletCounter + " mapped Index: "
										+ i + " PenIndex: " + index);
						TabletJNI.setPenMapping(tabletCounter, i, index);
						return ;
					}
				}
			}
			return ;
		}
	}

	@Override
	public final void refresh() {
		// Subscribes to the project control and ticks it when mapping is enabled; it never clears
		// the tick here.
		this.project.addActionListener(this);
		if (TabletJNI.isPenMappingEnabled()) {
			this.project.setSelected(true);
		}
	}
}
