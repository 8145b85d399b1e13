/*
 * Tests of job 61 (screen editor: arrange and clipboard, grid, colour, background
 * image) with the STAND-IN of the native core (stubs/). Not part of the program.
 */
package com.selrimex.mt.swing.screens.editor;

import static com.selrimex.mt.swing.UserInterfaceDriver.chooseFile;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.clickCanvas;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.contextMenu;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.controlNames;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.controls;
import static com.selrimex.mt.swing.UserInterfaceDriver.edt;
import static com.selrimex.mt.swing.UserInterfaceDriver.later;
import static com.selrimex.mt.swing.UserInterfaceDriver.onEdt;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.openEditor;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.removeAllScreens;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.select;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.showInEditor;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.tool;
import static com.selrimex.mt.swing.screens.editor.ScreenEditorDriver.typeProperty;
import static com.selrimex.mt.swing.UserInterfaceDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenControl.Param;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.screens.ScreenControlComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScreenEditorArrangeTest
{
	private EditorScreen editor;
	private Screen first;
	private Screen second;

	@BeforeAll
	static void startProgram() throws Exception
	{
		ScreenEditorDriver.start();
	}

	/** Two screens; the editor shows the first, which is empty. */
	@BeforeEach
	void twoScreens() throws Exception
	{
		removeAllScreens();
		editor = openEditor();
		tool(editor, EditorTool.NEW_SCREEN);
		tool(editor, EditorTool.NEW_SCREEN);
		first = onEdt(() -> ScreenManager.instance().getScreen(0));
		second = onEdt(() -> ScreenManager.instance().getScreen(1));
		showInEditor(editor, first);
	}

	@AfterAll
	static void leaveNoScreenWindowsAndScreens() throws Exception
	{
		ScreenEditorDriver.cleanUp();
	}

	/** Adds a control of the tool's kind at the fractions of the canvas and names it. */
	private ScreenControl add(EditorTool kind, double fx, double fy, String name) throws Exception
	{
		tool(editor, kind);
		ScreenControl c = clickCanvas(editor, fx, fy);
		tool(editor, EditorTool.SELECT);
		select(editor, c);
		typeProperty(editor, Param.NAME, name);
		waitUntil(() -> c.getStringValue(Param.NAME).equals(name), "the control was not named " + name);
		return c;
	}

	private static ScreenControl initial(ScreenControl c)
	{
		return c.createInitialValueClone();
	}

	/** Job 61 as a user does it, through the editor's context menu, keys and toolbar. */
	@Test
	void arrangesControlsWithTheClipboardTheGridAndColours() throws Exception
	{
		ScreenControl region = add(EditorTool.REGION, 0.1, 0.1, "Pad");
		ScreenControl knob = add(EditorTool.KNOB, 0.4, 0.1, "Volume");
		ScreenControl slider = add(EditorTool.SLIDER, 0.7, 0.1, "Fader");

		// copy and paste into the other screen
		assertTrue(contextMenu(editor, knob, "Copy"));
		showInEditor(editor, second);
		edt(() -> editor.paste());
		waitUntil(() -> controlNames(second).equals(Arrays.asList("Volume")), "the knob was not pasted");
		assertEquals(ScreenControl.Type.KNOB, controls(second).get(0).getType());
		assertEquals(knob.getX(), controls(second).get(0).getX());

		// cut from the first screen, paste into the second
		showInEditor(editor, first);
		assertTrue(contextMenu(editor, slider, "Cut"));
		assertEquals(Arrays.asList("Pad", "Volume"), controlNames(first));
		showInEditor(editor, second);
		tool(editor, EditorTool.PASTE);
		waitUntil(() -> controlNames(second).equals(Arrays.asList("Volume", "Fader")), "the slider was not pasted");

		// duplicate (toolbar), then delete the copy (context menu)
		showInEditor(editor, first);
		select(editor, region);
		tool(editor, EditorTool.DUPLICATE);
		waitUntil(() -> controls(first).size() == 3, "the region was not duplicated");
		ScreenControl copy = controls(first).get(2);
		assertEquals("Pad", copy.getStringValue(Param.NAME));
		assertEquals(region.getX() + 0.025, copy.getX(), 1e-9);
		assertEquals(copy.getID(), (int) onEdt(() -> editor.getGridCanvas().getSelectedControl().getID()));
		assertTrue(contextMenu(editor, copy, "Delete"));
		assertEquals(Arrays.asList("Pad", "Volume"), controlNames(first));

		// select all
		assertTrue(contextMenu(editor, region, "Select All"));
		assertEquals(2, (int) onEdt(() -> editor.getGridCanvas().getSelectionCount()));

		// z-order: the last control is the front
		select(editor, region);
		assertTrue(contextMenu(editor, region, "Bring to Front"));
		assertEquals(Arrays.asList("Volume", "Pad"), controlNames(first));
		assertTrue(contextMenu(editor, region, "Send one down"));
		assertEquals(Arrays.asList("Pad", "Volume"), controlNames(first));
		assertTrue(contextMenu(editor, region, "Bring one up"));
		assertEquals(Arrays.asList("Volume", "Pad"), controlNames(first));
		assertTrue(contextMenu(editor, region, "Send to Back"));
		assertEquals(Arrays.asList("Pad", "Volume"), controlNames(first));

		// align to the grid: normal grid (40 x 25), then the coarse one (20 x 12.5)
		select(editor, region);
		typeProperty(editor, Param.X, "13.3");
		typeProperty(editor, Param.WIDTH, "11.1");
		waitUntil(() -> Math.abs(initial(region).getX() - 0.133) < 1e-9, "the region did not move");
		assertTrue(contextMenu(editor, region, "Align Position to Grid"));
		assertEquals(0.125, initial(region).getX(), 1e-9);
		assertTrue(contextMenu(editor, region, "Align Size to Grid"));
		assertEquals(0.1, initial(region).getWidth(), 1e-9);
		assertTrue(contextMenu(editor, region, "Grid>Coarse Grid"));
		assertEquals(20.0, editor.getGridCanvas().getGridSpacingX());
		typeProperty(editor, Param.X, "13.3");
		assertTrue(contextMenu(editor, region, "Align Position to Grid"));
		assertEquals(0.15, initial(region).getX(), 1e-9);
		assertTrue(contextMenu(editor, region, "Grid>Normal Grid"));

		// snap: off, a control lands where it is clicked; on, on the grid
		tool(editor, EditorTool.SNAP);
		assertFalse(editor.getGridCanvas().isSnapEnabled());
		tool(editor, EditorTool.LABEL);
		ScreenControl free = clickCanvas(editor, 0.537, 0.5);
		waitUntil(() -> free.getWidth() > 0, "the label was not placed");
		assertTrue(Math.abs(free.getX() - 0.537) < 0.01 && Math.abs(free.getX() - 0.525) > 0.005, "x " + free.getX());
		tool(editor, EditorTool.SNAP);
		assertTrue(editor.getGridCanvas().isSnapEnabled());
		ScreenControl snapped = clickCanvas(editor, 0.537, 0.7);
		waitUntil(() -> snapped.getWidth() > 0, "the label was not placed");
		assertEquals(0.525, snapped.getX(), 1e-9);
		tool(editor, EditorTool.SELECT);

		// pick colour: the knob's colour becomes the colour of new controls
		select(editor, knob);
		// as the property inspector's colour button does, after its colour dialog
		edt(() -> ScreenEditorDriver.component(editor, knob).getControl().setValue(Param.COLOR, new Color(200, 30, 40), true, true, true));
		waitUntil(() -> knob.getColorValue(Param.COLOR).equals(new Color(200, 30, 40)), "the knob's colour did not change");
		assertTrue(contextMenu(editor, knob, "Pick Color"));
		tool(editor, EditorTool.BUTTON);
		ScreenControl button = clickCanvas(editor, 0.3, 0.8);
		tool(editor, EditorTool.SELECT);
		waitUntil(() -> button.getColorValue(Param.COLOR).equals(new Color(200, 30, 40)), "the new button has not the picked colour");

		// paste properties: the region takes the knob's caption and colour, keeps its name and place
		typePropertyOf(knob, Param.CAPTION, "Vol");
		assertTrue(contextMenu(editor, knob, "Copy"));
		double x = initial(region).getX();
		assertTrue(contextMenu(editor, region, "Paste Properties"));
		waitUntil(() -> region.getStringValue(Param.CAPTION).equals("Vol"), "the properties were not pasted");
		assertEquals(new Color(200, 30, 40), initial(region).getColorValue(Param.COLOR));
		assertEquals("Pad", initial(region).getStringValue(Param.NAME));
		assertEquals(x, initial(region).getX());

		// background image: chosen in the file dialog, then removed
		File image = Files.createTempFile("screens-background", ".png").toFile();
		image.deleteOnExit();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
		assertFalse(contextMenu(editor, region, "Remove Background Image"));
		// the menu item opens the (modal) file dialog
		contextMenu(editor, region, "Select Background Image...");
		chooseFile(image);
		waitUntil(() -> image.getAbsolutePath().equals(first.getBackgroundImage()), "the background image was not set");
		assertTrue(contextMenu(editor, region, "Remove Background Image"));
		assertEquals("", first.getBackgroundImage());
	}

	private void typePropertyOf(ScreenControl c, Param param, String text) throws Exception
	{
		select(editor, c);
		typeProperty(editor, param, text);
		waitUntil(() -> c.getStringValue(param).equals(text), "the property was not set");
	}

	/**
	 * A control taken out of a multiple selection with Ctrl+click (Cmd+click on macOS) is no longer
	 * the one Pick Color takes the colour of.
	 */
	@Test
	void aControlTakenOutOfTheSelectionGivesNoColourToPick() throws Exception
	{
		ScreenControl region = add(EditorTool.REGION, 0.1, 0.1, "Pad");
		ScreenControl knob = add(EditorTool.KNOB, 0.5, 0.1, "Volume");
		// as the property inspector's colour button does, after its colour dialog
		edt(() -> ScreenEditorDriver.component(editor, knob).getControl().setValue(Param.COLOR, Color.RED, true, true, true));
		waitUntil(() -> knob.getColorValue(Param.COLOR).equals(Color.RED), "the knob's colour did not change");

		select(editor, region);
		ctrlClick(knob);
		assertEquals(2, (int) onEdt(() -> editor.getGridCanvas().getSelectionCount()));
		ctrlClick(knob);
		assertEquals(1, (int) onEdt(() -> editor.getGridCanvas().getSelectionCount()));
		assertTrue(contextMenu(editor, region, "Pick Color"));
		EditorToolBar toolBar = onEdt(() -> ScreenEditorDriver.find(editor.getContent(), EditorToolBar.class));
		assertNotEquals(Color.RED, onEdt(() -> toolBar.getColor()), "the colour of the knob taken out of the selection was picked");
	}

	/** A Ctrl+click (Cmd+click on macOS) in the middle of the control, on what the canvas shows there. */
	private void ctrlClick(ScreenControl control) throws Exception
	{
		edt(() -> {
			GridCanvas canvas = editor.getGridCanvas();
			ScreenControlComponent scc = canvas.findComponentById(control.getID());
			int x = scc.getX() + scc.getWidth() / 2;
			int y = scc.getY() + scc.getHeight() / 2;
			Component target = SwingUtilities.getDeepestComponentAt(canvas, x, y);
			Point p = SwingUtilities.convertPoint(canvas, x, y, target);
			int mask = Constants.isMacOs() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
			long now = System.currentTimeMillis();
			target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, now, mask | InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, now, mask, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		});
		com.selrimex.mt.swing.UserInterfaceDriver.settle();
	}

	/** Paste needs controls on the clipboard: with text there, it is disabled and pastes nothing. */
	@Test
	void pasteWithoutControlsOnTheClipboardPastesNothing() throws Exception
	{
		ScreenControl region = add(EditorTool.REGION, 0.1, 0.1, "Pad");
		edt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("not a control"), null));

		assertFalse(contextMenu(editor, region, "Paste"));
		assertFalse(contextMenu(editor, region, "Paste Properties"));
		edt(() -> editor.paste());
		com.selrimex.mt.swing.UserInterfaceDriver.settle();
		assertEquals(Arrays.asList("Pad"), controlNames(first));
	}

	/**
	 * A copy lies a little right of and below its original, but never past the screen's edge; z
	 * moves past the front or the back change nothing.
	 */
	@Test
	void duplicatesStayOnTheScreenAndTheEndsOfTheOrderHold() throws Exception
	{
		ScreenControl edge = add(EditorTool.BUTTON, 0.5, 0.5, "Edge");
		ScreenControl other = add(EditorTool.BUTTON, 0.2, 0.2, "Other");
		select(editor, edge);
		typeProperty(editor, Param.X, "90");
		typeProperty(editor, Param.WIDTH, "10");
		waitUntil(() -> edge.getX() == 0.9 && edge.getWidth() == 0.1, "the button did not move");
		double y = edge.getY();

		later(() -> editor.trigger(EditorTool.DUPLICATE, 0));
		waitUntil(() -> controls(first).size() == 3, "the button was not duplicated");
		ScreenControl copy = controls(first).get(2);
		assertEquals(0.9, copy.getX(), 1e-9);
		assertEquals(y + 0.025, copy.getY(), 1e-9);

		List<String> order = controlNames(first);
		assertTrue(contextMenu(editor, copy, "Bring to Front"));
		assertTrue(contextMenu(editor, copy, "Bring one up"));
		assertEquals(order, controlNames(first));
		select(editor, edge);
		assertTrue(contextMenu(editor, edge, "Send to Back"));
		assertTrue(contextMenu(editor, edge, "Send one down"));
		assertEquals(order, controlNames(first));
		assertEquals("Other", other.getStringValue(Param.NAME));
	}
}
