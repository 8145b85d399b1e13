/*
 * Edits one screen action of the selected translator in one of three modes: showing a window with
 * a screen, hiding a window, or setting a property of a screen control. buildContent creates the
 * radio buttons, indented rows of combo boxes and type-specific hints, and updateVisibility shows
 * only the rows for the chosen mode and parameter type. applyValue loads a ScreenAction into the
 * widgets; user edits then reach applyAction through the two listener methods. applyAction
 * validates the input and, unless it is only preselecting, sends it to the core through the native
 * ScreenAction calls, using the preset and translator indices from TranslatorSelection. The
 * listening flag and the EditorStateManager updates flag both gate the listeners, and every
 * programmatic change runs with updates disabled so it is not echoed back.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenAction;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.screens.ProjectWindowModel;
import com.selrimex.mt.swing.screens.ScreenComboModel;
import com.selrimex.mt.swing.screens.ScreenControlComboModel;
import com.selrimex.mt.swing.screens.editor.ColorChooserDialog;
import com.selrimex.mt.swing.screens.editor.ColorSwatchIcon;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The panel is its own ActionListener and ItemListener for all its widgets and tells them apart by
 * comparing the event source with its fields.
 */
public final class ScreenActionPanel
extends ActionPanel
implements ActionListener, ItemListener
{
	private JRadioButton showRadio;
	private JRadioButton hideRadio;
	private JRadioButton setControlRadio;
	private JComboBox showWindowBox;
	private JComboBox showScreenBox;
	private JComboBox hideWindowBox;
	private JComboBox setControlScreenBox;
	private JComboBox controlBox;
	private JComboBox paramBox;
	private JComboBox valueBox;
	private JButton colorButton;
	private ColorSwatchIcon colorSwatch;
	private JPanel variableHint;
	private JComponent colorHint;
	private JComponent numberHint;
	private JComponent boolHint;
	private JComponent percentHint;
	private ComboBoxModel booleanModel;
	private ComboBoxModel valueModel;
	/**
	 * Static, so one dialog is shared by every instance; it is created on the first Color...
	 * click, with the clicked panel as its owner.
	 */
	private static ColorChooserDialog colorDialog;
	/**
	 * Text of the last valueBox item that passed actionPerformed, used to drop repeated action
	 * events with the same text; applyValue and refresh reset it to null so the next value always
	 * gets through.
	 */
	private String lastValue = null;
	/**
	 * False until applyValue or activate runs, and set false again by refresh and deactivate2;
	 * while it is false, both listeners ignore events.
	 */
	private volatile boolean listening;
	/**
	 * Set only at the end of buildContent; until then updateVisibility returns at once, because
	 * the widgets it touches do not exist yet.
	 */
	private boolean built;

	public ScreenActionPanel() {
		super(false);
	}

	@Override
	public final TTransType getType() {
		return TTransType.ttScreen;
	}

	private JComboBox createComboBox() {
		return createComboBox(new DefaultComboBoxModel());
	}

	/**
	 * Every box is editable, is listened to by this panel and has a fixed row height with a width
	 * cap of 300; boxes that must only offer fixed items turn editing off after creation.
	 */
	private JComboBox createComboBox(final ComboBoxModel cbm) {
		final JComboBox box = new JComboBox(cbm);
		box.setEditable(true);
		box.setUI(new UpdatingComboboxUI());
		box.addActionListener(this);
		box.setMaximumRowCount(20);
		SwingUtils.setFixedHeight(box,LayoutMetrics.rowHeight);
		box.setMaximumSize(new Dimension(300, LayoutMetrics.rowHeight));
		return box;
	}

	/**
	 * Collects each label so that buildContent can later give all labels the same size.
	 */
	private static JLabel createLabel(final String text, final ArrayList alabels) {
		final JLabel label = new JLabel(text);
		alabels.add(label);
		return label;
	}

	/**
	 * Each mode is a radio button followed by rows indented by a 20 pixel strut, and all three
	 * radios share one ButtonGroup, so at most one is selected at a time.
	 */
	@Override
	protected final void buildContent() {
		final ArrayList alabels = new ArrayList(10);
		final ButtonGroup bgroup = new ButtonGroup();
		setLayout(new VerticalVariableLayout(3,true,false));
		showRadio = new JRadioButton("Show Screen Window");
		SwingUtils.makeBold(this.showRadio);
		showRadio.addActionListener(this);
		bgroup.add(showRadio);
		add(this.showRadio);
		final JPanel show1;
		(show1 = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		show1.add(createLabel("Window Name:", alabels));
		ComboBoxModel cbm = new ProjectWindowModel();
		showWindowBox = createComboBox(cbm);
		show1.add(this.showWindowBox,"variable");
		add(show1);
		final JPanel show2;
		(show2 = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		show2.add(createLabel("Screen Name:", alabels));
		showScreenBox = createComboBox();
		// The placeholder model from createComboBox is replaced here and editing is turned off, so
		// only listed screens can be chosen; the item listener makes a screen change trigger a
		// preselect validation.
		cbm = new ScreenComboModel(false);
		showScreenBox.setModel(cbm);
		showScreenBox.setEditable(false);
		showScreenBox.addItemListener(this);
		show2.add(this.showScreenBox,"variable");
		add(show2);
		hideRadio = new JRadioButton("Hide Screen Window");
		this.hideRadio.addActionListener(this);
		SwingUtils.makeBold(this.hideRadio);
		bgroup.add(this.hideRadio);
		add(this.hideRadio);
		final JPanel hide1;
		(hide1 = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		hide1.add(createLabel("Window Name:", alabels));
		cbm = new ProjectWindowModel();
		hideWindowBox = createComboBox(cbm);
		hide1.add(this.hideWindowBox,"variable");
		add(hide1);
		setControlRadio = new JRadioButton("Set Screen Control Property");
		bgroup.add(this.setControlRadio);
		this.setControlRadio.addActionListener(this);
		SwingUtils.makeBold(this.setControlRadio);
		add(this.setControlRadio);
		final JPanel setctrl1;
		(setctrl1 = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		setctrl1.add(createLabel("Screen Name:", alabels));
		setControlScreenBox = createComboBox();
		cbm = new ScreenComboModel(false);
		setControlScreenBox.setModel(cbm);
		setControlScreenBox.setEditable(false);
		setControlScreenBox.addItemListener(this);
		setctrl1.add(this.setControlScreenBox,"variable");
		add(setctrl1);
		final JPanel setctrl2;
		(setctrl2 = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		setctrl2.add(createLabel("Control Name:", alabels));
		// The control model is handed the set-control screen box, which it is given as its source
		// of screens.
		cbm = new ScreenControlComboModel(false,true,setControlScreenBox);
		controlBox = createComboBox(cbm);
		setctrl2.add(this.controlBox,"variable");
		add(setctrl2);
		final JPanel setctrl3;
		(setctrl3 = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		setctrl3.add(createLabel("Control Property:", alabels));
		paramBox = createComboBox();
		paramBox.setEditable(false);
		// The order in which items are added is the order shown in the drop-down list.
		paramBox.addItem(ScreenControl.Param.VALUE);
		paramBox.addItem(ScreenControl.Param.VALUE2);
		paramBox.addItem(ScreenControl.Param.CAPTION);
		paramBox.addItem(ScreenControl.Param.DESCRIPTION);
		paramBox.addItem(ScreenControl.Param.COLOR);
		paramBox.addItem(ScreenControl.Param.VISIBLE);
		paramBox.addItemListener(this);
		setctrl3.add(paramBox,"variable");
		add(setctrl3);
		final JPanel setctrl4;
		(setctrl4 = SwingUtils.createStackPanel()).add(Box.createHorizontalStrut(20));
		setctrl4.add(createLabel("Property Value:", alabels));
		final String[] booleanItems = new String[]{"FALSE (0)","TRUE (1)"};
		booleanModel = new DefaultComboBoxModel(booleanItems);
		// Both value models are kept for the life of the panel; updateVisibility moves valueBox
		// between them depending on the parameter type.
		valueModel = new DefaultComboBoxModel();
		cbm = valueModel;
		valueBox = createComboBox(cbm);
		setctrl4.add(valueBox,"variable");
		colorSwatch = ColorSwatchIcon.createDefault();
		colorSwatch.setOvalPosition(1,1);
		colorButton = new JButton("Color...",this.colorSwatch);
		colorButton.addActionListener(this);
		// The button keeps its preferred width but is forced to the row height so that it lines up
		// with the value box in the same row.
		SwingUtils.setFixedSize(colorButton,(int)colorButton.getPreferredSize().getWidth(),LayoutMetrics.rowHeight);
		setctrl4.add(colorButton);
		add(setctrl4);
		// One hint follows per parameter type, and updateVisibility shows at most one of them,
		// only in set-control mode.
		variableHint = SwingUtils.createWrapPanel(3);
		variableHint.setBorder(BorderFactory.createEmptyBorder(0,23,0,0));
		variableHint.add(new CollapsibleLabel("In the text, you can embed variables using the following scheme:<br>"+ExecuteFilePanel.getVariableHelp()));
		add(variableHint);
		colorHint = new CollapsibleLabel("Enter a color value in hex notation (R,G,B), or select a color with the button, or use a variable. E.g. for red, use 0xFF0000 (or a variable of the same value).");
		colorHint.setBorder(BorderFactory.createEmptyBorder(0,23,0,0));
		add(colorHint);
		numberHint = new CollapsibleLabel("Enter a numerical value as a decimal, or as a hexadecimal number with 0x prefix, or use a variable.");
		numberHint.setBorder(BorderFactory.createEmptyBorder(0,23,0,0));
		add(numberHint);
		boolHint = new CollapsibleLabel("Select a TRUE or FALSE value. You can also use a number or a variable, where 0 means FALSE and every other value means TRUE.");
		boolHint.setBorder(BorderFactory.createEmptyBorder(0,23,0,0));
		add(boolHint);
		percentHint = new CollapsibleLabel("Enter a scaled percentage value as a decimal, where 1'000'000 means 100%. You can also use variables.");
		percentHint.setBorder(BorderFactory.createEmptyBorder(0,23,0,0));
		add(percentHint);
		// Two passes: the first finds the largest preferred label width and height, the second
		// fixes every label to that size plus 5 pixels of width, so all boxes start at the same x;
		// labels 80 and 110 wide both become 115.
		Dimension maxsize = new Dimension();
		JLabel l;
		Iterator i = alabels.iterator();
		while(i.hasNext())
		{
			l = (JLabel)i.next();
			Dimension d = l.getPreferredSize();
			if(d.width > maxsize.width) maxsize.width = d.width;
			if(d.height > maxsize.height) maxsize.height = d.height;
		}
		maxsize.width += 5; // Bit of space to look better
		for(i = alabels.iterator(); i.hasNext(); )
		{
			l = (JLabel)i.next();
			SwingUtils.setFixedSize(l,maxsize.width, maxsize.height);
		}
		// built must be true before this call, or updateVisibility would return without hiding the
		// rows of the modes that are not selected.
		built = true;
		updateVisibility();
	}

	/**
	 * Returns null while no radio is selected, which is the state of a new ButtonGroup; refresh
	 * selects the show mode.
	 */
	private ScreenAction.Type getSelectedType() {
		if(showRadio.isSelected()) return ScreenAction.Type.SHOW;
		if(hideRadio.isSelected()) return ScreenAction.Type.HIDE;
		if(setControlRadio.isSelected()) return ScreenAction.Type.SETCONTROL;
		return null;
	}

	/**
	 * Returns null when no parameter is selected; updateVisibility then hides every hint and the
	 * color button.
	 */
	private ScreenControl.ParamType getParamType() {
		final ScreenControl.Param p = (ScreenControl.Param)paramBox.getSelectedItem();
		return p != null?p.type:null;
	}

	/**
	 * Hides the whole row panel that holds the component, label included; the color button sits in
	 * the value row, so it disappears along with that row.
	 */
	private static void setEnabledWithParent(final JComponent c, final boolean b) {
		c.setEnabled(b);
		if(c.getParent() != null) c.getParent().setVisible(b);
	}

	/**
	 * For example, set-control mode with the COLOR parameter shows the four set-control rows, the
	 * color button and the color hint, and hides the rows of the other modes and the other hints.
	 */
	private void updateVisibility() {

		if(!built) return;

		final ScreenAction.Type t = getSelectedType();
		setEnabledWithParent(showWindowBox, t == ScreenAction.Type.SHOW);
		setEnabledWithParent(showScreenBox, t == ScreenAction.Type.SHOW);

		setEnabledWithParent(hideWindowBox, t == ScreenAction.Type.HIDE);

		setEnabledWithParent(setControlScreenBox, t == ScreenAction.Type.SETCONTROL);
		setEnabledWithParent(controlBox, t == ScreenAction.Type.SETCONTROL);
		setEnabledWithParent(paramBox, t == ScreenAction.Type.SETCONTROL);
		setEnabledWithParent(valueBox, t == ScreenAction.Type.SETCONTROL);

		final ScreenControl.ParamType pt = getParamType();
		colorButton.setVisible(t == ScreenAction.Type.SETCONTROL && pt == ScreenControl.ParamType.T_COLOR);
		variableHint.setVisible(t == ScreenAction.Type.SETCONTROL && pt == ScreenControl.ParamType.T_STRING);
		colorHint.setVisible(t == ScreenAction.Type.SETCONTROL && pt == ScreenControl.ParamType.T_COLOR);
		numberHint.setVisible(t == ScreenAction.Type.SETCONTROL && pt == ScreenControl.ParamType.T_INT);
		boolHint.setVisible(t == ScreenAction.Type.SETCONTROL && pt == ScreenControl.ParamType.T_BOOLEAN);
		percentHint.setVisible(t == ScreenAction.Type.SETCONTROL && pt == ScreenControl.ParamType.T_DOUBLE);

		// boolean properties offer a fixed TRUE/FALSE choice, all others a free value
		final ComboBoxModel newcbm = pt == ScreenControl.ParamType.T_BOOLEAN?booleanModel:valueModel;
		if(newcbm != valueBox.getModel())
		{
			// Programmatic selection changes are bracketed by setUpdatesEnabled(false) and
			// setUpdatesEnabled(true). The finally block always restores the true state, even if
			// setting the model throws.
			EditorStateManager.getInstance().setUpdatesEnabled(false);
			try
			{
				// The current selection is copied into the new model before it is installed, so
				// the text already shown is not replaced when the model is swapped.
				newcbm.setSelectedItem(valueBox.getSelectedItem());
				valueBox.setModel(newcbm);
			}
			finally
			{
				EditorStateManager.getInstance().setUpdatesEnabled(true);
			}
		}
	}

	@Override
	public final void actionPerformed(final ActionEvent ae) {
		// Ignored while the panel is not listening or while code is changing the widgets.
		if(!listening || !EditorStateManager.getInstance().isUpdatesEnabled()) return;
		// A parameter change skips the repeat check below and falls through to applyAction.
		if(ae.getSource() == paramBox) {
		} else if(ae.getSource() == valueBox) {
			final Object si = valueBox.getSelectedItem();
			if(si != null) {
				final String lvs = si.toString();
				// Repeated events with unchanged text return here without sending anything; for
				// example, committing "5" twice sends it only once.
				if(lastValue != null && lvs.equals(lastValue)) return;
				lastValue = si.toString();
			}
		}
		if(ae.getSource() == colorButton) {
			// The dialog starts from the typed value when it reads as a number, and otherwise from
			// the swatch color.
			if(colorDialog == null) colorDialog = new ColorChooserDialog(this);
			Color col = getColorValue();
			if(col != null)
				col = colorDialog.showColorDialog(col);
			else
				col = colorDialog.showColorDialog(colorSwatch.getColor());
			// The alpha byte is masked off and the hex is padded to six digits: RGB(0,16,255)
			// gives 0x0010FF, which becomes "10FF", then "0010FF", then "0x0010FF".
			String colstr = Integer.toHexString(col.getRGB()&0xffffff).toUpperCase();
			while(colstr.length() < 6) colstr = '0' + colstr;
			colstr = "0x"+colstr;
			valueBox.setSelectedItem(colstr);
		}
		// The source is passed on so that applyAction knows when the parameter box changed and
		// does not read the old value for the new parameter.
		applyAction(false,ae.getSource());
		// After a parameter change the core's display value for the new parameter is loaded into
		// the value box; for color parameters the swatch is refreshed from the typed text.
		if(ae.getSource() == paramBox)
			updateControlValue(true);
		else
			if(getParamType() == ScreenControl.ParamType.T_COLOR)
				updateControlValue(false);
		updateVisibility();
	}

	@Override
	public final void itemStateChanged(final ItemEvent ie) {
		if(!listening || !EditorStateManager.getInstance().isUpdatesEnabled()) return;
		// Item events only preselect: applyAction then validates, shows any error and resets the
		// editor, but sends nothing to the core and does not mark the editor as changed.
		applyAction(true,ie.getSource());
		updateVisibility();
	}

	/**
	 * Returns "" for no selection, so the validations below treat an empty selection like empty
	 * text.
	 */
	private static String getTrimmedText(final JComboBox cb) {
		final Object o = cb.getSelectedItem();
		return o != null?o.toString().trim():"";
	}

	@Override
	public final void apply() {
		// A null source means the value box is always read.
		applyAction(false,null);
	}

	/**
	 * With preselect true the listening and updates checks are skipped and nothing is sent; with
	 * preselect false both must pass before anything is sent. The method returns silently when no
	 * translator is selected or no mode is chosen.
	 */
	private void applyAction(final boolean preselect, final Object source) {

		if(!preselect && (!EditorStateManager.getInstance().isUpdatesEnabled() || !listening)) return;
		final TranslatorSelection sel = TranslatorSelection.getInstance();
		if(!sel.hasTranslatorIndex()) return;

		final ScreenAction.Type t = getSelectedType();
		if(t == null) return;

		try {
			switch(t) {
			case SHOW:
				final String wn = getTrimmedText(showWindowBox);
				final String sn = getTrimmedText(showScreenBox);
				// Each validation message is shown through parentPanel by the catch block below,
				// and nothing is sent to the core.
				if(wn.length() == 0) throw new Exception("enter an (arbitrary) window name");
				if(sn.length() == 0) throw new Exception("select a screen name");
				if(!preselect)
				{
					Constants.logInfo(getClass(),"Update Screen Show Outgoing Action: window="+wn+" screen="+sn);
					ScreenAction.nCreateShowTranslation(
							sel.getPresetIndex(),
							sel.getTranslatorIndex(),
							wn, sn
					);
				}
				// Runs in preselect mode too, so the window-name list is marked dirty whenever a
				// show or hide action validates.
				ProjectWindowModel.markDirty();
				break;
			case HIDE:
				final String hn = getTrimmedText(hideWindowBox);
				if(hn.length() == 0) throw new Exception("enter an arbitrary window name");
				if(!preselect)
				{
					Constants.logInfo(getClass(),"Update Screen Hide Outgoing Action: window="+hn);
					ScreenAction.nCreateHideTranslation(
							sel.getPresetIndex(),
							sel.getTranslatorIndex(),
							hn
					);
				}
				ProjectWindowModel.markDirty();
				break;
			case SETCONTROL:
				final Screen sc = (Screen)setControlScreenBox.getSelectedItem();
				if(sc == null) throw new Exception("select a screen");
				final String cn = getTrimmedText(controlBox);
				if(cn.length() == 0) throw new Exception("select a control");
				// The control must exist by name in the selected screen, not just be non-empty
				// text.
				if(sc.getControl(cn) == null) throw new Exception("control '"+cn+"' does not exist in this screen.");
				final ScreenControl.Param p = (ScreenControl.Param)paramBox.getSelectedItem();
				if(p == null) throw new Exception("select a parameter");
				String val = null;
				// When the parameter itself changed, val stays null and is sent as null; otherwise
				// empty text is only accepted for string parameters.
				if(source != paramBox)
				{
					val = getTrimmedText(valueBox);
					if(val.length() == 0 && p.type != (ScreenControl.ParamType.T_STRING)) throw new Exception("enter a control value");
				}
				if(!preselect)
				{
					Constants.logInfo(getClass(),"Update Screen SetControl Outgoing Action: screen="+sc+" control+"+cn
							+" param="+p+"  value="+val);
					ScreenAction.nCreateSetControlStrValueTranslation(
							sel.getPresetIndex(),
							sel.getTranslatorIndex(),
							sc.toString(),
							cn,
							p.nativeName,
							val
					);
				}
				break;
			default:
				break;
			}
			// Only real sends mark the editor as changed, while resetEditor runs after any
			// validation that passes.
			if(!preselect)
			{
				EditorStateManager.getInstance().markChanged();
			}
			parentPanel.resetEditor();
		} catch(final Exception ex) {
			// Validation failures are plain Exception instances and only show their message; any
			// other exception class also prints a stack trace before its message is shown.
			Exception ex2 = ex;
			if(ex.getClass() != Exception.class) ex.printStackTrace();
			parentPanel.showError(ex2.getLocalizedMessage());
		}
	}

	/**
	 * Returns null when the value box holds a variable or text that VarOrNumber rejects with
	 * IllegalArgumentException. Color(int) uses only the low 24 bits, so the result is opaque.
	 */
	private Color getColorValue() {
		try {
			final VarOrNumber number = new VarOrNumber(getTrimmedText(valueBox), null);
			if(!number.isNumber()) return null;
			return new Color(number.getNumber());
		}
		catch(final IllegalArgumentException ex) { return null; }
	}

	/**
	 * With loadFromCore true, the core's display value for the current translator is put into the
	 * value box with updates disabled, so the selection change is not sent straight back.
	 */
	private void updateControlValue(final boolean loadFromCore) {
		final TranslatorSelection sel = TranslatorSelection.getInstance();
		if(loadFromCore && sel.hasTranslatorIndex()) {
			final String current = ScreenAction.nGetControlDisplayValue(
					sel.getPresetIndex(),
					sel.getTranslatorIndex(),
					false
			);
			Constants.logInfo(getClass(),"Updating control value to: "+current);
			EditorStateManager.getInstance().setUpdatesEnabled(false);
			try
			{
				valueBox.setSelectedItem(current);
			}
			finally
			{
				EditorStateManager.getInstance().setUpdatesEnabled(true);
			}
		}

		// For color parameters the swatch follows the value box text, which may be null when the
		// text is not a number.
		if(getParamType() == ScreenControl.ParamType.T_COLOR) {
			colorSwatch.setColor(getColorValue());
			colorButton.repaint();
		}
	}

	@Override
	protected final void applyValue(final Object o) {
		// Updates stay disabled for the whole load, so the selection events it causes are ignored
		// by both listeners.
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		try
		{
			lastValue = null;
			// Window names are reloaded before the window boxes are set from the action.
			ProjectWindowModel.reloadWindowNames();
			final ScreenAction a = (ScreenAction)o;

			final ScreenAction.Type t = a.getType();
			showRadio.setSelected(t == ScreenAction.Type.SHOW);
			hideRadio.setSelected(t == ScreenAction.Type.HIDE);
			setControlRadio.setSelected(t == ScreenAction.Type.SETCONTROL);

			showWindowBox.setSelectedItem(a.getWindowName());
			// The same screen, looked up by name, feeds both the show box and the set-control box;
			// the control lookup gives null when there is no screen.
			final Screen sc = ScreenManager.instance().getScreenByName(a.getScreenName());
			showScreenBox.setSelectedItem(sc);
			hideWindowBox.setSelectedItem(a.getWindowName());
			setControlScreenBox.setSelectedItem(sc);
			final ScreenControl ctrl = sc != null?sc.getControl(a.getControlName()):null;
			controlBox.setSelectedItem(ctrl);
			final ScreenControl.Param sp = a.getControlParam();
			paramBox.setSelectedItem(sp);
			final String value = a.getControlStrValue();
			valueBox.setSelectedItem(value);
			
			// Preselect only validates the loaded action, so any error shows at once without
			// writing anything back to the core.
			applyAction(true,null);
			updateVisibility();

			listening = true;
		}
		finally
		{
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}
	}

	@Override
	public final void refresh() {
		// Resets to show mode with every box empty and leaves listening off until applyValue or
		// activate turns it back on.
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		try
		{
			listening = false;
			lastValue = null;
			showRadio.setSelected(true);
			hideRadio.setSelected(false);
			setControlRadio.setSelected(false);

			showWindowBox.setSelectedItem(null);
			showScreenBox.setSelectedItem(null);
			hideWindowBox.setSelectedItem(null);
			setControlScreenBox.setSelectedItem(null);
			controlBox.setSelectedItem(null);
			paramBox.setSelectedItem(null);
			valueBox.setSelectedItem(null);
		}
		finally
		{
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}
	}

	@Override
	public final void activate() {
		// Turns listening on without loading any values, then redraws the rows for the current
		// mode.
		listening = true;
		updateVisibility();
	}

	@Override
	public final void deactivate2() {
		listening = false;
	}
}
