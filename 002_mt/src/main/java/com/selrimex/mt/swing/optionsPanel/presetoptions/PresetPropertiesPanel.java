/*
 * Shows in the header title which preset is selected, and refreshes it on each controller result
 * while in preset view.
 */
package com.selrimex.mt.swing.optionsPanel.presetoptions;

import com.selrimex.mt.jni.PresetJNI;
import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.optionsPanel.PanelHeader;

/**
 * The Class PresetPropertiesPanel.
 * 
 */
public final class PresetPropertiesPanel extends PanelHeader {
	
	/* (non-Javadoc)
	 * @see com.selrimex.mt.swing.ResultCallback#onResult(com.selrimex.mt.swing.Marker)
	 */
	@Override
	public final void onResult(Marker result) {
		if ( TranslatorController.getInstance().getMode () != ViewMode.PRESET ||
			titleLabel == null) return;
		
		final TranslatorSelection selection = TranslatorSelection.getInstance();
		if ( !selection.hasPresetSelection() )
			titleLabel.setText ( "(no Preset selected)" );
		else
			titleLabel.setText ( "Preset Properties ["+selection.getPresetIndex()+"] : "+PresetJNI.getPresetName ( selection.getPresetIndex() ) );
	}
}
