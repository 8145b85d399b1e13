/*
 * Lists the project's default MIDI input and output ports, each in a project scoped MidiPortPanel
 * with a filter tied to its own setting key, below a full width explanation label. onUpdate
 * refreshes both lists when a project is selected or the edit panel changes, but only while the
 * project panel is shown and updates are enabled. It suspends updates for the duration of the
 * refresh.
 */
package com.selrimex.mt.swing.optionsPanel.router;

import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.alias2.AliasScope;
import com.selrimex.mt.swing.alias2.MidiPortPanel;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.SectionHost;
import com.selrimex.mt.swing.settings.SettingKey;

import javax.swing.Box;
import javax.swing.BoxLayout;

public final class ProjectMidiPanel extends SectionHost
{	  
	private MidiPortPanel midiInPorts;
	private MidiPortPanel midiOutPorts;
	
	public ProjectMidiPanel()
	{
		SwingUtils.applyUiBackground("Panel.background.darker", this);
		// Stacks the label, spacers and both port lists from top to bottom in the order they are
		// added.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		CollapsibleLabel label = new CollapsibleLabel(true, true, "Default MIDI ports for the entire project. " +
				"You can override these default ports in the " +
				"preset default ports, or in individual translator entries.<br/>" +
				"A port is used when the port is checked in the list. " +
				"Port Aliases are displayed in italics.");
		SwingUtils.setFullWidth(label);
		add(label);

		// Spacing of 5 pixels under the label and 10 pixels between the two lists.
		add(Box.createVerticalStrut(5));
		
		midiInPorts = new MidiPortPanel(true, AliasScope.PROJECT);
		midiInPorts.applyFilter(SettingKey.keyEditWindowProjectSizeMIDIIn);
		add(midiInPorts);
		
		add(Box.createVerticalStrut(10));

		midiOutPorts = new MidiPortPanel(false, AliasScope.PROJECT);
		midiOutPorts.applyFilter(SettingKey.keyEditWindowProjectSizeMIDIOut);
		add(midiOutPorts);

		SwingUtils.applyContainerBackground(this);
	}
	
	@Override
	public final void onUpdate(UpdateEvent k)
	{
		if (EditorStateManager.getInstance().getEditPanelType() == EditPanelType.PROJECT)
		{
			if (k != UpdateEvent.PROJECT_SELECTED && k != UpdateEvent.EDITPANEL_CHANGED)
			{
				return;
			}
			// Skipped when updates are already suspended. Otherwise the finally below would turn
			// them back on while the caller that suspended them is still working.
			if (!EditorStateManager.getInstance().isUpdatesEnabled())
				return;
			// Updates are suspended for the refresh and enabled again in finally, even if a refresh
			// throws.
			EditorStateManager.getInstance().setUpdatesEnabled(false);
			try
			{
				// The input list refreshes before the output list.
				midiInPorts.refresh();
				midiOutPorts.refresh();
			}
			finally
			{
				EditorStateManager.getInstance().setUpdatesEnabled(true);
			}
		}
	}
}
