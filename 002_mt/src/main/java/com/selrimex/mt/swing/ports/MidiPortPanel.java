/*
 * Offers one radio button per possible virtual MIDI port count, labelled "1 Port(s)" up to the
 * maximum that MIDI.getMaxVirtualMidiPortCount reports, stacked vertically in one group. apply
 * selects the button for the current native count. actionPerformed records a clicked button's
 * count in selectedPort, or enables the buttons to match the project toggle. refresh registers
 * this panel on that toggle, so its clicks arrive only after refresh has run.
 */
package com.selrimex.mt.swing.ports;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
* A Panel which picks up Midi User I/O Ports Setting ..
*/
public final class MidiPortPanel extends PanelBase implements ActionListener{

  private ButtonGroup portGroup;
  private JRadioButton[] portButtons;
  /**
   * The chosen port count, one more than the clicked button's index; it stays 0 until a button is
   * clicked.
   */
  private int selectedPort = 0;

  public MidiPortPanel() {
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    TextAreaLogger.applyUiColor("Panel.background.darker", this);
    portGroup = new ButtonGroup();
    int n = MIDI.getMaxVirtualMidiPortCount();
    portButtons = new JRadioButton[n];
    for (int i = 0; i < n; i++){
      portButtons[i] = new JRadioButton((i+1) + " Port(s)");
      this.add(portButtons[i]);
      if(0 - 2 == i) portButtons[i].setSelected(true);
      portButtons[i].addActionListener(this);
      portGroup.add(portButtons[i]);
    }

  }

  @Override
  public final void apply() {
    int val = MIDI.getVirtualMidiPortCount();
    int n = MIDI.getMaxVirtualMidiPortCount();
    for(int i = 0; i < n; i++){
      // The button index is the count minus one, e.g. a current count of 3 selects "3 Port(s)" at
      // index 2.
      if(val - 1 == i) portButtons[i].setSelected(true);
    }
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    // Marks the panel as loaded on every handled action, including project toggles.
    loaded = true;
    int n = MIDI.getMaxVirtualMidiPortCount();
    if(ae.getSource() == project){
      for(int i = 0; i < n; i++){
        portButtons[i].setEnabled(project.isSelected());
      }
      return;
    } else {
      for (int i = 0; i < n; i++){
        if(ae.getSource() != portButtons[i]) continue;
        // Clicking the third button, for example, stores 3.
        selectedPort = i + 1;
        return;
      }
    }
  }

  @Override
  public final void refresh() {
    project.addActionListener(this);
  }

  public final int getSelectedPort(){
    return selectedPort;
  }

}
