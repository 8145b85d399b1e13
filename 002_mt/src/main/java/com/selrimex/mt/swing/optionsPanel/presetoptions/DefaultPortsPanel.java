/*
 * Lets the user pick default input and output MIDI ports for the selected preset through two
 * PortSelectionPanel lists scoped to preset aliases. onResult reloads both lists for the current
 * preset index and hides the whole section when no preset is selected.
 */
package com.selrimex.mt.swing.optionsPanel.presetoptions;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.midiports.AliasScope;
import com.selrimex.mt.swing.midiports.PortSelectionPanel;
import com.selrimex.mt.swing.optionsPanel.SectionContent;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.UIManager;

/**
 * The Class DefaultPortsPanel.
 * 
 */
public final class DefaultPortsPanel extends SectionContent {
	
	/** The input and output ports. */
	private PortSelectionPanel inputPorts, outputPorts;
	
	/**
	 * Instantiates a new default ports panel.
	 */
	public DefaultPortsPanel () {
		setBackground ( (Color)UIManager.get("Panel.background.darker") );
		setLayout ( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		
		HtmlLabel label;
		SwingUtils.stretchHorizontally( label = new HtmlLabel("Here, you can select default MIDI ports for this preset. You can override these default ports in individual translator entries."+
			"<br>A port is assigned when the port is checked in the list. Port Aliases are displayed in italics.")) ;
		add ( label );
		add ( Box.createVerticalStrut( 5 ) );
		
		// inputPorts is built with true and outputPorts with false; both use the preset alias
		// scope.
		inputPorts = new PortSelectionPanel( true, AliasScope.PRESET );
		add ( inputPorts );
		outputPorts = new PortSelectionPanel( false, AliasScope.PRESET );
		add ( outputPorts );
	}
	
	/* (non-Javadoc)
	 * @see com.selrimex.mt.swing.ResultCallback#onResult(com.selrimex.mt.swing.Marker)
	 */
	public final void onResult(final Marker result) {
		// Updates run only in preset view and only while the controller is unlocked; otherwise the
		// lists keep their old contents.
		if ( TranslatorController.getInstance ().getMode () != ViewMode.PRESET
			|| !TranslatorController.getInstance().isUnlocked () ) return;
		
		// The lock is adjusted for the update and restored in the finally block, even if a port
		// call throws.
		TranslatorController.getInstance().adjustLock ( false );
		try {
			final TranslatorSelection selection = TranslatorSelection.getInstance ();
			
			Constants.logInfo ( getClass(), "UPDATE Preset Default MIDI Ports Content: preset "+0 );
			inputPorts.setPresetSelection ( selection.getPresetIndex() );
			outputPorts.setPresetSelection ( selection.getPresetIndex() );
			
			// getSection() is only set once this panel is wrapped in an OptionSection, so that
			// wrapping must happen before the first result arrives. When no preset is selected,
			// the whole section is hidden, header included.
			getSection ().setVisible( selection.hasPresetSelection() );
			
		} finally {
			TranslatorController.getInstance().adjustLock ( true );
		}
	}
}
