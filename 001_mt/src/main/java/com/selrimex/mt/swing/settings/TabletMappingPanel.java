package com.selrimex.mt.swing.settings;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Settings page which allows to map the tablets
 * 
 */
public final class TabletMappingPanel extends BoundSettingsPage implements ActionListener{

	private JPanel panel;
	private JComboBox[] tabletBoxes;
	private JPanel[] tabletPanels;
	private int tabletCount;
	private boolean ready;
	

	@Override
	public final void createComponents(){
        
		// ready starts true so combo events are handled once the page exists; only updatePanels
		// clears it, and only while it refills the combos.
		ready = true;
		setLayout(new VerticalVariableLayout());
		
	}
	
	private void buildPanels() {
		panel = new JPanel();
		SwingUtils.applyUiBackground("Panel.background.darker", panel);
		panel.setLayout(new VerticalVariableLayout());
		
		// There are always five mapping slots. Slot i uses tabletBoxes[i] and tabletPanels[i], and
		// the loops in updatePanels and actionPerformed use the same 0..4 range.
		tabletPanels = new JPanel[5];
		tabletBoxes = new JComboBox[5];
		for(int i = 0; i < 5; i++) {
			JComboBox box = new JComboBox();
			box.setPreferredSize(new Dimension(150, 25));
			tabletBoxes[i] = box;
			box.addActionListener(this);
			box.setMaximumSize(new Dimension(350, Integer.MAX_VALUE));
			
			JPanel p = new JPanel();
			tabletPanels[i] = p;
			p.setLayout(new FlowLayout(FlowLayout.LEFT));
			String labelName = "  Tablet #"+String.valueOf(i+1)+" assigned to:";
			if (i<9) labelName +="   ";
			else labelName +="  ";
			JLabel label = new JLabel(String.valueOf(labelName));
			label.setPreferredSize(new Dimension(150,20));
			p.add(label);
			p.add(tabletBoxes[i]);
			SwingUtils.applyUiBackground("Panel.background.darker", p);
			panel.add(p);
		}
		
		panel.setVisible(false); // show the panel only if
		// binding checkbox is ticked
		add(panel);
		revalidate();
	}

	private void updatePanels() {
        
		if (binding != null && binding.isSelected()){
			
            try {
            	/* combo box events fired while the combos are being refilled
            	are ignored by actionPerformed() as long as ready == false */
                ready = false;
                
                /*create the ui type if not already existing */
				if (panel==null) {			
					buildPanels();
				}

                // check if there are tablets
                int tabletsCount = TabletJNI.getTabletCount();

                // The combos are refilled only when they were never filled or the tablet count
                // differs from the last fill, so tablet names are re-read only when tablets come
                // or go.
                if (tabletBoxes[0].getItemCount() == 0 || tabletCount != tabletsCount) {
                	
                	//build ui if not already done
                	if (panel==null) {
                		buildPanels();
                	}
                	
                    // the combos are empty or the tablet count changed,
                    // so iterate over the tablets and fill the combos
                                    
                    //keep the new count
                	tabletCount = TabletJNI.getTabletCount();

                    // iterate over all mapped channels
                    for(int ch = 0; ch < 5; ch++) {
                    	// Item 0 is always "(none)", so combo index = tablet index + 1. For
                    	// example, tablet 2 is item 3.
                    	tabletBoxes[ch].removeAllItems();
                    	tabletBoxes[ch].addItem("(none)");
                    	// iterate over the tablets: present a list of tablets to the user so that they can select one
                        for (int i = 0; i < tabletCount; i++) {
                            tabletBoxes[ch].addItem(TabletJNI.getTabletName(i));
                        }
                    }
                }

                // iterate over all mapped channels
                for(int ch = 0; ch < 5; ch++) {
                    // get the index of the channel in underlying array
                    // then get whether that channel is currently mapped to some tablet
                    // if it is mapped, then we select the tablet in the combo-box	
                    int index = TabletJNI.getIndexFromMappedIndex(ch);
                    
                    //check if in mapped channels there is a valid channel
                    if (index < 0 || index >= tabletsCount){
                    	// A negative or out-of-range index becomes -1, which selects "(none)"
                    	// (item 0).
                    	index = -1;
                    }
                    
                    // "(none)" is offset +1
                    tabletBoxes[ch].setSelectedIndex(index + 1);
                }

                panel.setVisible(true); // show the panel only if binding checkbox is ticked
            } finally {
                // This runs in finally so a throwing JNI call cannot leave ready false. If it did,
                // every later user choice would be ignored.
                ready = true;
            }

		} else if (panel != null){
			panel.setVisible(false);
		}
	}

	@Override
	public final void loadValues() {
		if (binding != null) binding.setSelected(TabletJNI.isTabletMappingEnabled());
		updatePanels();
	}

	@Override
	public final void storeValues() {
		
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		
		if (e.getSource() == binding){
			
			//enable or disable tablet mapping
			TabletJNI.setTabletMappingEnabled(binding.isSelected());
			
			//update the panels according to changes on the tablet count
			updatePanels();
			revalidate();
			
		} else if (e.getSource().getClass().equals(JComboBox.class)){
			// While updatePanels refills the combos, these events come from the code itself.
			// Handling them would write the refill's selections back as new mappings.
			if (!ready) return;

			//e.getSource() == tabletBoxes[ch]  -->  one of the combo box changed := user wants to remap
			
            int tabletsCount = TabletJNI.getTabletCount();
            
            //iterate over the tablet boxes
            for(int i = 0; i < 5; i++) {
				if (e.getSource() == tabletBoxes[i]){
					//which JCombobox we are using
					int mappedIndex  =  i; //from 0 to 4 - 0 is first assigned, 1 second and so on...
					int tabletIndex  =  -1; //from 0 to system's tablet number - represents a specific tablet connected, order by system
					
					// The current mapping of the slot decides whether "(none)" needs a call. If
					// the slot already points past the known tablets, choosing "(none)" changes
					// nothing and returns without remapping.
					int mappedIndex_last_in_system = TabletJNI.getIndexFromMappedIndex(mappedIndex);
					
					// "(none)" is offset +1
					tabletIndex  = tabletBoxes[i].getSelectedIndex() - 1;
					
					//exit if invalid mapping
					if (tabletIndex < 0 && mappedIndex_last_in_system >= tabletsCount)
						return;
			
					//remap tablet
					TabletJNI.setTabletMapping(mappedIndex, tabletIndex);
	    			Constants.logDebug(getClass(), "SET Tablet MAPPING: mapped Index: " + mappedIndex+  " tabletIndex: " + tabletIndex);

	            	// Only one box can be the event source, so the search stops at the first
	            	// match.
	            	return;
				} 
			}
			
		}
	}

	@Override
	protected final void initEditor() {
		// The checkbox drives both the enabled state and the panel visibility through
		// actionPerformed.
		binding.addActionListener(this);
		binding.setSelected(TabletJNI.isTabletMappingEnabled());
	}
}
