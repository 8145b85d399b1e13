/*
 * Lets the user choose a printer, a page format and one of the context's screen sizes, shows the
 * printed size that results, and saves and restores these choices through SettingsManager. The
 * constructor finds print services and builds the widgets. It then restores paper size, margins,
 * orientation, centering, printer, screen size and custom size, all stored as thousandths of an
 * inch. Page-button clicks, screen-box selections and edits to the custom size fields all lead to
 * refreshPreview. That method re-places the selected PrintItem, with this panel as its
 * PlacementListener, so that centering offsets are set. ScreenPrintable reads the page format, the
 * selected item and the placement from this panel.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A panel with the print options.
 */
public class PrintOptionsPanel extends JPanel implements PlacementListener, ActionListener, DocumentListener
{
	private PrinterJob printerJob;
	/**
	 * The current format. The page dialog replaces it, saveOptions persists it, and
	 * ScreenPrintable's getPageFormat returns it.
	 */
	private PageFormat pageFormat;
	private JComboBox printerBox;
	private CollapsibleLabel paperLabel;
	private JButton pageButton;
	private JComboBox screenBox;
	private JTextField fixedWidthField;
	private JTextField fixedHeightField;
	private JTextField customWidthField;
	private JTextField customHeightField;
	private JLabel sizeLabel;
	private JCheckBox centerBox;
	protected PrintManager context;
	
	public PrintOptionsPanel(PrintManager context)
	{
		super();
		this.context = context;
		
		// Throws IllegalArgumentException when no service can be found, so the panel is never
		// built without at least one printer entry.
		PrintService[] services = lookupServices();
		
		printerJob = PrinterJob.getPrinterJob();
		// A job with no service gets the first service found, so that defaultPage and pageDialog
		// have a printer to work against.
		if(printerJob.getPrintService() == null)
		{
			try
			{
				printerJob.setPrintService(services[0]);
			}
			catch(PrinterException ex)
			{
				if(Constants.debugEnabled)
				{
					ex.printStackTrace();
				}
			}
		}
		pageFormat = printerJob.defaultPage();
		
		buildUi(services);
		
		Paper paper = new Paper();
		// Restore paper size
		int paperWidth = SettingsManager.getInstance().getInt(SettingKey.keyPrintOptionsPaperWidth);
		int paperHeight = SettingsManager.getInstance().getInt(SettingKey.keyPrintOptionsPaperHeight);
		// Stored sizes are thousandths of an inch. For example, 8500 x 11000 becomes 612 x 792
		// points. When either value is zero or negative, the Paper keeps its default size.
		if(paperWidth > 0 && paperHeight > 0)
		{
			paper.setSize(thousandthsToPoints(paperWidth), thousandthsToPoints(paperHeight));
		}
		// Restore paper margins
		paper.setImageableArea(
			getSettingPoints(SettingKey.keyPrintOptionsMarginLeft), 
			getSettingPoints(SettingKey.keyPrintOptionsMarginTop), 
			paper.getWidth() - getSettingPoints(SettingKey.keyPrintOptionsMarginLeft) 
				- getSettingPoints(SettingKey.keyPrintOptionsMarginRight), 
			paper.getHeight() - getSettingPoints(SettingKey.keyPrintOptionsMarginTop) 
				- getSettingPoints(SettingKey.keyPrintOptionsMarginBottom));
		// The imageable width is the paper width minus the left and right margins. With 612-point
		// paper and two 72-point margins, the width is 468 points.
		pageFormat.setPaper(paper);
		// Restore page orientation
		pageFormat.setOrientation(SettingsManager.getInstance().getInt(SettingKey.keyPrintOptionsPageOrientation));
		
		centerBox.setSelected(SettingsManager.getInstance().getBoolean(SettingKey.keyPrintOptionsCenterOnPage));
		
		// Restore printer selection
		if(!selectItemByName(printerBox, SettingsManager.getInstance().getString(SettingKey.keyPrintOptionsPrinterName)))
		{
			// No such printer. Select the default.
			if(printerJob == null || printerJob.getPrintService() == null)
			{
				// Falls back to the first entry when the job has no service.
				if(printerBox.getItemCount() > 0)
				{
					printerBox.setSelectedIndex(0);
				}
			}
			else
			{
				selectItemByName(printerBox, printerJob.getPrintService().toString());
			}
		}
		
		// Restore screen selection
		if(!selectItemByName(screenBox, SettingsManager.getInstance().getString(SettingKey.keyPrintOptionsPrintSize)))
		{
			// No such item, pick the first
			screenBox.setSelectedIndex(0);
		}
		
		// Restore custom page size
		customWidthField.setText(String.format("%.2f", getSettingInches(SettingKey.keyPrintOptionsCustomWidth)));
		// The settings hold thousandths of an inch and are shown with two decimals, so 8500 is
		// shown as "8.50". Setting the text fires this panel's document listener, which calls
		// refreshPreview.
		customHeightField.setText(String.format("%.2f", getSettingInches(SettingKey.keyPrintOptionsCustomHeight)));
		
		// Runs after every restore, so the label, the preview and the centering checkbox reflect
		// the restored state.
		updatePaperLabel();
		refreshPreview();
		updateCenterEnabled();
	}

	private static PrintService[] lookupServices()
	{
		PrintService defaultService = null;
		PrintService[] services = null;
		
		try
		{
			defaultService = PrintServiceLookup.lookupDefaultPrintService();
			// Asks only for services that accept pageable print jobs. Lookup failures are
			// swallowed, and the default service is used as the fallback.
			services = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
		}
		catch(Exception ex)
		{
			if(Constants.debugEnabled)
			{
				ex.printStackTrace();
			}
		}
		
		if(services == null || services.length == 0)
		{
			if(defaultService == null)
			{
				throw new IllegalArgumentException("No printers available.");
			}
			services = new PrintService[] { defaultService };
		}
		return services;
	}

	protected void buildUi(PrintService[] services)
	{
		setOpaque(true);
		setLayout(new VerticalVariableLayout(0, true, true));
		
		add(new CollapsibleLabel("<b>Printer:</b>"));
		printerBox = new JComboBox(services);
		// The combo box can grow 10 pixels past its preferred width and is held to a single row
		// height.
		printerBox.setMaximumSize(new Dimension(printerBox.getPreferredSize().width + 10, LayoutMetrics.rowHeight));
		add(printerBox);
		add(Box.createVerticalStrut(10));
		
		add(new CollapsibleLabel("<b>Page Setup:</b>"));
		JPanel panel = SwingUtils.createStackPanel();
		((HorizontalVariableLayout)panel.getLayout()).enableHeightConstraint();
		panel.setBackground(getBackground());
		paperLabel = new CollapsibleLabel();
		panel.add(paperLabel, "variable");
		pageButton = new JButton("Page...");
		pageButton.addActionListener(this);
		panel.add(pageButton);
		add(panel);
		add(Box.createVerticalStrut(5));
		
		add(new CollapsibleLabel("<b>Screen Size:</b>"));
		screenBox = new JComboBox(context.getPageSizes());
		screenBox.setMaximumSize(new Dimension(screenBox.getPreferredSize().width + 10, LayoutMetrics.rowHeight));
		screenBox.addActionListener(this);
		add(screenBox);
		
		// add the size panel
		panel = SwingUtils.createStackPanel();
		((HorizontalVariableLayout)panel.getLayout()).enableHeightConstraint();
		panel.setBackground(getBackground());
		panel.add(new JLabel("Size (inches):"));
		fixedWidthField = new JTextField(5);
		fixedWidthField.setEnabled(false);
		
		// The fixed fields' preferred width is applied to all four size fields, so the fixed and
		// custom pairs line up and take the same space when their visibility is toggled.
		int width = fixedWidthField.getPreferredSize().width;
		SwingUtils.setFixedSize(fixedWidthField, width, LayoutMetrics.rowHeight);
		panel.add(fixedWidthField);
		
		customWidthField = new JTextField(5);
		SwingUtils.setFixedSize(customWidthField, width, LayoutMetrics.rowHeight);
		customWidthField.getDocument().addDocumentListener(this);
		panel.add(customWidthField);
		panel.add(new JLabel(" x "));
		
		// The fixed fields are disabled because they only display the size that refreshPreview
		// computes for non-custom items.
		fixedHeightField = new JTextField(5);
		fixedHeightField.setEnabled(false);
		SwingUtils.setFixedSize(fixedHeightField, width, LayoutMetrics.rowHeight);
		panel.add(fixedHeightField);
		
		customHeightField = new JTextField(5);
		SwingUtils.setFixedSize(customHeightField, width, LayoutMetrics.rowHeight);
		customHeightField.getDocument().addDocumentListener(this);
		panel.add(customHeightField);
		
		sizeLabel = new JLabel();
		panel.add(sizeLabel);
		add(panel);
		
		centerBox = new JCheckBox("Center on Page");
		centerBox.setBackground(getBackground());
		add(centerBox);
	}
	
	public final PrintService getPrinter()
	{
		return (PrintService)printerBox.getSelectedItem();
	}
	
	private static boolean matchesPaper(Paper paper, double width, double height)
	{
		int pWidth = (int)(width * 10.0);
		int pHeight = (int)(height * 10.0);
		// Both sides are compared in truncated tenths of an inch, in either orientation. A4 at 595
		// x 842 points gives 82 x 116, and 8.27 x 11.69 gives 82 x 116 as well, so small rounding
		// differences still match.
		int paperWidth = (int)(paper.getWidth() / 72.0 * 10.0);
		int paperHeight = (int)(paper.getHeight() / 72.0 * 10.0);
		if(
			(pWidth == paperWidth && pHeight == paperHeight) ||
			(pWidth == paperHeight && pHeight == paperWidth))
		{
			return true;
		}
		return false;
	}
	
	private void updatePaperLabel()
	{
		// Get paper dimensions
		Paper paper = pageFormat.getPaper();
		double width = 0, height = 0;
		// In portrait the width and height swap, and the description prints height first. Letter
		// paper therefore reads 8.50"x11.00" in portrait and 11.00"x8.50" in landscape.
		switch(pageFormat.getOrientation())
		{
		case PageFormat.LANDSCAPE:
			width = paper.getWidth();
			height = paper.getHeight();
			break;
		case PageFormat.REVERSE_LANDSCAPE:
			width = paper.getWidth();
			height = paper.getHeight();
			break;
		default:
			height = paper.getWidth();
			width = paper.getHeight();
			break;
		}
		// Millimetres are rounded half up. 8.5 inches times 25.4 is 215.9, and adding 0.5 before
		// the int cast gives 216.
		String desc = String.format(
			"%.2f\"x%.2f\" / %dmm x %dmm", 
			height / 72.0, 
			width / 72.0,
			(int)(height / 72.0 * 25.4 + 0.5),
			(int)(width / 72.0 * 25.4 + 0.5));
		String paperSize = "";
		if(matchesPaper(paper, 8.5, 11.0))
		{
			paperSize = "letter";
		}
		else if(matchesPaper(paper, 8.5, 14.0))
		{
			paperSize = "legal";
		}
		else if(matchesPaper(paper, 8.27, 11.69))
		{
			paperSize = "A4";
		}
		else if(matchesPaper(paper, 5.83, 8.27))
		{
			paperSize = "A5";
		}
		else if(matchesPaper(paper, 4.13, 5.83))
		{
			paperSize = "A6";
		}
		else if(matchesPaper(paper, 11.69, 16.54))
		{
			paperSize = "A3";
		}
		String text = desc;
		// When a standard size matches, its name is put in front of the dimensions, as in "letter
		// (...)".
		if(paperSize != "")
		{
			text = paperSize + " (" + desc + ")";
		}
		paperLabel.setText(text);
	}
	
	public final void refreshPreview()
	{
		PrintItem item = (PrintItem)screenBox.getSelectedItem();
		// The check is by identity. Only the context's own custom item shows the editable fields.
		// Every other item shows the read-only computed size.
		boolean custom = (item == context.customPageSize);
		fixedWidthField.setVisible(!custom);
		fixedHeightField.setVisible(!custom);
		customWidthField.setVisible(custom);
		customHeightField.setVisible(custom);
		try
		{
			// placeOn resets the offsets to zero and then calls back adjustPlacement. Any
			// exception is ignored, so the size display still updates with the offsets as they
			// stand.
			item.placeOn(context.getPreviewComponent(), pageFormat, this);
		}
		catch(Exception e)
		{
		}
		double width = item.getScaledWidth();
		double height = item.getScaledHeight();
		if(!custom)
		{
			fixedWidthField.setText(String.format("%.2f", width));
			fixedHeightField.setText(String.format("%.2f", height));
		}
		// For example, a scaled width of 8.0 inches gives 203.2 + 0.5, which the int cast turns
		// into 203mm.
		sizeLabel.setText(String.format("%dmm x %dmm", (int)(width * 25.4 + 0.5), (int)(height * 25.4 + 0.5)));
		revalidate();
	}
	
	public final PageFormat getPageFormat()
	{
		return pageFormat;
	}
	
	public final PrintItem getSelectedScreen()
	{
		return (PrintItem)screenBox.getSelectedItem();
	}
	
	public final PrinterJob getPrinterJob()
	{
		return printerJob;
	}
	
	/**
	 * Check that the current paper and screen settings will result in a sensible 
	 * printout.
	 * @return true if print may continue
	 */
	public final boolean confirmPrint()
	{
		// Refreshes first so the offsets reflect the current centering choice. The item's inch
		// values, relative to the imageable origin, are compared against the imageable area's
		// width and height converted from points.
		refreshPreview();
		PrintItem item = getSelectedScreen();
		// The offsets and sizes are in inches and the imageable area is in points, hence the
		// division by 72. For example, a 7-inch item at offset 0 on a 468-point (6.5-inch) area
		// triggers the confirmation.
		if(item.offsetX + item.unscaledWidth > pageFormat.getImageableWidth() / 72.0 ||
			item.offsetY + item.unscaledHeight > pageFormat.getImageableHeight() / 72.0)
		{
			return MessageDialogs.confirmYesNo("The printed screen is larger than the printable area.<br>Do you still want to print?");
		}
		return true;
	}
	
	/**
	 * Compute the preferred size of this component, with some extra width.
	 */
	@Override
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		dim.width += 40;
		return dim;
	}
	
	public final double getCustomWidth()
	{
		try
		{
			// Bad text throws IllegalArgumentException instead of NumberFormatException.
			// saveOptions ignores that exception, so the stored custom size stays as it was.
			return Double.parseDouble(customWidthField.getText());
		}
		catch(NumberFormatException ex)
		{
			throw new IllegalArgumentException("Error: wrong value for print width. Printing Aborted.");
		}
	}

	public final double getCustomHeight()
	{
		try
		{
			return Double.parseDouble(customHeightField.getText());
		}
		catch(NumberFormatException ex)
		{
			throw new IllegalArgumentException("Error: wrong value for print height. Printing Aborted.");
		}
	}

	/** ActionListener implementation. */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Process print options
		if(event.getSource() == pageButton)
		{
			// A null result keeps the current format. The paper label is refreshed either way.
			PageFormat format = printerJob.pageDialog(pageFormat);
			if(format != null)
			{
				pageFormat = format;
			}
			updatePaperLabel();
		}
		else if(event.getSource() == screenBox)
		{
			refreshPreview();
		}
		// Runs for both event sources, so the layout and the checkbox state follow any page or
		// screen change.
		validate();
		updateCenterEnabled();
	}
	
	public void updateCenterEnabled()
	{
		// Centering is disabled only while the context's full-page item is selected. The check is
		// by identity.
		centerBox.setEnabled(getSelectedScreen() != context.fullPageSize);
	}

	private static double getSettingPoints(SettingKey key)
	{
		// Converts a stored thousandths value to points. For example, 500 (half an inch) gives 36
		// points.
		return thousandthsToPoints(SettingsManager.getInstance().getInt(key));
	}
	
	private static double getSettingInches(SettingKey key)
	{
		return (double)SettingsManager.getInstance().getInt(key) / 1000.0;
	}
	
	private static double thousandthsToPoints(int thousandths)
	{
		return (double)thousandths * 72.0 / 1000.0;
	}
	
	private static int pointsToThousandths(double points)
	{
		// Truncates. 612 points gives 8500, and 36 points gives 500.
		return (int)(points * 1000.0 / 72.0);
	}
	
	private static boolean selectItemByName(JComboBox box, String name)
	{
		// A null or empty name returns false and leaves the selection unchanged, so callers fall
		// back to a default.
		if(name == null || name.length() == 0)
		{
			return false;
		}
		int count = box.getItemCount();
		for(int i = 0; i < count; i++)
		{
			// Matches on toString, which is also what saveOptions stores. The first match wins.
			if(name.equals(box.getItemAt(i).toString()))
			{
				box.setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}
	
	public final void saveOptions()
	{
		Paper paper = pageFormat.getPaper();
		SettingsManager.getInstance().putInt(
			SettingKey.keyPrintOptionsPaperWidth,
			pointsToThousandths(paper.getWidth()));
		SettingsManager.getInstance().putInt(
			SettingKey.keyPrintOptionsPaperHeight,
			pointsToThousandths(paper.getHeight()));
		SettingsManager.getInstance().putInt(
			SettingKey.keyPrintOptionsMarginLeft,
			pointsToThousandths(paper.getImageableX()));
		SettingsManager.getInstance().putInt(
			SettingKey.keyPrintOptionsMarginTop,
			pointsToThousandths(paper.getImageableY()));
		// The right and bottom margins are derived, not read directly. With 612-point paper,
		// imageableX 72 and an imageable width of 468, the right margin is 72 points, which is
		// stored as 1000.
		SettingsManager.getInstance().putInt(
			SettingKey.keyPrintOptionsMarginRight,
			pointsToThousandths(paper.getWidth() - paper.getImageableX() - paper.getImageableWidth()));
		SettingsManager.getInstance().putInt(
			SettingKey.keyPrintOptionsMarginBottom,
			pointsToThousandths(paper.getHeight() - paper.getImageableY() - paper.getImageableHeight()));
		SettingsManager.getInstance().putInt(
			SettingKey.keyPrintOptionsPageOrientation,
			pageFormat.getOrientation());
		SettingsManager.getInstance().putBoolean(
			SettingKey.keyPrintOptionsCenterOnPage,
			centerBox.isSelected());
		SettingsManager.getInstance().putString(
			SettingKey.keyPrintOptionsPrinterName,
			printerBox.getSelectedItem().toString());
		SettingsManager.getInstance().putString(
			SettingKey.keyPrintOptionsPrintSize,
			screenBox.getSelectedItem().toString());
		{
			// Each custom dimension is saved separately, so unparsable text in one field does not
			// stop the other from being stored.
			try
			{
				SettingsManager.getInstance().putInt(
					SettingKey.keyPrintOptionsCustomWidth,
					(int)(getCustomWidth() * 1000.0));
			}
			catch(Exception ex)
			{
			}
		}
		{
			try
			{
				SettingsManager.getInstance().putInt(
					SettingKey.keyPrintOptionsCustomHeight,
					(int)(getCustomHeight() * 1000.0));
			}
			catch(Exception ex)
			{
			}
		}
	}

	/** PlacementListener implementation. */
	@Override
	public void adjustPlacement(PrintItem item, Component component, PageFormat page)
	{
		// When unchecked, the offsets stay at the zeros that placeOn set.
		if(centerBox.isSelected())
		{
				double pageWidth = page.getWidth() / 72.0;
				double pageHeight = page.getHeight() / 72.0;
				// Centers on the whole page, whose size PageFormat reports according to
				// orientation. It then subtracts the imageable origin, because the offsets are
				// applied from that origin. For example, an 8.5-inch page, a 6-inch item and a
				// 1-inch imageable X give (8.5 - 6) / 2 - 1 = 0.25 inches.
				item.offsetX = (pageWidth - item.getScaledWidth()) / 2 - 
					page.getImageableX() / 72.0;
				item.offsetY = (pageHeight - item.getScaledHeight()) / 2 - 
					page.getImageableY() / 72.0;
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		// Each edit to a custom size field refreshes the preview and size label. setText fires a
		// remove and then an insert, so it refreshes twice.
		refreshPreview();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		refreshPreview();
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		refreshPreview();
	}
}
