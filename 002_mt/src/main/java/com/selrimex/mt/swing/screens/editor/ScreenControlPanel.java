package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenControl.Param;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.screens.ControlComponent;
import com.selrimex.mt.swing.screens.ScreenControlComboModel;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Panel for editing screen controls.
 */
public final class ScreenControlPanel extends JPanel implements ActionListener {
	
	// List of model objects for param editors.
	private ParamEditor[] paramEditors;
	
	private JComboBox comboSource;
	
	// Editor level listener that is notified if the user changes the selection.
	private ScreenControlSelectionListener selectionListener;
	
	// Drop down list of all available controls in the screen.
	private JComboBox comboBox;
	
	// Label that holds type of the selected control.
	private HtmlLabel typeLabel;
	
	// Flag that avoids rebuilding the UI on each screen update.
	private boolean initialized = false;
	
	// Flag that suppresses selection events while the combo box is updated programmatically.
	private volatile boolean updating;
	
	// Current selection.
	private ControlComponent selection;
	
	/**
	 * Create ScreenControlPanel
	 * @param combo Source combobox for the combobox model.
	 * @param listener Listener that gets informed about selection changes.
	 */
	public ScreenControlPanel(JComboBox combo, ScreenControlSelectionListener listener) {
		comboSource = combo;
		selectionListener = listener;
	}

	
	/**
	 * @param sel The control to show in the inspector
	 */
	public final void setSelection(ControlComponent sel) {
		// The UI is built lazily, so every public entry point calls initialize first.
		initialize();
		// Selecting the same component again skips the refresh; call refresh directly to reread
		// its values.
		if (sel != selection) {
			selection = sel;
			refresh();
		}
	}

	/**
	 * Show no control.
	 */
	public final void showMultiple() {
		initialize();
		selection = null;
		// While updating is set, actionPerformed ignores the combo's event, so a programmatic
		// change is not reported back to the selection listener.
		updating = true;
		try {
			comboBox.getModel().setSelectedItem("<multiple>");
		} finally {
			updating = false;
		}
		// With no control, all param editors and the type label are hidden.
		updateParams(null);
	}
	
	/**
	 * Retrieve values from control and interpret them in the UI.
	 */
	public final synchronized void refresh() {
		initialize();
		ScreenControl sel = selection == null ? null : selection.getControl();
		updating = true;
		try {
			comboBox.getModel().setSelectedItem(sel);
		} finally {
			updating = false;
		}
		updateParams(sel);
	}
	
	// Give each param editor the control it has to edit and show.
	private void updateParams(ScreenControl screenControl) {
		for (ParamEditor editor : paramEditors) {
			// An editor is shown only when the control has its param. Every other editor is
			// detached from any control, so it stops listening.
			boolean hasParam = (screenControl != null) && screenControl.hasParam(editor.getParam());
			editor.setControl(hasParam ? screenControl : null);
			editor.setVisible(hasParam);
		}
		if (screenControl != null) {
			typeLabel.setText(screenControl.getType().label);
		}
		typeLabel.setVisible(screenControl != null);
	}
	
	private void initialize() {
		
		if (initialized)
			return;
		
		initialized = true;
		
		// Background colour
		Color bkg = getBackground();
		Color bkg2 = UIManager.getColor("Panel.background.darker");
		
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createMatteBorder(0, 5, 5, 0, bkg));
		this.setBackground(bkg2);
		
		// Title and combobox.
		JPanel panelHeader = PanelFactory.createFlowPanel(0);
		Color headerColor = UIManager.getColor("TableHeader.background");
		panelHeader.setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, headerColor));
		panelHeader.setBackground(headerColor);
		HtmlLabel labelTitle = new HtmlLabel("Property Inspector");
		labelTitle.setBorder(BorderFactory.createMatteBorder(0, 0, 5, 0, headerColor));
		// The model takes its items from the source combo box given to the constructor.
		ScreenControlComboModel model = new ScreenControlComboModel(true, true, comboSource);
		comboBox = new JComboBox(model);
		comboBox.setEditable(false);
		comboBox.setUI(new UpdatingComboboxUI());
		comboBox.addActionListener(this);
		comboBox.setMaximumRowCount(20);
		SwingUtils.setFixedHeightValue(comboBox, PanelMetrics.rowHeight);
		typeLabel = new HtmlLabel("");
		
		panelHeader.add(labelTitle);
		panelHeader.add(comboBox);
		panelHeader.add(typeLabel);
		
		this.add(panelHeader,BorderLayout.NORTH);
		
		labelTitle.setFont(SwingUtils.deriveFontSize(labelTitle.getFont(), 1.0f));
		
		// Editors for all the params, plus the panel they are laid out in.
		JPanel panelFields = new JPanel(new VerticalStackLayout(5));
		panelFields.setBackground(bkg2);
		panelFields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Editors are stored at param.index, so Param.count must exceed every index in
		// Param.values().
		paramEditors = new ParamEditor[Param.count];
		for (Param param : Param.values()) {
			ParamEditor editor = new ParamEditor(param);
			editor.setBackground(bkg2);
			editor.setVisible(false);
			paramEditors[param.index] = editor;
			panelFields.add(editor);
		}
		
		JScrollPane scrollPane = new JScrollPane(panelFields);
		scrollPane.setBackground(bkg2);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		scrollPane.getVerticalScrollBar().setBlockIncrement(20);
		scrollPane.scrollRectToVisible(new Rectangle(0,0,0,0));
		this.add(scrollPane, BorderLayout.CENTER);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		
		// A null or NONE_CONTROL selection reports null. Other non-control items, such as
		// "<multiple>", are not reported.
		if (selectionListener != null && !updating) {
			
			Object sel;
			
			if ((sel = comboBox.getSelectedItem()) == null ||
						sel == ScreenControlComboModel.NONE_CONTROL) {
				selectionListener.selectionChanged(null);
				
			} else if (sel instanceof ScreenControl)
				selectionListener.selectionChanged((ScreenControl)sel);
		}
		
	}
}
