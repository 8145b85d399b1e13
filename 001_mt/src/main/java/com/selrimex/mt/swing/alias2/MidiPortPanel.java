/*
 * Builds a Swing panel that lists MIDI input or output aliases in a MidiAliasTable, together with
 * a name field, edit buttons, key bindings and a popup menu. In preset and action scope it also
 * shows two radio buttons that choose between default ports and specific ports. User input reaches
 * it through actionPerformed, the table's selection and model listeners, double-clicks and the
 * separate Action classes, all of which call back into createAlias, editAlias, deleteAlias and the
 * toggle methods. updateEnabledState, updateButtonStates and updateAliasNameField rebuild the
 * controls from the table model and the radio state, and each does nothing until construction has
 * finished. Owners switch what is shown through onPresetChanged, onActionChanged and
 * resetToDefault, and are told about radio changes through PortSelectionListener.
 */
package com.selrimex.mt.swing.alias2;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.actions.PopupMenuListener2;
import com.selrimex.mt.swing.actions.RowSelectionListener;
import com.selrimex.mt.swing.alias.AliasDialog;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.ResizeGrip;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Panel for selecting and editing MIDI port aliases.
 */
public final class MidiPortPanel extends JPanel
		implements RowSelectionListener,
		           ActionListener,
		           MouseListener,
		           ListSelectionListener,
		           TableModelListener
{
	/**
	 * Fixed at construction. It picks input or output aliases for the table, for the name lookup
	 * and for the stored-mode queries, and only when true does the popup get the ActiveSensing and
	 * Timing items.
	 */
	private              boolean input;
	
	
	//===== UI Fields =====
	volatile  boolean          pendingUpdate = false;
	
	/**
	 * Stays false until the end of the constructor, so listener callbacks fired while components
	 * and fields are still being created return early instead of touching null fields.
	 */
	private    volatile boolean           initialized             = false;
	           /**
	            * Row from the most recent onRowSelected call, -1 before any such call. The Action
	            * classes use it when fired from a popup menu item, instead of the table's live
	            * selection.
	            */
	           int                        selectedRow             = -1;

	private              JButton            createAliasButton;
	private              JButton            editButton;
	private              JButton            deleteButton;
	           /**
	            * Package-visible so the Action classes can read the table's selection and reach
	            * its model.
	            */
	           MidiAliasTable     aliasTable;
	private              JTextField         aliasNameField;
	private              JScrollPane        tableScroll;
	/**
	 * Aliases saved from the model when the user switches to default ports and put back into the
	 * model when switching to specific ports again. It is null when nothing is saved, and preset
	 * or action changes discard it.
	 */
	private              List               pendingAliases;

	/**
	 * Both radio buttons stay null in PROJECT scope, where no default/specific choice is offered.
	 * The visibility checks treat null like a selected specific-ports button, so the table is then
	 * always shown.
	 */
	private              JRadioButton       defaultPortsButton;
	private              JRadioButton       specificPortsButton;

	private              JPanel             tablePanel;
	private              JPanel             fieldPanel;
	/**
	 * Resize grip placed under the table's scroll pane; applyFilter hands it the preference key.
	 */
	private              ResizeGrip         tableCorner;

	
	//===== Actions =====
	private AbstractAction      deleteAction;
	private AbstractAction      editAction;
	private AbstractAction      createAliasAction;
	/**
	 * Its label depends on the scope. It is bound to Space and to the popup's first checkbox item,
	 * and its check mark is set in onRowSelected.
	 */
	private AbstractAction      useAsDefaultAction;
	private AbstractAction      activeSensingAction;
	private AbstractAction      timingAction;

    
	//===== Popup =====
	private JMenuItem serialNumberItem;
	private JPopupMenu contextMenu;

	
	//===== Listeners =====
	private List portListeners = null;

	//===== Constructor =====
	
	/**
	 * Create the panel.
	 *
	 *  @param input boolean. whether to create a input or output panel.
	 *  @param scope the scope whose ports are shown.
	 */
	public MidiPortPanel( final boolean input, final AliasScope scope )
	{
		this.input = input;

		//==== Colors ====
		Color tableBackground = UIManager.getColor("Panel.background.darker");
		// Header colour shared by the title strip, the name field strip and the scroll pane's
		// upper-right corner.
		Color headerBackground = UIManager.getColor("TableHeader.background");

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(tableBackground);

		//==== Border ====
        if (BomeTheme.useBorders)
        {
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(BomeTheme.black), BorderFactory.createEmptyBorder(2,2,2,2)));
        }

        //==== Title ====
		JLabel titleLabel = new JLabel();
		// Action scope uses a generic prompt, because there the panel picks ports for an action
		// rather than naming a direction.
		if (scope!=AliasScope.ACTION)
		{
			titleLabel.setText((input) ? "<html><b>MIDI INPUT</b></html>" : "<html><b>MIDI OUTPUT</b></html>");
		}
		else
		{
			titleLabel.setText("<html><b>Select MIDI ports</b></html>");
		}
		titleLabel.setAlignmentY(Component.TOP_ALIGNMENT);
        SwingUtils.fixHeightToPreferred((Component)titleLabel);
		
		JPanel titlePanel = new JPanel(new VerticalVariableLayout());
		titlePanel.setBackground(headerBackground);
		titlePanel.add(titleLabel);
		add(titlePanel);
		//==== Preset/Action ====
		if (scope!=AliasScope.PROJECT)
		{
			// Only PRESET and ACTION scopes reach this block. The default-ports label names the
			// level whose defaults apply: the project for a preset, and the project or preset for
			// an action.
			add(Box.createVerticalStrut(5));

			final AliasScope f_scope = scope;
	        final MidiPortPanel  f_this = this;

	        ButtonGroup presetActionGroup = new ButtonGroup();
			this.defaultPortsButton = createRadioButton( (f_scope==AliasScope.PRESET) ? "Project Default Ports" : "Project/Preset Default Ports", presetActionGroup);
			this.specificPortsButton = createRadioButton( "Specific Ports...", presetActionGroup);
			
			JPanel presetActionPanel = new JPanel();
			presetActionPanel.setLayout(new BoxLayout(presetActionPanel, BoxLayout.Y_AXIS));

			JPanel defaultPortsPanel = new JPanel();
			defaultPortsPanel.setLayout(new BoxLayout(defaultPortsPanel, BoxLayout.X_AXIS));
			defaultPortsPanel.setBackground(f_this.getBackground());
			defaultPortsPanel.add(defaultPortsButton); defaultPortsPanel.add(Box.createHorizontalGlue());
			presetActionPanel.add(defaultPortsPanel);

			JPanel specificPortsPanel = new JPanel();
			specificPortsPanel.setBackground(f_this.getBackground());
			specificPortsPanel.setLayout(new BoxLayout(specificPortsPanel, BoxLayout.X_AXIS));

			specificPortsPanel.add(specificPortsButton); specificPortsPanel.add(Box.createHorizontalGlue());

			presetActionPanel.add(specificPortsPanel);

			presetActionPanel.setBackground(f_this.getBackground());

			add(presetActionPanel);

			add(Box.createVerticalStrut(5));
		}
		
		//==== Alias Name Str ====
		aliasNameField = new JTextField("(empty)");
		aliasNameField.setAlignmentY(Component.TOP_ALIGNMENT);
        SwingUtils.fixHeightToPreferred((Component) aliasNameField);

		// Pressing Enter in the field runs actionPerformed, which parses the typed comma-separated
		// alias list.
		aliasNameField.addActionListener(this);
		
		fieldPanel = new JPanel(new VerticalVariableLayout());
		fieldPanel.setBorder(BorderFactory.createMatteBorder(0,0,1,0, UIManager.getColor("Table.gridColor")));
		fieldPanel.setBackground(headerBackground);
		fieldPanel.add(aliasNameField);
		add(fieldPanel);
		
		//==== Table ====
		aliasTable = new MidiAliasTable(input, scope);
		// Selection, model and mouse callbacks all come back to this panel; each checks
		// initialized or works only on live input.
		aliasTable.getSelectionModel().addListSelectionListener(this);
		aliasTable.getTableModel().addTableModelListener(this);
		aliasTable.addMouseListener(this);
		
		tablePanel = new JPanel();
		tablePanel.setBorder(BorderFactory.createEmptyBorder());
		tablePanel.setBackground(tableBackground);
	    tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));

		tableScroll = new JScrollPane(aliasTable);
		tableScroll.setBorder(BorderFactory.createEmptyBorder());
		tableScroll.getVerticalScrollBar().setUnitIncrement(20);
		tableScroll.getVerticalScrollBar().setBlockIncrement(20);
		tableScroll.scrollRectToVisible(new Rectangle(0,0,0,0));
		
		JPanel headerRightCorner = new JPanel();
		headerRightCorner.setBackground(headerBackground);
		tableScroll.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, headerRightCorner);
		
		tableScroll.setPreferredSize( new Dimension(50, 100 ) );
		tableScroll.setMinimumSize( new Dimension(20, 20 ) );
		tableScroll.getViewport().setBackground(aliasTable.getBackground());
		
		tablePanel.add(tableScroll);
		int gripMenuIndex5or6 = 5;
        if ( scope == AliasScope.ACTION ) gripMenuIndex5or6 = 6;
		tableCorner = new ResizeGrip(tableScroll, GripPosition.UNDER_ASSOCIATE, gripMenuIndex5or6);
		tablePanel.add(tableCorner);
		
		//==== Buttons ====
		createAliasButton = new JButton("Create Alias");
		createAliasButton.addActionListener(this);
		
		editButton = new JButton("Edit");
		editButton.addActionListener(this);
		
		deleteButton = new JButton("Delete");
		deleteButton.addActionListener(this);

		JPanel editPanel = new JPanel();
		editPanel.setLayout(new BoxLayout(editPanel, BoxLayout.X_AXIS));
		editPanel.add(editButton);
		editPanel.add(Box.createHorizontalStrut(5));
		editPanel.add(deleteButton);
		editPanel.add(Box.createHorizontalGlue());
		editPanel.add(createAliasButton);
		editPanel.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));
		editPanel.setBackground(tableBackground);
		tablePanel.add(editPanel);
		
		add(tablePanel);
		
		//==== KeyStrokes ====
	    InputMap inputMap = aliasTable.getInputMap(MidiAliasTable.WHEN_FOCUSED);
	    // The bindings use the table's WHEN_FOCUSED map, so the keys act only while the table has
	    // focus. The event source is then the table rather than a JMenuItem, so the actions read
	    // the table's selection.
	    ActionMap actionMap = aliasTable.getActionMap();
	    
	    deleteAction = new DeleteAliasAction(this, "Delete");
	    editAction = new EditAliasAction(this, "Edit Alias...");
	    createAliasAction = new CreateAliasAction(this, "Create Alias...");
	    String useAsDefaultLabel;
	    switch(scope)
	    {
	    	case PROJECT: useAsDefaultLabel = "Use as Project Default"; break;
	    	case PRESET:  useAsDefaultLabel = "Use as Preset Default"; break;
	    	case ACTION:  useAsDefaultLabel = "Use in this Action"; break;
	    	default:      useAsDefaultLabel = "Use this Port"; break;
	    }
	    useAsDefaultAction = new UseAsDefaultAction(this, useAsDefaultLabel);
	    activeSensingAction = new ActiveSensingAction(this, "Allow ActiveSensing Messages");
	    timingAction = new TimingMessagesAction(this, "Allow Timing Messages");
	    
	    // delete
	    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),    "Delete");
	    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),"Delete");
	    actionMap.put("Delete", deleteAction);
	    
	    // space check
	    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),     "Check");
	    actionMap.put("Check", useAsDefaultAction);
	    
	    // F2 edit
	    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),        "edit");
	    actionMap.put("edit", editAction);
	    
	    // N create new
	    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, 0),         "CreateNew");
	    actionMap.put("CreateNew", createAliasAction);
		    
	    
		//==== Popup menu ====
		contextMenu = new JPopupMenu();
		// Checkbox items bound to an action take their check state from that action's
		// SELECTED_KEY, which onRowSelected sets for the row under the popup.
		contextMenu.add(new JCheckBoxMenuItem(useAsDefaultAction));
		contextMenu.add(createAliasAction);
		contextMenu.add(editAction);
		contextMenu.add(deleteAction);
		if (input)
		{
			contextMenu.add(new JCheckBoxMenuItem(activeSensingAction));
			contextMenu.add(new JCheckBoxMenuItem(timingAction));
		}
		
		serialNumberItem = new JMenuItem();
		// Has no action of its own; onRowSelected fills in its text or hides it, depending on
		// whether the alias reports a serial number.
		contextMenu.add(serialNumberItem);
		
	    PopupMenuListener2.install(contextMenu, this, aliasTable);
	    PopupMenuListener2.install(contextMenu, this, tableScroll);
	    
	    // initialized must be set before this call, because updateEnabledState returns at once
	    // while it is false. The call applies the current enabled and radio state to the newly
	    // built components.
	    initialized = true;
	    updateEnabledState(); // if we are disabled set colors or otherwise change UI behaviour:
	}
	
	/**
	 * The panel listens to each radio button, so choosing one runs the default-ports or
	 * specific-ports branch of actionPerformed.
	 */
	private JRadioButton createRadioButton( final String label, final ButtonGroup group )
	{
		JRadioButton button = new JRadioButton(label);
		button.setBorder(BorderFactory.createEmptyBorder());
		group.add(button);
		button.addActionListener(this);
		
		return button;
	}
	
	public final void applyFilter( final SettingKey key )
	{
		this.tableCorner.setPreferenceKey(key);
	}

	
	public final void refresh()
	{
		// Reloads the model first, so the button states and the name field are rebuilt from fresh
		// data.
		aliasTable.getTableModel().reload();
		updateButtonStates();
		updateAliasNameField();
	}

	@Override
	public final Dimension getPreferredSize()
	{
		// Keeps the preferred height but reports the minimum width, so the panel never asks a
		// layout for more width than its minimum.
		Dimension size = super.getPreferredSize();
		size.width = getMinimumSize().width;
		return size;
	}

	@Override
	public final void actionPerformed( final ActionEvent e )
	{
		// Buttons always act on the table's live selection; -1 means no row.
		if ( e.getSource() == createAliasButton )
		{
			createAlias(aliasTable.getSelectedRow());
		}
		else if ( e.getSource() == editButton )
		{
			editAlias(aliasTable.getSelectedRow());
		}
		else if ( e.getSource() == deleteButton )
		{
			deleteAlias(aliasTable.getSelectedRow());
		}
		else if ( e.getSource() == defaultPortsButton )
		{
			// Saves the current checks only when nothing is saved yet, so the list saved by the
			// first click survives a repeated default-ports click made after removeAliases.
			if ( pendingAliases == null ) pendingAliases = aliasTable.getTableModel().getDefaultAliases();
			aliasTable.getTableModel().removeAliases();
			updateEnabledState();
			updateButtonStates();
			updateAliasNameField();

			// fire event:
			if ( this.portListeners != null )
			{
				// Walks from the last listener added to the first and re-checks the size on each
				// step, so the loop stays in bounds if the list shrinks during a callback.
				for ( int i = portListeners.size()-1; i>=0; i-- )
				{
					if ( i < portListeners.size() ) { ((PortSelectionListener)portListeners.get(i)).onDefaultPortsSelected(); }
				}
			}
		}
		else if ( e.getSource() == aliasNameField )
        {
			final MidiPortPanel f_this = this;
            final String text = aliasNameField.getText();

            // and parse... we got a more complicated task here for parsing:
            // first, de-quote punctuation:
            StringBuffer buffer = new StringBuffer(40);
            // Splits the text at commas outside double quotes. Quote characters toggle inString
            // and are never kept, so a quoted name may contain commas. Example: a, "b,c" gives the
            // lookups a and b,c, each trimmed. The final character also ends the last name, so no
            // trailing comma is needed.
            boolean inString = false;
            List aliases = new ArrayList();
            String errors = "";
            MIDI.Alias alias;
            for ( int i = 0; i < text.length(); i++ )
            {
                char c = text.charAt(i);
                if ( c == '"' )
                {
                    inString = !inString;
                }
                // A final character inside open quotes does not end a name; the unterminated-quote
                // check below then rejects the whole input.
                if ( (c == ',' || i==text.length()-1) && !inString )
                {
                    // The last character ends the final name; a trailing comma or quote itself is
                    // not appended.
                    if (c!=',' && c!='"') buffer.append(c);
                    // found closed substring. check it out, reset. ignore comma if we are in a string:
                    alias = MIDI.getAliasByName(buffer.toString().trim(), f_this.input, true);
                    // Each unknown name adds its own line to errors. After the loop, any error
                    // discards the whole list, so nothing is applied partially.
                    if (alias==null) { errors += "Illegal alias name: '"+buffer.toString()+"'\n"; }
                    else
                    {
                        aliases.add(alias);
                    }
                    buffer.setLength(0);
                }
                else if ( c != '"' ) buffer.append(c);
            }

            // Bad names are reported before unterminated quotes, so a single edit produces at most
            // one error report.
            if ( errors.length()>0 ) { MidiTranslator.reportError("in MIDI port list: "+errors); aliases=null; }
            else if ( inString /* error case, unterminated quotes */ )
            {
                MidiTranslator.reportError("unterminated quotes in port list");
                aliases = null;
            }
            else
            {
                final List clickerAliases = aliases;
                if ( clickerAliases != null )
                {
                    // pendingUpdate is set before scheduling, so updateAliasNameField leaves the
                    // typed text alone until AliasUpdateTask has applied the list and cleared the
                    // flag. Empty text gives an empty list, which is still applied.
                    f_this.pendingUpdate = true;
                    SwingUtils.runLater(new AliasUpdateTask(f_this, clickerAliases), 20);
                }
            }
        }

		// Enables the table before restoring pendingAliases, so the specific-ports view comes back
		// with the checks saved when default ports were chosen; the listeners are then told.
		if ( e.getSource() == specificPortsButton )
		{
			updateEnabledState();
			applyPendingAliases();
			updateButtonStates();
			updateAliasNameField();
			
			// fire event:
			if ( this.portListeners != null )
			{
				for ( int i = portListeners.size()-1; i>=0; i-- )
				{
					if ( i < portListeners.size() ) { ((PortSelectionListener)portListeners.get(i)).onSpecificPortsSelected(); }
				}
			}
		}
	}

	public final void updateEnabledState()
	{
		if ( !initialized ) return;
		
		boolean enabled = isEnabled();
		// The table is treated as visible when no radio buttons exist (PROJECT scope) or when
		// specific ports are chosen.
		boolean visible = ( specificPortsButton == null || specificPortsButton.isSelected() );

		aliasNameField.setEnabled( enabled && visible );
		aliasTable.setEnabled( enabled && visible );
		// In default-ports mode the table and name field are hidden entirely, while the radio
		// buttons follow only the panel's enabled state. Edit and Delete are left to
		// updateButtonStates, since they depend on the selected alias.
		tablePanel.setVisible(visible);
		fieldPanel.setVisible(visible);
		
		tableScroll.setEnabled( enabled && visible );
		tableScroll.getHorizontalScrollBar().setEnabled(enabled && visible);
		tableScroll.getVerticalScrollBar().setEnabled(enabled && visible);
		if ( specificPortsButton!=null ) specificPortsButton.setEnabled(enabled);
		if ( defaultPortsButton!=null ) defaultPortsButton.setEnabled(enabled);
		createAliasButton.setEnabled( enabled && visible );
	}

	//========================================
	//===== Functions =====
	//========================================
	final void editAlias( final int selectedRow )
	{
		// edit the selected alias
		MIDI.Alias alias = aliasTable.aliasAt(selectedRow);
		// hands off autogenerated:
		if ( alias == null || alias.isDeviceAlias() || alias.isAutoAlias() ) return;

		// And do it:
		if ( AliasDialog.editAlias(alias) )
		{
			// Rows with no alias, and device or auto aliases, return before any dialog opens. The
			// row and the buttons are refreshed only when the dialog returns true.
			aliasTable.getTableModel().refreshRow(selectedRow);
			updateButtonStates();
		}
	}

	/**
	 * A row without an alias does nothing, and the delete happens only after a confirmation. After
	 * a successful delete, the same row index is selected again.
	 */
	final void deleteAlias( int selectedRow )
	{
		MIDI.Alias alias = aliasTable.aliasAt(selectedRow);

		if ( alias != null && MessageDialogs.confirmYesNo("Do you really want to delete this MIDI alias?") )
		{
			if ( alias.delete() )
			{
				aliasTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
			}
		}
	}

	/**
	 * The alias at the selected row, or null when no row is selected, is passed to the dialog as
	 * the position. On success the calling thread sleeps 50 ms before the new alias is selected
	 * and the buttons are updated.
	 */
	final void createAlias( final int selectedRow )
	{
		MIDI.Alias position = aliasTable.aliasAt(selectedRow);
		MIDI.Alias newAlias = AliasDialog.createAlias(input, "", position);

		if ( newAlias != null )
		{
		    // give the refresh a chance to complete
            try { Thread.sleep(50); } catch( Exception ignore ) {}

            // select the new alias
			aliasTable.selectAlias(newAlias);
			updateButtonStates();
		}
	}
	
	protected final void toggleTimingMessages(int selectedRow)
	{
		// A row with no alias is ignored. Otherwise the flag stored on the alias is flipped, and
		// the popup's check mark reflects it on the next onRowSelected.
		MIDI.Alias alias = aliasTable.aliasAt(selectedRow);
		
		if (alias!=null)
		{
			alias.setTimingMessageAllowed(!alias.isTimingMessageAllowed());
		}
	}
	
	protected final void toggleActiveSensing(int selectedRow)
	{
		MIDI.Alias alias = aliasTable.aliasAt(selectedRow);
		
		if (alias!=null)
		{
			alias.setActiveSensingAllowed(!alias.isActiveSensingAllowed());
		}
	}
	
	public final MidiAliasTable getAliasTable() { return aliasTable; }
	
	@Override
	public final void valueChanged( final ListSelectionEvent event )
	{
		// Selection changes only affect Edit and Delete, so only the button states are recomputed.
		if ( initialized )
		{
			updateButtonStates();
		}
	}
	
	@Override
	public final void tableChanged( final TableModelEvent event )
	{
		if ( !initialized ) return;
		
		int col = event.getColumn();
		// -1 is TableModelEvent.ALL_COLUMNS. Column 0 holds the checkboxes whose checked aliases
		// the name field lists, while other columns affect the button rules.
		if ( col == -1 || col == 0 ) // Input/Checkbox, might make selected port junky!
		{
			updateAliasNameField();
		}
		if ( col == -1 || col > 0 )
		{
			// update button-states
			updateButtonStates();
		}

		updateEnabledState();
	}

	/**
	 * Updates the represented alias-name in the text-field. Does not select the text-field in any way.
	 */
	private void updateAliasNameField()
	{
		// While a typed list waits in AliasUpdateTask the field is left untouched. A disabled
		// panel shows empty text instead of the model's alias list.
		if (pendingUpdate || !initialized) { return; }
		String aliasString = "";
		if (isEnabled()) { aliasString = aliasTable.getTableModel().getAliasesString().trim(); }

		SwingUtils.setTextKeepCaret(aliasNameField, aliasString);
	}
	/**
	 * Updates the enabled state of the edit and delete buttons.
	 */
	final void updateButtonStates()
	{
		if (!initialized) return;
		boolean enabled = isEnabled();

		boolean visible = ( specificPortsButton == null || specificPortsButton.isSelected() );
		
		if (editButton==null || aliasTable==null || deleteButton==null)
		{
			Constants.logDebug(this.getClass(), "##### jButtonEdit is null!");
		}

		if (aliasTable!=null)
		{
			// Edit needs an alias that is neither a device alias nor an auto alias. Delete also
			// excludes auto aliases, but allows a device alias once it is unplugged or pending
			// unplug. onRowSelected applies the same rules to the popup actions.
			MIDI.Alias alias = aliasTable.aliasAt(aliasTable.getSelectedRow());
			if (editButton!=null) editButton.setEnabled(enabled && visible && alias!=null && !alias.isDeviceAlias() && !alias.isAutoAlias() );
			if (deleteButton!=null) deleteButton.setEnabled(enabled && visible && alias!=null && !alias.isAutoAlias() && (!alias.isDeviceAlias() || alias.isPendingUnplugged() || alias.isUnplugged() ));
		}
	}

	/**
	 * Update preset MidiDevice selection
	 * 
	 * @param presetNr the preset to update to
	 */
	public final void onPresetChanged( final int presetNr, final boolean isTool )
	{
		// Nothing changes unless selectPreset reports a switch. A negative preset number disables
		// the panel and leaves the radio buttons as they are; otherwise the radios show whether
		// that preset stores specific ports. Saved pendingAliases belong to the old preset and are
		// dropped.
		if ( aliasTable.getTableModel().selectPreset(presetNr, isTool) )
		{
			updateButtonStates();
			pendingAliases = null;

			if ( presetNr >= 0 )
			{
				boolean specific = MIDI.presetHasSpecificPorts(input, presetNr);
				specificPortsButton.setSelected(specific);
				defaultPortsButton.setSelected(!specific);
			}
			
			setEnabled( presetNr >= 0 );
			updateEnabledState();
		}
	}
	
	/**
	 * Update action MidiDevice selection
	 * 
	 * @param presetNr the preset of the action
	 * @param actionNr the action to update to
	 */
	public final void onActionChanged( final int presetNr, final int actionNr )
	{
		// Follows the same flow as onPresetChanged, for an action. Here the radio buttons are
		// always set from the stored-mode query, and the panel is enabled only when both numbers
		// are non-negative.
		if ( aliasTable.getTableModel().selectAction(presetNr, actionNr, 0) )
		{
			updateButtonStates();
			// Drops saved checks so they cannot be restored into a different action.
			pendingAliases = null;
			
			boolean specific = MIDI.actionHasSpecificPorts(input, presetNr, actionNr, 0);
			specificPortsButton.setSelected(specific);
			defaultPortsButton.setSelected(!specific);
			
			setEnabled( presetNr >= 0 && actionNr >= 0 );
			updateEnabledState();
		}
	}
	
	public final void resetToDefault()
	{
		// ACTION and PRESET scopes clear the model's selection with -1 and show default ports.
		// PROJECT scope skips both branches and only recomputes the controls.
		if ( aliasTable.getScope()==AliasScope.ACTION )
		{
			aliasTable.getTableModel().selectAction(-1, -1, -1);
			specificPortsButton.setSelected(false);
			defaultPortsButton.setSelected(true);
		}
		else if ( aliasTable.getScope()==AliasScope.PRESET )
		{
			aliasTable.getTableModel().selectPreset(-1, false);
			specificPortsButton.setSelected(false);
			defaultPortsButton.setSelected(true);
		}

		updateButtonStates();
		updateEnabledState();
	}
	
	@Override
	public final void setEnabled(final boolean isEnabled)
	{
		// Returning early on an unchanged state avoids three redundant refreshes.
		if ( isEnabled == isEnabled() ) return;
		super.setEnabled(isEnabled);
		updateEnabledState();
		updateButtonStates();
		updateAliasNameField();
	}
	
	private void applyPendingAliases()
	{
		if ( pendingAliases != null )
		{
			// Re-checks each saved alias through setDefaultFor(alias, true), then clears the list
			// so the restore happens only once.
			for ( Iterator itAliases = pendingAliases.iterator(); itAliases.hasNext(); )
			{
				MIDI.Alias alias = (MIDI.Alias)itAliases.next();
				aliasTable.getTableModel().setDefaultFor(alias, true);
			}
			
			pendingAliases = null;
			updateAliasNameField();
		}
	}
	
	
	//========================================
	//===== Events =====
	//========================================
	
	public synchronized final void addPortListener(final PortSelectionListener l)
	{
		// The list is created on first use, and adding the same listener twice has no effect.
		// Listeners are notified newest first.
		if ( this.portListeners == null ) this.portListeners = new ArrayList();
		if ( !this.portListeners.contains(l) ) this.portListeners.add(l);
	}
	//========================================
	//===== RowSelectionListener =====
	//========================================
	/**
	 * Selects the given row and updates the context menu actions for it.
	 */
	@Override
	public final void onRowSelected( final int selectedRow )
	{
		// update selection
		ListSelectionModel selection = aliasTable.getSelectionModel();
		// An existing selection that already includes the row is kept as it is.
		if (!selection.isSelectedIndex(selectedRow)) selection.setSelectionInterval(selectedRow, selectedRow);
		this.selectedRow = selectedRow;
		
		// check state
		boolean enabled = isEnabled();
		boolean visible = ( specificPortsButton == null || specificPortsButton.isSelected() );
		
		createAliasAction.setEnabled( enabled && visible );
		MIDI.Alias alias = aliasTable.aliasAt(selectedRow);
		editAction.setEnabled(enabled && visible && alias!=null && !alias.isDeviceAlias() && !alias.isAutoAlias() );
		deleteAction.setEnabled(enabled && visible && alias!=null && !alias.isAutoAlias() && (!alias.isDeviceAlias() || alias.isPendingUnplugged() || alias.isUnplugged()) );
		useAsDefaultAction.setEnabled(enabled && visible && alias!=null);
		// The check mark mirrors the Boolean in column 0; a negative row shows as unchecked.
		useAsDefaultAction.putValue(Action.SELECTED_KEY, (selectedRow>=0) ? Boolean.TRUE.equals(aliasTable.getValueAt(selectedRow, 0)) : false);
		// The ActiveSensing and Timing items are enabled only for a device alias or an alias with
		// a non-empty getDevName(); for any other row they show unchecked.
		boolean hasDevName0nz = (alias!=null) && (alias.isDeviceAlias() || !alias.getDevName().isEmpty());
		activeSensingAction.setEnabled(hasDevName0nz);
		activeSensingAction.putValue(Action.SELECTED_KEY, (hasDevName0nz && alias.isActiveSensingAllowed()) );
		timingAction.setEnabled(hasDevName0nz);
		timingAction.putValue(Action.SELECTED_KEY, (hasDevName0nz && alias.isTimingMessageAllowed()) );
		
		// check serial number:
		String serial = (alias!=null) ? alias.getSerialNumber() : "";
		// A row with no alias, or an empty serial number, hides the item, so stale text from an
		// earlier row is never shown.
		if (serial.length()>0)
		{
			this.serialNumberItem.setText("Serial#: "+serial);
			this.serialNumberItem.setVisible(true);
		}
		else
		{
			this.serialNumberItem.setVisible(false);
		}
	}
	
	//========================================
	//===== MouseListener =====
	//========================================
	@Override
	public final void mouseClicked( final MouseEvent e )
	{
		if (e.getClickCount()==2)
		{
			final Point click = e.getPoint();
			int column = aliasTable.columnAtPoint(click);
			int row = aliasTable.rowAtPoint(click);
			// Column 0 is left out, so double-clicking a checkbox does not open the editor;
			// editAlias still turns away device and auto aliases.
			if ( (column > 0) // Any column, but enabler
			     && (row>=0) )  // and the clicked table on 2nd click-bump.
			{
				this.editAlias(row);
			}
		}
	}

	@Override
	public final void mousePressed(MouseEvent e) { }
	
	@Override
	public final void mouseReleased(MouseEvent e){}
	
	@Override
	public final void mouseEntered(MouseEvent e){}
	
	@Override
	public final void mouseExited(MouseEvent e){}
}
