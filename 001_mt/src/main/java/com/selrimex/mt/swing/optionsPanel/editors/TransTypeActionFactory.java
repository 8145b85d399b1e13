/*
 * Supplies the action editor panel for an action type by overriding
 * EventEditorPanel.createActionEditor. Each call builds a new panel; some panels receive the
 * inherited incoming value and others take no arguments.
 */
package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.optionsPanel.actions.ActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.AppleScriptOptionsPanel;
import com.selrimex.mt.swing.optionsPanel.actions.ExecuteFilePanel;
import com.selrimex.mt.swing.optionsPanel.actions.KeyStrokeAction;
import com.selrimex.mt.swing.optionsPanel.actions.MidiActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.MouseActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.NoneActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.PresetChangePanel;
import com.selrimex.mt.swing.optionsPanel.actions.ScreenActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.SerialPortActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.SpecialActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.TabletActionPanel;
import com.selrimex.mt.swing.optionsPanel.actions.TimerActionPanel2;
import com.selrimex.mt.swing.optionsPanel.actions.UnsupportedActionPanel;

import java.awt.event.ActionListener;

/*
 * Event editor panel that creates the action editor for each action type.
 */
@SuppressWarnings("serial")
public class TransTypeActionFactory extends EventEditorPanel implements
		ActionListener {

	public TransTypeActionFactory() {
		super(false, "");
	}

	@Override
	protected final ActionPanel createActionEditor(TTransType actionType) {
		// A null type gives no editor, and so does any TTransType constant without a case below,
		// because comp keeps its null start value.
		if (actionType == null) {
			return null;
		}

		ActionPanel comp = null;
		switch (actionType) {
		case ttUnknown:

			// ttUnknown still gets a panel, the UnsupportedActionPanel, rather than null.
			comp = new UnsupportedActionPanel(incoming);
			break;

		case ttTimer:

			// The timer, execute-file, disable-preset, mouse, tablet and screen editors are built
			// without incoming.
			comp = new TimerActionPanel2();
			break;

		case ttAppleScript:
			
			comp = new AppleScriptOptionsPanel(incoming);
			break;
		
		case ttExecuteFile:
			
			comp = new ExecuteFilePanel();
			break;

		case ttMidi:
			comp = new MidiActionPanel(incoming);
			break;

		case ttKey:
			comp = new KeyStrokeAction(incoming);
			break;

		case ttSerialPort:

			comp = new SerialPortActionPanel(incoming);
			break;

		case ttPreset:
			comp = new PresetChangePanel(incoming);
			break;

		case ttDisablePreset:
			comp = new SpecialActionPanel();
			break;

		case ttNone:
			comp = new NoneActionPanel(incoming);

			break;

		case ttMouse:
			comp = new MouseActionPanel();
			break;

		case ttTablet:
			comp = new TabletActionPanel();
			break;
		case ttScreen:
			comp = new ScreenActionPanel();
			break;
		}

		// Callers must handle a null return.
		return comp;
	}

}
