/*
 * Edits the general properties of the selected preset: its name, and whether Next/Previous Preset
 * switching skips it. One shared instance is created on the first getInstance call. onResult
 * copies the preset's values from MTHighLevel into the field and the check box. The listeners
 * attached in the constructor write user edits back for the selected preset index.
 */
package com.selrimex.mt.swing.optionsPanel.presetoptions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.optionsPanel.SectionContent;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel with General Preset Information content.
 * 
 */
public class GeneralPanel extends SectionContent {
	
	/** The description label. */
	private JLabel				descriptionLabel	= null;
	
	/** The name label. */
	private JLabel				nameLabel			= null;
	
	/** The note label. */
	private JLabel				noteLabel			= null;
	
	/** The name field. */
	private JTextField			nameField			= null;
	
	
	/** The ignore check box. */
	private JCheckBox			ignoreCheckBox		= null;
	
	/** The instance. */
	private static GeneralPanel	instance;
	
	/**
	 * Instantiates a new general panel.
	 */
	private GeneralPanel() {
		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		setBorder( BorderFactory.createEmptyBorder( ) );
		TextAreaLogger.applyUiColor ( "Panel.background.darker", this );
		
		descriptionLabel = new HtmlLabel( "Here you can set general options of this Preset." );
		nameLabel = new HtmlLabel( "Name:" );
		noteLabel = new HtmlLabel( "If you check this, the preset is not considered for the \"Next Preset\" and \"Previous Preset\" outgoing actions."
				+ "This can be handy to have a sort of \"always active\" preset." );
		
		add( Box.createVerticalStrut( 5 ) );
		add( descriptionLabel );
		add( Box.createVerticalStrut( 5 ) );
		add( nameLabel );
		add( getNameField() );
		add( Box.createVerticalStrut( 5 ) );
		add( getIgnoreCheckBox() );
		add( Box.createVerticalStrut( 5 ) );
		add( noteLabel );
		
		// Both listeners hold this panel and read its controls through the package-private
		// getters, which create each control on first use.
		getIgnoreCheckBox().addActionListener( new IgnoreToggleListener(this) );
		getNameField().getDocument().addDocumentListener(new NameChangeListener(this));
	}
	
	/**
	 * Gets the single instance of GeneralPanel.
	 * 
	 * @return single instance of GeneralPanel
	 */
	public static GeneralPanel getInstance() {
		// The panel is created on the first call and reused afterwards, so every caller shares one
		// panel and one set of listeners.
		if( instance == null ) instance = new GeneralPanel();
		return instance;
	}
	
	/* (non-Javadoc)
	 * @see com.selrimex.mt.swing.ResultCallback#onResult(com.selrimex.mt.swing.Marker)
	 */
	public final void onResult( final Marker result ) {
		// Unlike DefaultPortsPanel, this refresh does not check isUnlocked first; it only requires
		// preset view.
		if( TranslatorController.getInstance().getMode() != ViewMode.PRESET ) return;
		
		Constants.logInfo( getClass(), "UPDATE GeneralContent Preset" );
		// The field and check box are written while the lock is adjusted, and NameChangeListener
		// returns early when isUnlocked() is false. The lock is restored in finally even if a
		// native call throws.
		TranslatorController.getInstance().adjustLock( false );
		try {
			final TranslatorSelection selection = TranslatorSelection.getInstance();
			
			if( selection.hasPresetSelection() ) {
				// Element 1 of the returned array is used as the preset name; the assert only runs
				// when assertions are enabled.
				final String[] prop = MTHighLevel.getPreset( selection.getPresetIndex() );
				assert prop.length == 2;
				
				getNameField().setText(prop[1]);
				// Calling setSelected on a JCheckBox fires no ActionEvent, so IgnoreToggleListener
				// does not write this value straight back.
				getIgnoreCheckBox().setSelected( MTHighLevel.IsAlwaysActivePresetSwitchIgnore( selection.getPresetIndex() ) );
				
			}
			
			getSection().setVisible( selection.hasPresetSelection() );
			
			final boolean hasAssignment = TranslatorSelection.getInstance().hasPresetSelection();
			// With no preset selected, both controls are disabled and the name is blanked, so no
			// value left from a former preset stays editable.
			getIgnoreCheckBox().setEnabled( hasAssignment );
			getNameField().setEnabled(hasAssignment);
			if( !hasAssignment) {
				nameField.setText( "" );
			}

		} finally {
			TranslatorController.getInstance().adjustLock( true );
		}
		
	}
	
	/**
	 * Gets the ignore check box.
	 * 
	 * @return the ignoreCheckBox
	 */
	final JCheckBox getIgnoreCheckBox() {
		if( ignoreCheckBox == null ) {
			ignoreCheckBox = new JCheckBox();
			ignoreCheckBox.setText( "Ignore for Next/Previous Preset switching(\"always active\")" );
			ignoreCheckBox.setSelected( false );
			SwingUtils.setNarrowWidth( ignoreCheckBox );
		}
		return ignoreCheckBox;
	}
	
	/**
	 * Gets the name field.
	 * 
	 * @return the name field
	 */
	final JTextField getNameField() {
		if( nameField == null ) {
			nameField = new JTextField();
			SwingUtils.setNarrowWidth( nameField );
		}
		return nameField;
	}
	
}
