package com.selrimex.mt.swing.settings;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Settings page which allows to map the "pens" of a tablet.
 * 
 */
public final class PenMappingPanel extends BoundSettingsPage implements ActionListener {

	private JPanel panel;
	/**
	 * Keys are tablet indices, boxed from int. Values are arrays of five combos, one per pen slot.
	 * Lookups must use the same Integer keys.
	 */
	private Hashtable boxesByTablet;
	private boolean ready;

	@Override
	public final void createComponents(){
		ready = true;
		setLayout(new VerticalVariableLayout());
	}
	
	private void buildPanels() {
		panel = new JPanel();
		SwingUtils.applyUiBackground("Panel.background.darker", panel);
		panel.setLayout(new VerticalVariableLayout());

        // Combos are created only for the tablets present now. buildPanels runs only while panel
        // is null; updatePanels clears panel when more tablets appear, so they get combos.
        int tabletCount = TabletJNI.getTabletCount();
		boxesByTablet = new Hashtable();
		for(int i = 0; i < tabletCount; i++){
            JPanel txtPanel = new JPanel();
            txtPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            SwingUtils.applyUiBackground("Panel.background.darker", txtPanel);
            txtPanel.add(new JLabel("<html><u>" + TabletJNI.getTabletName(i) + " : </u></html>"));

			panel.add(txtPanel);
            JPanel vl = new JPanel();
            SwingUtils.applyUiBackground("Panel.background.darker", vl);
            vl.setLayout(new VerticalVariableLayout());
            JComboBox[] combos = new JComboBox[5];
            boxesByTablet.put(i, combos);
            for(int k = 0; k < 5; k++) {
                JComboBox box = new JComboBox();
                combos[k] = box;
                box.setPreferredSize(new Dimension(150, 25));
                box.addActionListener(this);
                JPanel p = new JPanel();
                SwingUtils.applyUiBackground("Panel.background.darker", p);
                p.setLayout(new FlowLayout(FlowLayout.LEFT));
                String labelName = "  Pen #"+String.valueOf(k+1)+" assigned to:";
                if (i<9) labelName +="   ";
                else labelName +="  ";
                JLabel label = new JLabel(String.valueOf(labelName));
                label.setPreferredSize(new Dimension(150,20));
                p.add(label);
                p.add(combos[k]);
                vl.add(p);
            }
			panel.add(vl);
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
				if (panel==null){			
					buildPanels();
				}

				// check if there are tablets
                int tabletCount = TabletJNI.getTabletCount();

                if (boxesByTablet.size() < tabletCount){
                    remove(panel);
                    panel = null;
                }

                if (panel==null){
                    buildPanels();
                }

                // iterate over the tablets and fill their combos with the pen names
                int newTabletCount = TabletJNI.getTabletCount(); //keep the new value

	            for (int i = 0; i < newTabletCount; i++) {
	                // Every combo of one tablet lists the same pen names.
	                String[] pensNames = TabletJNI.getPensNameOfTablet(i); //get the pens from the i-th Tablet
	
	                JComboBox[] currTablet = (JComboBox[])boxesByTablet.get(i);
	                
	                // for each Combo of the i-th tablet
		            for (int k = 0; k < currTablet.length; k++){    
		                // remove any previous items from combo
	            		currTablet[k].removeAllItems();
		            	// "(none)" is item 0, so pen n is item n + 1.
		            	currTablet[k].addItem("(none)");
		            	// now add a line to the combobox for each pen
		                for (int n=0 ; n < pensNames.length; n++){
		                	currTablet[k].addItem(pensNames[n]);
		                }
		            }
	            }

                // iterate over tablets, then assigned mappings to its combos
                for(int i = 0; i < tabletCount; i++) {
                    JComboBox[] currTablet = (JComboBox[])boxesByTablet.get(i);
                	
                    // iterate over all mapped channels
                    for(int k = 0; k < 5; k++) {
                    	// itemCount is the number of pens. For example, 3 pens give 4 items,
                    	// itemCount 3, and valid pen indices 0..2.
                    	int itemCount = currTablet[k].getItemCount() - 1; //-1 because there is the none
                        // get the index of the channel in underlying array
                        // then get whether that channel is currently mapped to some pen
                        // if it is mapped, then we select the pen in the combo-box
                        int index = TabletJNI.getPenIndexFromMappedIndex(i, k);  

                      	if (index < 0 || index >= itemCount)
                        	index = -1;

                        // After the clamp, index + 1 is at most itemCount. This check also skips
                        // combos that have only "(none)" when index + 1 would exceed it.
                        if (currTablet[k].getItemCount() > index + 1) // only set the index if it is valid
                            currTablet[k].setSelectedIndex(index + 1); // "(none)" is offset +1
                    }
                }

                panel.setVisible(true); // show the panel only if
                // binding checkbox is ticked
            } finally {
                // This runs in finally so an exception during refill does not leave combo events
                // ignored for good.
                ready = true;
            }

		} else if (panel != null){
			panel.setVisible(false);
		}
	}


	@Override
	public final void loadValues() {
		if (binding != null) binding.setSelected(TabletJNI.isPenMappingEnabled());
		updatePanels();
	}

	@Override
	public final void storeValues() {
		
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		
		if (e.getSource() == binding){
			
			//enable or disable pen mapping
			TabletJNI.setPenMappingEnabled(binding.isSelected());
			
			//update the panels according to change
			updatePanels();
			revalidate();
			
		} else if (e.getSource().getClass().equals(JComboBox.class)){
			// While updatePanels refills the combos, these events come from the code itself and
			// must not be written back as mappings.
			if (!ready) return;
			
			int tabletCount = TabletJNI.getTabletCount();
			
			for(int i = 0; i < tabletCount; i++) {
				// A tablet index that has no combos yields null here and is skipped.
				JComboBox[] currTablet = (JComboBox[])boxesByTablet.get(i);
				if (currTablet != null){

		            for(int k = 0; k < 5; k++){
		            	JComboBox box = currTablet[k];
		            	if (box == e.getSource()){
		            		int itemCount = box.getItemCount() - 1; //-1 because there is the none
		            		int mappedIndex =  k; //from 0 to 4
		            		int tabletIndex = i; //from 0 to system's tablet max
		            		int mappedIndex_last_in_system = TabletJNI.getPenIndexFromMappedIndex(tabletIndex, mappedIndex);
		            		int newPen = box.getSelectedIndex() - 1; //find pen index =  selected - none

		            		// A chosen pen is always written. "(none)" (newPen -1) is written only
		            		// to clear a slot that currently maps to a listed pen.
		            		if (newPen >= 0 || mappedIndex_last_in_system < itemCount){
		            			// -1 is allowed to be inserted in mapping

		            			Constants.logDebug(getClass(), "SET Pen MAPPING: tabletIndex: " + tabletIndex+  " mapped Index: " + mappedIndex+  " PenIndex: " + newPen);	
		            			TabletJNI.setPenMapping(tabletIndex, mappedIndex, newPen);
		            		}

		            		// Only one box can be the source, so handling ends after the first
		            		// match.
		            		return;
		            	}
		            }
				}
			}
			
		}
		
	}

	@Override
	protected final void initEditor() {
		binding.addActionListener(this);
		// This only ticks the checkbox and never unticks it. loadSettings sets both states.
		if (TabletJNI.isPenMappingEnabled()) binding.setSelected(true);
	}
}
