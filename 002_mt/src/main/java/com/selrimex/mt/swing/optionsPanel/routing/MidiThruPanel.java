/*
 * Lets the user view, select and delete MIDI thru routes between ports, shown in a RoutingPanel
 * inside a scroll pane with a Delete button below. One lazily created instance is shared, and its
 * child components are built on first access through private getters. onResult fills the
 * RoutingPanel with two alias lists and the route list from MIDI. As the RouteListener, the panel
 * enables Delete on selection, offers to open closed ports of a selected route, and marks the
 * controller enabled after a selection or a deletion. Both the button and the Delete or Backspace
 * key ask for confirmation before deleting.
 */
package com.selrimex.mt.swing.optionsPanel.routing;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MIDI.Alias;
import com.selrimex.mt.jni.MIDI.Route;
import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.dialogs.DialogHelper;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.SplitGrip;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.SectionContent;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class MidiThruPanel extends SectionContent implements RouteListener,
                                                                   ActionListener,
                                                                   KeyListener {

    private HtmlLabel helpLabel;
    private JButton deleteButton;
    private JScrollPane routeScroll;
    private RoutingPanel routeList;
    private static MidiThruPanel instance;

    private MidiThruPanel() {
        setLayout(new VerticalStackLayout(3));
        TextAreaLogger.applyUiColor("Panel.background.darker", this);

        if (helpLabel == null) {
            helpLabel = new HtmlLabel(
                "Here you can create MIDI Thru connections, " +
                "i.e. connect MIDI IN to MIDI OUT ports by dragging from a " +
                "left port to a right port. ");
        }
        add(helpLabel);
        // The first call to getRouteScroll also creates the RoutingPanel through getRouteList, and
        // later calls reuse both.
        add(getRouteScroll());
        add(new SplitGrip(getRouteScroll(), GripPosition.UNDER_ASSOCIATE, 5));
        getRouteScroll().setPreferredSize(new Dimension(10,300));
        JPanel buttons = PanelFactory.createVerticalPanel();
        buttons.add(getDeleteButton());
        add(buttons);
        // The panel listens to its own key events and must be focusable to receive them.
        addKeyListener(this);
        setFocusable(true);
    }

    /**
     * Returns singleton instance of the MidiThruPanel
     * @return MidiThruPanel
     */
    public static MidiThruPanel getInstance() {
        // Unsynchronized lazy creation: the first call builds the panel and every later call
        // returns the same one.
        if (instance == null) {
            instance = new MidiThruPanel();
        }
        return instance;
    }

    public final void onResult(Marker marker) {
        if (TranslatorController.getInstance().getMode() != ViewMode.PROJECT) {
            return;
        }
        
        Constants.logInfo(this.getClass(), "UPDATE GeneralContent Project");
        
        // The lock is released for the three MIDI queries and setData and restored in finally,
        // even if a query throws.
        TranslatorController.getInstance().adjustLock(false);
        try {
          // The two getAliasList calls differ only in their first two flags, true,false here and
          // false,true below. The results go to setData as its first and second arguments.
          List<Alias> leftPorts = MIDI.getAliasList(true,
                    false,
                    true,
                    true,
                    true,
                    false
                    );

            List<Alias>  rightPorts = MIDI.getAliasList(false,
                    true,
                    true,
                    true,
                    true,
                    false
                    );

            List<Route>  routes =  MIDI.getRouteList();

            getRouteList().setData(leftPorts,rightPorts,routes);
        } finally {
            TranslatorController.getInstance().adjustLock(true);
        }
    }

     public final void selectionChanged(boolean selected) {
        getDeleteButton().setEnabled(selected);
    }
    
    /**
     * Each end of the route is checked on its own. Declining or failing to open the input does not
     * skip the output check, and an open failure is reported rather than thrown. setEnabled(true)
     * runs whatever the user answered.
     */
    public final void routeSelected( MIDI.Route route) {
        Alias input = route.getInput();
        if (input.isClosed()) { 
            if (DialogHelper.confirm("The midi input port: " + 
                                         input.getDevName() + " is not opened. <br> Do" +
                                         " you want to open it?")) {                
               try {
                   input.open();
               } catch (Exception exp) {
                   MidiTranslator.reportError("Error opening MIDI port '" + 
                                                input.getDevName() + "': " + exp.getMessage());
               }
           }
        }
        Alias output = route.getOutput();
        if (output.isClosed()) { 
            if (DialogHelper.confirm("The midi output port: " + 
                                         output.getDevName() + " is not opened. <br> Do" +
                                         " you want to open it?")) {                
               try {
                   output.open();
               } catch (Exception exp) {
                   MidiTranslator.reportError("Error opening MIDI port '" + 
                                                output.getDevName() + "': " + exp.getMessage());
               }
           }
        }       
        TranslatorController.getInstance().setEnabled(true);
    }
    
    public final void routeDeleted() {
        TranslatorController.getInstance().setEnabled(true);
    }

    private void confirmDelete() {
        // Only the RoutingPanel's currently selected route is deleted, and only after a yes
        // answer.
        if (DialogHelper.confirm("Do you really want to delete this connetion?")) {
            getRouteList().deleteSelectedRoute();
        }
    }
    public final void actionPerformed(ActionEvent event) {
 
        // delete a route
        if (event.getSource() == getDeleteButton()) {
            confirmDelete();
        }
    }
    

    private JButton getDeleteButton() {
        if (deleteButton == null) {
            deleteButton = new JButton("Delete");
            // Stays disabled until selectionChanged reports a selected route.
            deleteButton.setEnabled(false);
            deleteButton.addActionListener(this);
        }
        return deleteButton;
    }

    private JScrollPane getRouteScroll() {
        if (routeScroll == null) {
            routeScroll = new JScrollPane(getRouteList());
            routeScroll.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
            // Scrolls 20 pixels per arrow step and 50 per page step.
            routeScroll.getVerticalScrollBar().setUnitIncrement(20);
            routeScroll.getVerticalScrollBar().setBlockIncrement(50);
        }
        return routeScroll;
    }
    private RoutingPanel getRouteList() {
        if (routeList == null) {
            routeList = new RoutingPanel();
            // Starts disabled and registers this panel, so selection and route changes arrive
            // through the RouteListener methods above.
            routeList.setEnabled(false);
            routeList.addListener(this);
        }
        return routeList;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public final void keyPressed(KeyEvent event) {
        // Relies on the Delete button's enabled state, which selectionChanged keeps in step with
        // the route selection, so these keys do nothing when no route is selected.
        if (getDeleteButton().isEnabled() &&
            (event.getKeyCode() == KeyEvent.VK_DELETE ||
             event.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
            confirmDelete();
        }
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public final void keyReleased(KeyEvent event) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public final void keyTyped(KeyEvent event) {
    }



}
