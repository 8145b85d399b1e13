/*
 * A modal dialog, built on ScreenVisualizer, that shows one screen in a single-selection
 * ScreenEditorPanel and lets the user pick one of its controls. The screen combo, which has a
 * "(none)" row, drives a ScreenControlComboModel behind controlBox. Selection is mirrored both
 * ways: picking in controlBox marks the control in the panel, and selection events from the panel
 * set controlBox. chooseControl runs the whole cycle: it starts the visualizer, preselects, blocks
 * in setVisible, reads controlBox and stops the visualizer. OK, Enter and double-click close with
 * a result; Cancel and Escape close with cancelled set.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.screens.editor.ScreenEditorListener;
import com.selrimex.mt.swing.screens.editor.ScreenEditorPanel;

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

/**
 * Dialog for picking a screen control from a screen.
 */
public final class ScreenControlChooser extends ScreenVisualizer
      implements ScreenEditorListener, KeyListener {
   private JComboBox controlBox;

   private JButton okButton;

   private JButton cancelButton;

   private JButton noneButton;

   /**
    * chooseControl reads this after the modal dialog returns; true means it returns null.
    */
   private boolean cancelled;

   /**
    * Creates the chooser dialog.
    */
   protected ScreenControlChooser() {
      super("Choose Screen Control");

      setContentPane(getContent());
      setSize(600, 400);
      // Places the dialog centred relative to its parent window.
      SwingUtils.centerRelativeTo(this, getParent());
      // keyPressed is also registered on the panel, buttons and combos, so Enter and Escape work
      // whichever of them has focus.
      addKeyListener(this);
   }

   /**
    * Shows the chooser modally and returns the picked control, or null when
    * cancelled.
    */
   public static ScreenControl chooseControl(Screen preferredScreen,
      ScreenControl preferredControl) {
      ScreenControlChooser chooser = new ScreenControlChooser();

      // The dialog is made modal before setVisible, so setVisible(true) blocks until syncControls
      // or cancel hides the dialog.
      chooser.setModal(true);
      chooser.startVisualizer();

      // A live control (index >= 0) takes precedence over preferredScreen: its owner screen is
      // shown and the control is marked selected.
      if (preferredControl != null && preferredControl.getIndex() >= 0) {
         chooser.setScreen(preferredControl.getOwnerScreen());
         ((ScreenEditorPanel) chooser.getModel()).setControlSelected(
            preferredControl, true);
      } else if (preferredScreen != null) {
         chooser.setScreen(preferredScreen);
      }

      // The default is cancelled, so closing the dialog any other way counts as a cancel; only
      // syncControls clears this flag.
      chooser.cancelled = true;
      chooser.setVisible(true);

      ScreenControl result = null;

      if (!chooser.cancelled) {
         // The result is whatever item controlBox holds once the dialog has been hidden.
         result = (ScreenControl) chooser.getControlBox().getSelectedItem();
      }

      // The visualizer is stopped on both paths, whether or not the dialog was cancelled.
      chooser.stopVisualizer();
      return result;
   }

   /**
    * Creates the single-selection screen editor panel.
    */
   @Override
   protected final ScreenPanel buildBottomPanel() {
      ScreenEditorPanel panel;
      (panel = new ScreenEditorPanel()).setMultiSelect(false);
      panel.addKeyListener(this);
      return panel;
   }

   private void syncControls() {
      cancelled = false;
      setVisible(false);
   }

   private void cancel() {
      cancelled = true;
      setVisible(false);
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      if (e.getSource() == okButton) {
         syncControls();
      } else if (e.getSource() == cancelButton) {
         cancel();
      } else if (e.getSource() == noneButton) {
         // The none button clears the control pick but leaves the dialog open.
         getControlBox().setSelectedItem(null);
         getControlBox().repaint();
      } else if (e.getSource() == controlBox) {
         ScreenControl c;

         // The emptyControl placeholder deselects in the panel instead of selecting.
         if ((c = (ScreenControl) controlBox.getSelectedItem()) == ScreenControlComboModel.emptyControl) {
            ((ScreenEditorPanel) getModel()).setControlSelected(c, false);
         } else {
            ((ScreenEditorPanel) getModel()).setControlSelected(c, true);
         }
      }
      // The superclass still gets the event, so ScreenVisualizer handles sources it owns.
      super.actionPerformed(e);
   }

   @Override
   protected final void updatePrintButton() {
      super.updatePrintButton();
   }

   @Override
   protected final JComponent createExtraPanel() {
      JPanel p;
      (p = new JPanel()).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
      p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));

      p.add(getScreenBox());
      getScreenBox().setMaximumSize(new Dimension(250, 100));

      p.add(Box.createHorizontalStrut(5));

      p.add(getControlBox());
      p.add(Box.createHorizontalGlue());
      getControlBox().setMaximumSize(new Dimension(250, 100));

      super.updatePrintButton();
      return p;
   }

   @Override
   protected final JComponent createOptionsPanel() {
      JPanel p;
      (p = new JPanel()).setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
      p.setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 5));

      noneButton = new JButton("none");
      noneButton.addActionListener(this);
      noneButton.addKeyListener(this);

      cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(this);
      cancelButton.addKeyListener(this);

      okButton = new JButton("OK");
      okButton.addActionListener(this);
      okButton.addKeyListener(this);

      int width = Math.max(noneButton.getPreferredSize().width,
         cancelButton.getPreferredSize().width);
      width = Math.max(width, okButton.getPreferredSize().width);
      // The widest preferred width plus 10 is applied to all three buttons so they match; widths
      // of 60, 70 and 40 give 80.
      width += 10;
      int height = okButton.getPreferredSize().height;

      SwingUtils.setFixedSize(noneButton, width, height);
      SwingUtils.setFixedSize(cancelButton, width, height);
      SwingUtils.setFixedSize(okButton, width, height);

      p.add(noneButton);
      p.add(Box.createHorizontalStrut(3));
      p.add(Box.createHorizontalGlue());
      p.add(cancelButton);
      p.add(Box.createHorizontalStrut(3));
      p.add(okButton);

      super.updatePrintButton();
      return p;
   }

   @Override
   protected final JComboBox createScreenBox() {
      JComboBox comboBox;
      (comboBox = new JComboBox(new ScreenComboModel(true))).addKeyListener(this);
      comboBox.setMaximumRowCount(20);
      return comboBox;
   }

   /**
    * Returns drop-down listing screen controls in the selected screen.
    */
   private final JComboBox getControlBox() {
      // controlBox is built lazily, so whichever caller comes first (the panel builder or an event
      // handler) creates it once.
      if (controlBox == null) {
         // The model reads the screen box to find out which screen's controls to list.
         controlBox = new JComboBox(new ScreenControlComboModel(getScreenBox()));
         controlBox.setMaximumSize(new Dimension(400, 20));
         controlBox.addActionListener(this);
         controlBox.addKeyListener(this);
         controlBox.setMaximumRowCount(20);
      }
      return controlBox;
   }

   @Override
   public final void updateTitle() {
   }

   @Override
   public final void onSelectionChanged(ScreenControlComponent c, boolean multi) {
      // onChanged passes c.isChecked() as multi: an unchecked component clears controlBox, and a
      // checked one selects its control.
      if (!multi) {
         getControlBox().setSelectedItem(null);
      } else {
         getControlBox().setSelectedItem(c.getControl());
      }
      getControlBox().repaint();
   }

   @Override
   public final void onChanged() {
      ScreenControlComponent c;

      // In this panel, getSelectedScreen returns the current ScreenControlComponent, or null when
      // there is none.
      if ((c = ((ScreenEditorPanel) getModel()).getSelectedScreen()) != null) {
         onSelectionChanged(c, c.isChecked());
      }
   }

   @Override
   public final void onRightClick(ScreenControlComponent c, int x, int y) {
   }

   @Override
   public final void onDoubleClick() {
      // A double-click accepts the pick, just as OK does.
      syncControls();
   }

   @Override
   public final void keyPressed(KeyEvent k) {
      if (k.getKeyCode() == KeyEvent.VK_ENTER) {
         syncControls();
      } else if (k.getKeyCode() == KeyEvent.VK_ESCAPE) {
         cancel();
      }
   }

   @Override
   public final void keyReleased(KeyEvent k) {
   }

   @Override
   public final void keyTyped(KeyEvent k) {
   }

}
