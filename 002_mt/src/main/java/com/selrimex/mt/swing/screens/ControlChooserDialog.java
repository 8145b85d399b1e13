/*
 * Shows a modal picker for one screen control and hands the pick back to the caller of choose. The
 * screen combo, the control combo and the single-select editor are kept in step. Picking in the
 * control combo selects that control in the editor through actionPerformed. Selection changes in
 * the editor are written back into the control combo through the listener methods. OK, Enter and a
 * double click in the editor accept; Cancel and Escape cancel. Either way the outcome lands in the
 * cancelled flag, which choose reads once the modal call returns.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.screens.editor.EditorSelectionListener;
import com.selrimex.mt.swing.screens.editor.SelectionEditorPanel;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class ControlChooserDialog extends BaseDialog
										implements EditorSelectionListener, KeyListener
{
	//----------------------------------------------------------------

	private JComboBox screenBox;

	private JButton okButton;
	private JButton cancelButton;
	private JButton noneButton;

	/**
	 * Read by choose after the dialog is hidden; true means no choice was accepted.
	 */
	private boolean cancelled;
	
	//----------------------------------------------------------------

	protected ControlChooserDialog()
	{
		super("Choose Screen Control");
		setContentPane(createContentPane());
		setSize(600, 400);
		SwingUtils.centerOn(this, getParent());
		addKeyListener(this);
	}
	
	//----------------------------------------------------------------

	public static ScreenControl choose(Screen initialScreen, ScreenControl control)
	{
		// choose based on initial screen and control
	
		ControlChooserDialog dlg = new ControlChooserDialog();
		
		// Modal, so setVisible(true) below blocks until acceptChoice or cancelChoice hides the
		// dialog.
		dlg.setModal(true);

		dlg.prepare();
		// A control with an index of zero or more takes precedence. Its owner screen is selected
		// first, so the editor shows that screen before the control is selected in it; otherwise
		// only the initial screen is selected.
		if ((control != null) && (control.getIndex() >= 0)) {
			dlg.selectScreen(control.getOwnerScreen());
			((SelectionEditorPanel)dlg.getEditor()).selectControl(control, true);
		}
		else if (initialScreen != null) {
			dlg.selectScreen(initialScreen);
		}

		// Preset to true so that closing the window by any path other than acceptChoice returns
		// null.
		dlg.cancelled = true;
		dlg.setVisible(true);
		
		ScreenControl result;
		
		if (dlg.cancelled) {
			result = null;
		}
		else {
			// Read from the control combo, whose model turns a null selection into
			// ScreenControlComboModel.NONE_CONTROL when none is allowed, so a "none" choice can
			// come back as that constant rather than null.
			result = (ScreenControl)dlg.getControlCombo().getSelectedItem();
		}
		// Release runs on both paths, after the result has been read.
		dlg.release();
		return result;
	}
	
	
	//----------------------------------------------------------------

	@Override
	protected final ScreenPanel createEditor()
	{
		// Single selection, so the editor reports at most one control to controlSelectionChanged;
		// the key listener gives the editor the dialog's Enter and Escape handling.
		SelectionEditorPanel editor = new SelectionEditorPanel();
		editor.setMultiSelect(false);
		editor.addKeyListener(this);
		return editor;
	}
		
	//----------------------------------------------------------------

	private void acceptChoice()
	{
		// The flag is set before hiding, because hiding ends the blocking setVisible call in
		// choose.
		cancelled = false;
	
		setVisible(false);
	}
	
	//----------------------------------------------------------------
	
	private void cancelChoice()
	{
		cancelled = true;
	
		setVisible(false);
	}
	
	//----------------------------------------------------------------

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton) {
			acceptChoice();
		}
		else if (e.getSource() == cancelButton) {
			cancelChoice();
		}
		else if (e.getSource() == noneButton) {
			// The control combo model stores null as NONE_CONTROL; the repaint refreshes the shown
			// text.
			getControlCombo().setSelectedItem(null);
			getControlCombo().repaint();
		}
		else if (e.getSource() == screenBox) {
			// Selection in the control combo is mirrored into the editor; the second argument is
			// false only for NONE_CONTROL.
			ScreenControl control = (ScreenControl)screenBox.getSelectedItem();
			((SelectionEditorPanel)getEditor()).selectControl(control, (control != ScreenControlComboModel.NONE_CONTROL));
		}

		// Every event, including the button events above, is also passed on to the base dialog.
		super.actionPerformed(e);
	}
	
	//----------------------------------------------------------------

	@Override
	protected final void updateState()
	{
		super.updateState();
	}

	//----------------------------------------------------------------

	@Override
	protected final JComponent createTopPanel()
	{
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
	
		panel.add(getScreenBox());
		// Both combos are capped at 250 pixels wide, and the glue after the control combo takes
		// the remaining width.
		getScreenBox().setMaximumSize(new Dimension(250, 100));
		panel.add(Box.createHorizontalStrut(5));
		panel.add(getControlCombo());
		panel.add(Box.createHorizontalGlue());
		getControlCombo().setMaximumSize(new Dimension(250, 100));
		
		super.updateState();
		
		return panel;
	}
	
	//----------------------------------------------------------------

	@Override
	protected final JComponent createButtonPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 5));
		
		noneButton = new JButton("none");
		noneButton.addActionListener(this);
		noneButton.addKeyListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		okButton = new JButton("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);

		// All three buttons share the widest preferred width plus 10; for preferred widths 60, 75
		// and 50, each becomes 85, with OK's preferred height.
		int width =
			Math.max
			(
				Math.max
				(
					noneButton.getPreferredSize().width,
					cancelButton.getPreferredSize().width
				),
				okButton.getPreferredSize().width
			) + 10;
		int height = okButton.getPreferredSize().height;
			
		SwingUtils.setFixedSize(noneButton, width, height);
		SwingUtils.setFixedSize(cancelButton, width, height);
		SwingUtils.setFixedSize(okButton, width, height);

		panel.add(noneButton);
		panel.add(Box.createHorizontalStrut(3));
		// The glue pushes Cancel and OK to the right edge while "none" stays at the left.
		panel.add(Box.createHorizontalGlue());
		panel.add(cancelButton);
		panel.add(Box.createHorizontalStrut(3));
		panel.add(okButton);
		
		super.updateState();
		
		return panel;
	}
	
	//----------------------------------------------------------------

	@Override
	protected final JComboBox createScreenBox()
	{
		JComboBox box = new JComboBox(new ScreenComboModel(true));
		box.addKeyListener(this);
		// Up to 20 rows show in the open list before it scrolls.
		box.setMaximumRowCount(20);
		return box;
	}

	/**
	 * Creates the control combo once and stores it in the screenBox field. Its model follows the
	 * screen chosen in getScreenBox, and its action events reach actionPerformed.
	 */
	private JComboBox getControlCombo()
	{
		if (screenBox == null) {
			screenBox = new JComboBox(new ScreenControlComboModel(getScreenBox()));
			screenBox.setMaximumSize(new Dimension(400, 20));
			screenBox.addActionListener(this);
			screenBox.addKeyListener(this);
			screenBox.setMaximumRowCount(20);
		}
		return screenBox;
	}

	//----------------------------------------------------------------

	public final void onShow()
	{
	}

	//----------------------------------------------------------------

	public final void controlSelectionChanged(ControlComponent control, boolean added)
	{
		// A removed control clears the combo, which its model shows as NONE_CONTROL. An added one
		// selects its ScreenControl, which the model keeps only if it is in its cached list.
		if (added == false) {
			getControlCombo().setSelectedItem(null);
		}
		else {
			getControlCombo().setSelectedItem(control.getControl());
		}
		getControlCombo().repaint();
	}
	
	//----------------------------------------------------------------

	public final void selectionCleared()
	{
		// Re-reports the editor's remaining selected control, passing its locked state as the
		// added flag, so an unlocked control clears the combo.
		ControlComponent control = ((SelectionEditorPanel)getEditor()).getSelectedControl();
		if (control != null) {
			controlSelectionChanged(control, control.isLocked());
		}
	}

	//----------------------------------------------------------------

	public final void editorDoubleClicked()
	{
		acceptChoice();
	}
	
	//----------------------------------------------------------------

	public final void controlRightClicked(ControlComponent control, int x, int y)
	{

	}
	
	//----------------------------------------------------------------

	public final void keyPressed(KeyEvent e)
	{
		// Registered on the dialog, the editor, both combos and all buttons, so these keys work
		// wherever the focus is.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			acceptChoice();
		}
		else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			cancelChoice();
		}
	}
	
	//----------------------------------------------------------------

	public final void keyTyped(KeyEvent e) {
	}

	public final void keyReleased(KeyEvent e) {
	}
	
	//----------------------------------------------------------------

}
