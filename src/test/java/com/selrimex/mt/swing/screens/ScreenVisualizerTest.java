/*
 * Tests of job 59 (screen visualizer: show the project's screens, switch between them,
 * print one) with the STAND-IN of the native core (stubs/). Not part of the program.
 */
package com.selrimex.mt.swing.screens;

import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.answer;
import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.find;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.findAll;
import static com.selrimex.mt.swing.UserInterfaceDriver.later;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.menu;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.message;
import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.removeAllScreens;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.waitForDialog;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenControl.Param;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.swing.screens.editor.EditorScreen;
import com.selrimex.mt.swing.screens.editor.ScreenEditorDriver;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test opens the visualizer from the View menu on two screens rebuilt before it; printing
 * goes to a file-backed PostScript service, so printed output can be checked by reading that file.
 */
class ScreenVisualizerTest
{
	/** "Print to a file": a PostScript stream service, offered to the program as a printer. */
	private static File printFile;
	/**
	 * The file and the service are shared by all tests, so the file only grows; each print test
	 * compares its length with a value taken before printing.
	 */
	private static StreamPrintService toFile;

	/**
	 * Replaced before each test by the screens twoScreensWithControls builds.
	 */
	private Screen mixer;
	private Screen drums;

	@BeforeAll
	static void startProgramWithAFilePrinter() throws Exception
	{
		// The program must be running before printing can be set up and screens added.
		ScreenEditorDriver.start();
		printFile = Files.createTempFile("screens-print", ".ps").toFile();
		printFile.deleteOnExit();
		// Looks for factories that turn a pageable document into PostScript; indexing [0] throws
		// if the platform offers none.
		StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
			DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
		toFile = factories[0].getPrintService(new FileOutputStream(printFile));
		// a stream service can't be registered as such: a lookup of its own offers it
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup()
		{
			@Override
			public PrintService getDefaultPrintService()
			{
				// No default printer is offered, so each test chooses the file printer in the
				// settings by name.
				return null;
			}

			@Override
			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
			{
				// A null flavor matches any request; otherwise the service is offered only for
				// flavors it supports, and an empty array is returned for the rest.
				return flavor == null || toFile.isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
			}

			@Override
			public PrintService[] getPrintServices()
			{
				return new PrintService[] { toFile };
			}

			@Override
			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
			{
				// No multi-document services are offered.
				return new MultiDocPrintService[0];
			}
		});
	}

	@AfterAll
	static void leaveNoScreenWindowsAndScreens() throws Exception
	{
		// Closes screen windows and removes screens, so later test classes start without them.
		ScreenEditorDriver.cleanUp();
	}

	/** Two screens, made as the editor makes them: "Mixer" with a knob and a slider, "Drums" with three buttons. */
	@BeforeEach
	void twoScreensWithControls() throws Exception
	{
		// Screens left from earlier tests are removed, so the visualizer's box holds exactly these
		// two, in this order.
		removeAllScreens();
		mixer = screen("Mixer", ScreenControl.Type.KNOB, ScreenControl.Type.SLIDER);
		drums = screen("Drums", ScreenControl.Type.BUTTON, ScreenControl.Type.BUTTON, ScreenControl.Type.BUTTON);
	}

	private static Screen screen(String name, ScreenControl.Type... kinds) throws Exception
	{
		Screen s = ScreenEditorDriver.addScreen(name);
		for (int i = 0; i < kinds.length; i++)
		{
			// A final copy of the loop index, since the event-thread lambda can't capture i
			// itself.
			int n = i;
			edt(() -> {
				// Each control gets a name and bounds as fractions of the screen: x is 0.1, 0.4
				// and 0.7 for controls 0 to 2, at y 0.2 with size 0.2 by 0.2.
				ScreenControl template = s.addControl(kinds[n]).createInitialValueClone();
				template.setValue(Param.NAME, name + " " + n, true, true, true);
				template.setBounds(0.1 + 0.3 * n, 0.2, 0.2, 0.2, true, true, true);
			});
		}
		// The changes are applied asynchronously, so this waits until the count matches and the
		// last control has its name, such as "Drums 2".
		waitUntil(() -> s.getControlCount() == kinds.length
			&& s.getControl(kinds.length - 1).getStringValue(Param.NAME).equals(name + " " + (kinds.length - 1)),
			"the screen " + name + " did not get its controls");
		return s;
	}

	/** View>Screen Visualizer: the visualizer window that opens. */
	private static ScreenVisualizer openVisualizer() throws Exception
	{
		// Opening is asynchronous: each poll clears the list and collects every visualizer that
		// reports being open, until one turns up.
		menu("View", "Screen Visualizer");
		List<ScreenVisualizer> open = new ArrayList<>();
		waitUntil(() -> {
			open.clear();
			for (Object v : ScreenVisualizer.getAll())
				if (((ScreenVisualizer) v).isOpened())
					open.add((ScreenVisualizer) v);
			return !open.isEmpty();
		}, "no screen visualizer opened");
		return open.get(0);
	}

	private static int shownControls(ScreenVisualizer v) throws Exception
	{
		// Counts the control components inside the visualizer's panel on the event thread.
		return onEdt(() -> findAll(v.getModel(), ScreenControlComponent.class).size());
	}

	/** Job 59 as a user does it: open the visualizer, switch screens, print one (to a file). */
	@Test
	void showsTheScreensSwitchesBetweenThemAndPrintsOne() throws Exception
	{
		ScreenVisualizer v = openVisualizer();
		JComboBox<?> box = v.getScreenBox();
		// The box lists the same Screen objects in the order they were made.
		assertEquals(2, (int) onEdt(() -> box.getItemCount()));
		assertSame(mixer, onEdt(() -> box.getItemAt(0)));
		assertSame(drums, onEdt(() -> box.getItemAt(1)));

		edt(() -> box.setSelectedItem(drums));
		// A switch shows up later: this waits until the panel holds the drums and its three
		// controls, and the title starts with the screen's name.
		waitUntil(() -> v.getModel().getScreen() == drums && shownControls(v) == 3, "the visualizer does not show the drums");
		assertTrue(v.getTitle().startsWith("Drums - "), v.getTitle());
		edt(() -> box.setSelectedItem(mixer));
		waitUntil(() -> v.getModel().getScreen() == mixer && shownControls(v) == 2, "the visualizer does not show the mixer");

		// Ctrl+P (Cmd+P on macOS) in the visualizer: the print settings, then the printer prints
		long before = printFile.length();
		// Run later, so the modal print settings don't block the test thread; the "print" action
		// is taken from the action map that holds the key binding.
		later(() -> v.getContent().getActionMap().get("print").actionPerformed(new ActionEvent(v, ActionEvent.ACTION_PERFORMED, "print")));
		JDialog settings = waitForDialog();
		assertTrue(settings.getTitle().startsWith("Print Screen Settings"), "not the print settings: " + settings.getTitle() + ": " + message(settings));
		// The printer is chosen by the service's toString, the text the settings box shows for it.
		choose(settings, PrintService.class, toFile.toString());
		// a custom 7" x 5": wider than the 6.5" between Letter's default 1" margins, so asked
		// about; No shows the settings again
		choose(settings, PrintItem.class, "Custom...");
		// The visible, enabled text fields are taken in order as width then height, giving 7 by 5.
		edt(() -> {
			List<JTextField> size = new ArrayList<>();
			for (JTextField field : findAll(settings, JTextField.class))
				if (field.isVisible() && field.isEnabled())
					size.add(field);
			size.get(0).setText("7");
			size.get(1).setText("5");
		});
		// OK with a size too large for the page brings up a question instead of printing.
		answer(settings, "OK");
		JDialog ask = waitForDialog();
		assertTrue(message(ask).contains("larger than the printable area"), message(ask));
		answer(ask, "No");
		JDialog again = waitForDialog();
		assertNotNull(find(again, PrintOptionsPanel.class), "the print settings did not show again: " + message(again));
		// A full-page size fits, so OK prints this time.
		choose(again, PrintItem.class, "Full Page");
		answer(again, "OK");
		// Waits until the file has grown and holds "showpage", the PostScript operator that
		// outputs a page.
		waitUntil(() -> printFile.length() > before && printed().contains("showpage"), "nothing was printed to the file");
		String ps = printed();
		// A PostScript file begins with "%!PS"; on failure the first 40 characters are shown.
		assertTrue(ps.startsWith("%!PS"), ps.substring(0, Math.min(40, ps.length())));
	}

	/**
	 * A screen size larger than the page is asked about: No shows the settings again, and Cancel
	 * there prints nothing.
	 */
	@Test
	void aSizeLargerThanThePageIsAskedAboutAndNotPrinted() throws Exception
	{
		ScreenVisualizer v = openVisualizer();
		long before = printFile.length();
		// Starts printing through the method itself instead of the key binding.
		later(() -> v.printSelectedScreen());
		JDialog settings = waitForDialog();
		assertNotNull(find(settings, PrintOptionsPanel.class), "not the print settings: " + message(settings));
		choose(settings, PrintService.class, toFile.toString());
		// 17" x 12.75": larger than any page the stand-in's file printer offers
		choose(settings, PrintItem.class, "Cintiq 21UX");
		answer(settings, "OK");

		JDialog ask = waitForDialog();
		assertTrue(message(ask).contains("larger than the printable area"), message(ask));
		answer(ask, "No");
		JDialog again = waitForDialog();
		assertNotNull(find(again, PrintOptionsPanel.class), "the print settings did not show again: " + message(again));
		// Cancel in the settings shown again must print nothing; settle lets pending work finish
		// before the file length is compared.
		answer(again, "Cancel");
		com.selrimex.mt.swing.UserInterfaceDriver.settle();
		assertEquals(before, printFile.length());
	}

	/** What the editor changes reaches a visualizer that shows the screen (the core's change events). */
	@Test
	void editorChangesReachTheVisualizer() throws Exception
	{
		ScreenVisualizer v = openVisualizer();
		edt(() -> v.getScreenBox().setSelectedItem(mixer));
		waitUntil(() -> v.getModel().getScreen() == mixer && shownControls(v) == 2, "the visualizer does not show the mixer");
		ScreenControl knob = onEdt(() -> mixer.getControl(0));
		// The component is looked up by the control's ID, so the checks below follow the
		// visualizer's own copy of the knob.
		ScreenControlComponent shown = onEdt(() -> v.getModel().findComponentById(knob.getID()));

		EditorScreen editor = ScreenEditorDriver.openEditor();
		ScreenEditorDriver.showInEditor(editor, mixer);
		ScreenEditorDriver.select(editor, knob);
		ScreenEditorDriver.typeProperty(editor, Param.CAPTION, "Master");
		// Y is typed as "50" and stored as 0.5, as the wait below expects.
		ScreenEditorDriver.typeProperty(editor, Param.Y, "50");
		waitUntil(() -> shown.getControl().getStringValue(Param.CAPTION).equals("Master") && shown.getControl().getY() == 0.5,
			"the visualizer's knob did not follow the editor");
		int panelHeight = onEdt(() -> v.getModel().getHeight());
		// The component's pixel y is the panel height times the fraction, truncated: a 300-pixel
		// panel puts the knob at 150.
		waitUntil(() -> shown.getY() == (int) (panelHeight * 0.5), "the visualizer's knob did not move");
	}

	private static String printed() throws Exception
	{
		// ISO-8859-1 maps every byte to one character, so the PostScript bytes read back without
		// decoding errors.
		return new String(Files.readAllBytes(printFile.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** Chooses the item (by its text) in the dialog's combo box of that kind of item. */
	private static void choose(JDialog dialog, Class<?> itemType, String text) throws Exception
	{
		// Searches every combo box in the dialog and matches both the item's class and its text,
		// so an item with the same text in a box of another kind is not picked; if nothing
		// matches, an AssertionError names the text.
		edt(() -> {
			for (JComboBox<?> box : findAll(dialog, JComboBox.class))
				for (int i = 0; i < box.getItemCount(); i++)
					if (itemType.isInstance(box.getItemAt(i)) && text.equals(String.valueOf(box.getItemAt(i))))
					{
						box.setSelectedIndex(i);
						return;
					}
			throw new AssertionError("the dialog offers no " + text);
		});
	}
}
