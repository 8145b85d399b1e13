/*
 * Stacks vertically a standalone column header, the shared project table and a scroll pane around
 * the shared preset table. The header is a separate component, so its second column is resized to
 * match the preset table's second column whenever the scroll pane changes size. Both first columns
 * are capped at 20 pixels so the header lines up with the checkbox column.
 */
package com.selrimex.mt.swing.midiports;

import com.selrimex.mt.swing.actions.PopupMenuMouseListener;
import com.selrimex.mt.swing.menu.MainMenuBar;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * Panel with the column header, the project table and the scrolled preset table.
 * 
 */
public final class PortPanel extends JPanel implements ComponentListener {
	private PortTableHeader portHeader;

    private JScrollPane scrollPane;
    
    /** Constructor: builds the TableHeader Component and the Table itself.
     */
    public PortPanel() {    	
    	super();
    	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Two labels, a blank one for the narrow first column and "Name" for the second.
        final String headerStrings[] = new String[2];
        headerStrings[0] = " ";
        headerStrings[1] = "Name";
        portHeader = new PortTableHeader(headerStrings);
        add(portHeader.getHeader());

        ProjectTable.getInstance().setProjectName("Untitled Project");
        add(ProjectTable.getInstance());
        
        // Calling getScrollPane here creates the pane during construction, so the resize listener
        // is attached before the panel is shown.
        add(getScrollPane());
        portHeader.addListener(PresetTable.getInstance());
        portHeader.limitFirstColumn();

        PresetTable.getInstance().getColumnModel().getColumn(0).setMaxWidth(20);        
    }
    
    public final JScrollPane getScrollPane() {
    	// The pane is created only once, and later calls return the same instance; its mouse
    	// listener shows the preset popup for clicks on the pane itself.
    	if (scrollPane == null) {
	        scrollPane = new JScrollPane(PresetTable.getInstance());
	        scrollPane.addMouseListener(new PopupMenuMouseListener(MainMenuBar.getInstance().getPresetPopupMenu()));
	        scrollPane.addComponentListener(this);
    	}
    	return scrollPane;
    }
    


	public final void componentResized(final ComponentEvent e) {
		// Guards against a preset table with fewer than two columns, where getColumn(1) would
		// throw.
		if (PresetTable.getInstance().getColumnModel().getColumnCount() >=2) {
	        final TableColumn newColumn = PresetTable.getInstance().getColumnModel().getColumn(1);
	        if (newColumn != null) {
	        	portHeader.setSecondColumnWidth(newColumn.getWidth());
	        }
		}
	}
	

    public final void componentMoved(final ComponentEvent e) {}
	public final void componentShown(final ComponentEvent e) {}
	public final void componentHidden(final ComponentEvent e) {}
}
