/*
 * A dialog that shows a scrolling text log of events from the application's EventDispatcher:
 * variable value changes, incoming and outgoing control events, rule events, MIDI in and MIDI out.
 * Logging is on while loggerStarted is set. While it is set, updateListeners registers this window
 * only for the event kinds whose check boxes are ticked, and toggling any box runs it again. Each
 * event callback formats one line, optionally led by a numeric prefix, and appends it through a
 * TextAreaLogger. A popup menu and a double click parse the line under the mouse back into a
 * group, index and section so that translator can be selected. Window bounds and check box states
 * are saved to and restored from SettingsManager.
 */
package com.selrimex.mt.swing.alias.dialogs;

import com.selrimex.mt.device.DeviceRegistry;
import com.selrimex.mt.jni.GUIEvents;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.alias.MessageType;
import com.selrimex.mt.swing.alias.TextAreaLogger;
import com.selrimex.mt.swing.listeners.ControlEventListener;
import com.selrimex.mt.swing.listeners.ControlStateListener;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.ExtendedControlListener;
import com.selrimex.mt.swing.listeners.MidiListener;
import com.selrimex.mt.swing.listeners.StringEventListener;
import com.selrimex.mt.swing.listeners.ValueListener;
import com.selrimex.mt.swing.lookAndFeel.LineHighlightTextArea;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public final class LogWindow extends BaseDialog implements
                                                   ValueListener,
                                                   ControlEventListener,
                                                   ControlStateListener,
                                                   ExtendedControlListener,
                                                   MidiListener,
                                                   StringEventListener,
                                                   ActionListener,
                                                   ItemListener,
                                                   MouseListener,
                                                   PopupMenuListener
{
   //-------------
   // Member data
   //-------------

   private JTextArea textArea;

   /**
    * Check box item in the popup that toggles the logger's paused state; its check mark is
    * resynced from the logger each time the popup opens.
    */
   private JMenuItem scrollLockItem;
   
   private JButton clearButton;

   private JButton dumpVarsButton;

   /**
    * Appends and clears lines in the text area, and carries the paused, suspended and prefix flags
    * set throughout this class.
    */
   private TextAreaLogger log;

   /**
    * True between startLogging and stopLogger; while it is false, updateListeners removes this
    * window from all six dispatcher listener lists.
    */
   private boolean loggerStarted;

   /**
    * Filter check boxes, built by createExtraPanel; each one gates one listener registration in
    * updateListeners.
    */
   private JCheckBox incomingBox;

   private JCheckBox outgoingBox;

   private JCheckBox rulesBox;

   private JCheckBox midiInBox;

   private JCheckBox midiOutBox;

   /**
    * When selected, timestamps are switched on through GUIEvents and the logger's own prefix is
    * switched off.
    */
   private JCheckBox timestampBox;

   /**
    * Group, index and section parsed by parseReference from the log line under the mouse; -1 means
    * no reference. Read by the Go to Translator action and by double click.
    */
   private int refGroup = -1;

   private int refIndex = -1;

   private int refSection = -1;

   /**
    * Popup item shown only when the line under the mouse names a translator; its text is rewritten
    * each time the popup opens.
    */
   private JMenuItem gotoItem;

   private JScrollPane scrollPane;


   //--------------
   // Construction
   //--------------

   public LogWindow()
   {
      super("Log Window");
      // getTextArea builds the text area lazily, so the logger gets the same instance that
      // createContentComponent later wraps in the scroll pane.
      this.log = new TextAreaLogger(getTextArea(), true);
      // A fixed-width font keeps the padded IN, OUT and RULE keywords and their screen.control
      // numbers in aligned columns.
      this.textArea.setFont(new Font("Courier", Font.PLAIN, 12));
   }


   //--------------------
   // Overridden methods
   //--------------------

   @Override
   protected final void prepare()
   {
      // Has no effect if logging is already on, because startLogging checks loggerStarted.
      startLogging();
   }


   @Override
   protected final void release()
   {
      // Clears loggerStarted, so updateListeners drops every dispatcher registration held by this
      // window.
      stopLogger();
   }


   @Override
   protected final JComponent createContentComponent()
   {
      // Created only once, so repeated calls return the same scroll pane around the shared text
      // area.
      if (this.scrollPane == null)
      {
         this.scrollPane = new JScrollPane(getTextArea());
      }
      return this.scrollPane;
   }


   @Override
   protected final void restoreBounds()
   {
      restoreWindowState(SettingKey.keyLogWindowLeft,
                         SettingKey.keyLogWindowTop,
                         SettingKey.keyLogWindowWidth,
                         SettingKey.keyLogWindowHeight,
                         SettingKey.keyLogWindowDialog);
      // Called so that the check boxes built by createExtraPanel exist before they are set below.
      getExtraPanel();
      // Each setSelected that changes a box fires itemStateChanged, which runs updateListeners
      // again with the boxes restored so far.
      this.incomingBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyLogWindowLogIn));
      this.outgoingBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyLogWindowLogOut));
      this.rulesBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyLogWindowLogRules));
      this.midiInBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyLogWindowLogMidiIn));
      this.midiOutBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyLogWindowLogMidiOut));
      this.timestampBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyLogWindowTimestamps));
   }


   @Override
   protected final void saveBounds()
   {
      saveWindowState(SettingKey.keyLogWindowLeft,
                      SettingKey.keyLogWindowTop,
                      SettingKey.keyLogWindowWidth,
                      SettingKey.keyLogWindowHeight,
                      SettingKey.keyLogWindowDialog);
      // The started flag is saved with the bounds; restoreBounds restores only the check boxes and
      // not this flag.
      SettingsManager.getInstance().putBoolean(SettingKey.keyLogWindowLoggerStarted, this.loggerStarted);
      // The check boxes exist only once the extra panel has been built, so before that they are
      // not saved.
      if (this.incomingBox != null)
      {
         SettingsManager.getInstance().putBoolean(SettingKey.keyLogWindowLogIn, this.incomingBox.isSelected());
         SettingsManager.getInstance().putBoolean(SettingKey.keyLogWindowLogOut, this.outgoingBox.isSelected());
         SettingsManager.getInstance().putBoolean(SettingKey.keyLogWindowLogRules, this.rulesBox.isSelected());
         SettingsManager.getInstance().putBoolean(SettingKey.keyLogWindowLogMidiIn, this.midiInBox.isSelected());
         SettingsManager.getInstance().putBoolean(SettingKey.keyLogWindowLogMidiOut, this.midiOutBox.isSelected());
         SettingsManager.getInstance().putBoolean(SettingKey.keyLogWindowTimestamps, this.timestampBox.isSelected());
      }
   }


   //---------------------
   // Local implementation
   //---------------------


   private void updateListeners()
   {
      // Makes sure the check boxes exist, because each condition below reads one of them.
      getExtraPanel();
      // Value changes are logged whenever logging is on, whatever the check boxes say.
      if (this.loggerStarted)
      {
         EventDispatcher.getInstance().addValueListener(this);
      }
      else
      {
         EventDispatcher.getInstance().removeValueListener(this);
      }
      // Each event kind is added only while logging is on and its box is ticked, and is removed
      // otherwise; running this after every change keeps the registrations in step with the UI.
      if (this.loggerStarted && this.incomingBox.isSelected())
      {
         EventDispatcher.getInstance().addControlEventListener(this);
      }
      else
      {
         EventDispatcher.getInstance().removeControlEventListener(this);
      }
      if (this.loggerStarted && this.outgoingBox.isSelected())
      {
         EventDispatcher.getInstance().addControlStateListener(this);
      }
      else
      {
         EventDispatcher.getInstance().removeControlStateListener(this);
      }
      if (this.loggerStarted && this.rulesBox.isSelected())
      {
         EventDispatcher.getInstance().addExtendedControlListener(this);
      }
      else
      {
         EventDispatcher.getInstance().removeExtendedControlListener(this);
      }
      if (this.loggerStarted && this.midiInBox.isSelected())
      {
         EventDispatcher.getInstance().addMidiListener(this);
      }
      else
      {
         EventDispatcher.getInstance().removeMidiListener(this);
      }
      // The MIDI OUT box maps to the string event listener, whose callback formats bytes sent to
      // an output port.
      if (this.loggerStarted && this.midiOutBox.isSelected())
      {
         EventDispatcher.getInstance().addStringEventListener(this);
      }
      else
      {
         EventDispatcher.getInstance().removeStringEventListener(this);
      }
      // Timestamps and the logger's prefix exclude each other: ticking the box hands timestamps to
      // GUIEvents and disables the prefix.
      this.log.setPrefixEnabled(!this.timestampBox.isSelected());
      GUIEvents.setLogTimeStamps(this.timestampBox.isSelected());
   }


   public final void startLogging()
   {
      // This guard stops a repeated call from showing the info message again or running the
      // registration again.
      if (!this.loggerStarted)
      {
         Constants.logDebug(getClass(), "Starting logger");
         MessageDialogs.getInstance().showMessage(MessageType.logInfo, null);
         this.loggerStarted = true;
         updateListeners();
      }
   }


   /**
    * Unlike startLogging, this has no guard; when logging is already stopped, updateListeners
    * simply removes the registrations again.
    */
   public final void stopLogger()
   {
      Constants.logDebug(getClass(), "Stopping logger");
      this.loggerStarted = false;
      updateListeners();
   }


   public final JTextArea getTextArea()
   {
      // Builds the read-only area and its popup on first use; every access in this class goes
      // through this method, so the area and its menu exist only once.
      if (this.textArea == null)
      {
         // Create text area and change default KeyStrokes
         this.textArea = new LineHighlightTextArea();
         this.textArea.setEditable(false);
         // Passing null makes the area inherit the default traversal keys, so Tab and Shift+Tab
         // move focus out of it.
         this.textArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
         this.textArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);

         // Create drop-down menu
         JPopupMenu popup = new JPopupMenu();
         // Kept in a field so the popup listener can hide it or relabel it with the parsed
         // reference.
         this.gotoItem = createMenuItem("Go to Translator", "gotoTranslator");
         popup.add(this.gotoItem);
         popup.add(createMenuItem("Select All", "selectAll"));
         popup.add(createMenuItem("Copy Selection", "copy"));
         popup.add(createMenuItem("Copy All", "copyAll"));
         popup.add(createMenuItem("Clear", "clear"));
         // Its checked state mirrors the logger's paused flag; popupMenuWillBecomeVisible resyncs
         // it.
         this.scrollLockItem = new JCheckBoxMenuItem("Scroll Lock");
         this.scrollLockItem.setActionCommand("scrollLock");
         this.scrollLockItem.addActionListener(this);
         popup.add(this.scrollLockItem);
         // Lets this window parse the line under the mouse just before the menu is shown.
         popup.addPopupMenuListener(this);

         // Assign drop-down menu to the text area
         this.textArea.setComponentPopupMenu(popup);
         // Mouse events suspend the logger between press and release, and they also detect double
         // clicks.
         this.textArea.addMouseListener(this);
      }
      return this.textArea;
   }


   @Override
   protected final JComponent createOptionsPanel()
   {
      // The buttons are aligned at the trailing edge; both report to actionPerformed, which tells
      // them apart by event source.
      JPanel panel = new JPanel();
      FlowLayout flow;
      (flow = new FlowLayout()).setAlignment(FlowLayout.TRAILING);
      panel.setLayout(flow);
      this.clearButton = new JButton("Clear");
      this.clearButton.addActionListener(this);
      panel.add(this.clearButton);
      this.dumpVarsButton = new JButton("Dump Vars");
      this.dumpVarsButton.setToolTipText("Show the values of all global variables which are not 0.");
      this.dumpVarsButton.addActionListener(this);
      panel.add(this.dumpVarsButton);
      panel.add(this.clearButton);
      return panel;
   }


   private JCheckBox createCheckBox(String text, boolean initial, JPanel panel)
   {
      JCheckBox checkBox;
      (checkBox = new JCheckBox(text, initial)).addItemListener(this);
      // Each box takes the panel's background so it blends into the darker strip, and it reports
      // toggles to itemStateChanged.
      checkBox.setBackground(panel.getBackground());
      panel.add(checkBox);
      return checkBox;
   }


   @Override
   protected final JComponent createExtraPanel()
   {
      JPanel panel = new JPanel();
      SwingUtils.applyUiBackground("Panel.background.darker", panel);
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      // These initial states are overwritten by restoreBounds from the stored settings.
      this.incomingBox = createCheckBox("Incoming", true, panel);
      this.rulesBox  = createCheckBox("Rules", false, panel);
      this.outgoingBox = createCheckBox("Outgoing", true, panel);
      this.midiInBox = createCheckBox("MIDI IN", false, panel);
      this.midiOutBox = createCheckBox("MIDI OUT", false, panel);
      this.timestampBox = createCheckBox("Timestamped", false, panel);
      // The small minimum lets layouts shrink the strip well below its preferred size.
      panel.setMinimumSize(new Dimension(30, 1));
      return panel;
   }


   private JMenuItem createMenuItem(String text, String command)
   {
      JMenuItem menuItem;
      (menuItem = new JMenuItem(text)).setActionCommand(command);
      menuItem.addActionListener(this);
      return menuItem;
   }

   //------------------------
   // ValueListener override
   //------------------------


   private static final String formatPrefix(int prefix)
   {
      // For example, prefix 3 gives "3 - "; parseReference strips this form off again.
      return Integer.toString(prefix) + " - ";
   }


   @Override
   public final void valueChanged(String varName, int prefix)
   {
      // A prefix of zero or below is left out, so the line starts with the text itself; the other
      // callbacks follow the same rule.
      if (prefix > 0)
      {
         this.log.appendLine(formatPrefix(prefix) + varName);
      }
      else
      {
         this.log.appendLine(varName);
      }
   }


   //-------------------------------
   // ControlEventListener override
   //-------------------------------

   @Override
   public final void controlEvent(String name, int screen, int control, int prefix)
   {
      // Screen 2, control 6 and name "Fader" give "IN   2.6  Fader"; parseReference relies on this
      // padding and the dot.
      String description = "IN   " + screen + "." + control + "  " + name;
      if (prefix > 0)
      {
         this.log.appendLine(formatPrefix(prefix) + description);
      }
      else
      {
         this.log.appendLine(description);
      }
   }


   //-------------------------------
   // ControlStateListener override
   //-------------------------------

   @Override
   public final void controlState(String name, int screen, int control, int prefix)
   {
      // "OUT" plus two spaces has the same width as the IN keyword; parseReference matches "OUT "
      // and maps it to section 3.
      String description = "OUT  " + screen + "." + control + "  " + name;
      if (prefix > 0)
      {
         this.log.appendLine(formatPrefix(prefix) + description);
      }
      else
      {
         this.log.appendLine(description);
      }
   }


   //----------------------------------
   // ExtendedControlListener override
   //----------------------------------


   @Override
   public final void extendedControlChanged(String name, int screen, int control, int ruleNr, int prefix)
   {
      String description;
      // Rule numbers are shown one-based: ruleNr 0 on control 2.6 gives "RULE 2.6:1 name"; a
      // negative ruleNr leaves the number out.
      if (ruleNr >= 0)
      {
         description = "RULE " + screen + "." + control + ":" + (ruleNr + 1) + " " + name;
      }
      else
      {
         description = "RULE " + screen + "." + control + "  " + name;
      }
      if (prefix > 0)
      {
         this.log.appendLine(formatPrefix(prefix) + description);
      }
      else
      {
         this.log.appendLine(description);
      }
   }


   //-----------------------
   // MidiListener override
   //-----------------------


   @Override
   public final void midiReceived(int port, String bytes, int prefix)
   {
      String[] deviceNames = DeviceRegistry.getInputDeviceNames();
      String deviceName = "unknown";
      // The port indexes the current input device list; a negative or out-of-range port is shown
      // as unknown instead of throwing.
      if (port >= 0 && port < deviceNames.length)
      {
         deviceName = deviceNames[port];
      }
      String description = "MIDI IN [" + deviceName + "]: " + bytes;
      if (prefix > 0)
      {
         this.log.appendLine(formatPrefix(prefix) + description);
      }
      else
      {
         this.log.appendLine(description);
      }
   }


   //------------------------------
   // StringEventListener override
   //------------------------------


   @Override
   public final void stringEventReceived(int port, String bytes, int prefix)
   {
      String[] deviceNames = DeviceRegistry.getOutputDeviceNames();
      String deviceName = "unknown";
      // Same bounds check as for MIDI in, but against the output device list.
      if (port >= 0 && port < deviceNames.length)
      {
         deviceName = deviceNames[port];
      }
      String description = "MIDI OUT [" + deviceName + "]: " + bytes;
      if (prefix > 0)
      {
         this.log.appendLine(formatPrefix(prefix) + description);
      }
      else
      {
         this.log.appendLine(description);
      }
   }


   //-----------------------
   // ItemListener override
   //-----------------------


   @Override
   public final void itemStateChanged(ItemEvent event)
   {
      // Any check box toggle, including those caused by restoreBounds, works out every
      // registration and the timestamp mode again.
      updateListeners();
   }


   //-------------------------
   // ActionListener override
   //-------------------------


   @Override
   public final void actionPerformed(ActionEvent event)
   {
      // Buttons are matched by event source first; popup menu items are matched by the action
      // command set in getTextArea.
      if (event.getSource() == this.dumpVarsButton)
      {
         String[] values = MTHighLevel.getVariableValues(true, true);
         int len = values.length;
         int segmentsPerLine = 8;
         // Values are packed eight per line, plus a blank first line, a heading and a blank last
         // line. For 17 values, (17+7)/8 gives 3 value lines, so totalLines is 6. With no values
         // it is 3, which holds the blanks and the all-zero message.
         int totalLines = ((len + segmentsPerLine - 1) / segmentsPerLine) + 3;
         String[] lines = new String[totalLines];
         lines[0] = "";
         lines[totalLines - 1] = "";
         if (len == 0)
         {
            lines[1] = "All global variables are 0";
         }
         else
         {
            lines[1] = "List of all global variables:";
            StringBuffer buffer = new StringBuffer(100);
            for(int i = 0; i < len; i++)
            {
               buffer.append(values[i]);
               buffer.append(" ");
               if (i % segmentsPerLine == segmentsPerLine - 1 || i == len - 1)
               {
                  lines[2 + i / segmentsPerLine] = buffer.toString();
                  buffer.setLength(0);
               }
            }
         }
         this.log.appendLines(lines);
      }
      else if (event.getSource() == this.clearButton)
      {
         this.log.clear();
      }
      else
      {
         String command = event.getActionCommand();
         if (command == "selectAll")
         {
            getTextArea().selectAll();
         }
         else if (command == "copy")
         {
            getTextArea().copy();
         }
         else if (command == "copyAll")
         {
            getTextArea().selectAll();
            getTextArea().copy();
            // Moving the caret to the end also collapses the full selection made for the copy.
            getTextArea().setCaretPosition(getTextArea().getDocument().getLength());
         }
         else if (command == "clear")
         {
            this.log.clear();
         }
         else if (command == "scrollLock")
         {
            // The popup check mark is read from the logger again the next time the menu opens.
            this.log.setPaused(!this.log.isPaused());
         }
         else if (command == "gotoTranslator")
         {
            // Uses the reference parsed when the popup opened; this item is visible only when that
            // parse succeeded.
            TranslatorSelection.select(this.refGroup, this.refIndex, this.refSection);
         }
      }
   }


   //-----------
   // Pop-Up
   //-----------

   // without a location, the current mouse position over the text area is used
   private boolean parseReference(Point location)
   {
      // The reference is reset first, so a failed parse leaves all three values at -1.
      boolean result = false;
      this.refGroup = -1;
      this.refIndex = -1;
      this.refSection = -1;
      if (location == null)
      {
         // getMousePosition returns null when the pointer is not over the area, and that ends the
         // parse.
         location = getTextArea().getMousePosition();
      }
      if (location != null)
      {
         // Points outside the component are rejected before they are mapped to a text offset.
         if (location.x >= 0 && location.y >= 0 && location.x < getTextArea().getWidth() && location.y < getTextArea().getHeight())
         {
            int offset = getTextArea().viewToModel(location);
            // viewToModel returns -1 when the point maps to no text position.
            if (offset != -1)
            {
               // here we are for sure over the text
               try
               {
                  int lineNr = getTextArea().getLineOfOffset(offset);
                  if (lineNr >= 0)
                  {
                     // string looks like "nr: IN   2.6  description" or "nr - IN   2.6  description"
                     String line = getTextArea().getText().substring(getTextArea().getLineStartOffset(lineNr), getTextArea().getLineEndOffset(lineNr)).trim();
                     // cut away everything up to the first space, and a following "- "
                     int index = line.indexOf(' ');
                     // For "3 - IN   2.6  Fader" this leaves "IN   2.6  Fader"; a line without a
                     // leading prefix loses its first word here, so its keyword no longer matches.
                     if (index >= 0)
                     {
                        line = line.substring(index + 1).trim();
                        if (line.startsWith("- "))
                        {
                           line = line.substring(2).trim();
                        }
                        if (line != null && !line.isEmpty())
                        {
                           // here, line probably looks like IN   2.6  description
                           if (line.startsWith("IN  "))
                           {
                              // IN maps to section 1, RULE to 2 and OUT to 3; other lines, such as
                              // MIDI or value lines, leave refSection at -1 and produce no
                              // reference.
                              this.refSection = 1;
                           }
                           else if (line.startsWith("OUT "))
                           {
                              this.refSection = 3;
                           }
                           else if (line.startsWith("RULE"))
                           {
                              this.refSection = 2;
                           }
                           if (this.refSection >= 0)
                           {
                              // Each keyword with its padding spans four characters, so cutting
                              // four leaves "2.6  name" or "2.6:1 name".
                              line = line.substring(4).trim();
                              // now it should be 2.6  description
                              index = line.indexOf('.');
                              if (index >= 0)
                              {
                                 String groupName = line.substring(0, index);
                                 line = line.substring(index + 1).trim();
                                 // now it should be 6  description
                                 index = line.indexOf(' ');
                                 if (index >= 0)
                                 {
                                    // a rule line has the rule number after the index: "6:1"
                                    String indexName = line.substring(0, index).split(":")[0];
                                    Constants.logDebug(getClass(), "Drop-down on line " + lineNr + ": " + groupName + "." + indexName + " section " + this.refSection);
                                    // parseInt throws on non-numeric text; the catch then leaves
                                    // refIndex, or both values, at -1, and the parse fails.
                                    this.refGroup = Integer.parseInt(groupName);
                                    this.refIndex = Integer.parseInt(indexName);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
               catch(Exception ex)
               {
                  // Also catches the location errors that the line offset lookups can throw, so a
                  // bad line only prints a trace.
                  ex.printStackTrace();
               }
            }
         }
      }
      // Success needs both numbers to be set; refSection may stay set even when the parse fails.
      if (this.refGroup >= 0 && this.refIndex >= 0)
      {
         result = true;
      }
      return result;
   }


   @Override
   public final void popupMenuWillBecomeVisible(PopupMenuEvent event)
   {
      // Passing null makes the parse use the current mouse position, because the popup event
      // carries no location.
      if (parseReference(null))
      {
         this.gotoItem.setVisible(true);
         this.gotoItem.setText("Go to Translator " + this.refGroup + "." + this.refIndex);
      }
      else
      {
         this.gotoItem.setVisible(false);
      }
      this.scrollLockItem.setSelected(this.log.isPaused());
   }


   @Override
   public final void popupMenuWillBecomeInvisible(PopupMenuEvent event)
   {
   }


   @Override
   public final void popupMenuCanceled(PopupMenuEvent event)
   {
   }

   //---------------
   // MouseListener
   //---------------


   @Override
   public final void mouseClicked(MouseEvent event)
   {
      // A double click on a line that holds a reference selects that translator directly, without
      // the popup.
      if (event.getSource() == getTextArea() && event.getClickCount() == 2)
      {
         if (parseReference(event.getPoint()))
         {
            TranslatorSelection.select(this.refGroup, this.refIndex, this.refSection);
         }
      }
   }


   @Override
   public final void mousePressed(MouseEvent event)
   {
      // The logger is suspended only while a button is held; release, enter and exit all lift the
      // suspension.
      this.log.setSuspended(true);
   }


   @Override
   public final void mouseReleased(MouseEvent event)
   {
      this.log.setSuspended(false);
   }


   @Override
   public final void mouseEntered(MouseEvent mouseEvent)
   {
      this.log.setSuspended(false);
   }


   @Override
   public final void mouseExited(MouseEvent mouseEvent)
   {
      this.log.setSuspended(false);
   }
}
