/*
 * Shows one control parameter as a checkbox, a color swatch button or a labelled text field, and
 * writes user edits straight back to the bound control. The widgets are built lazily by the first
 * show call. setControl moves the listener registration to the new control and refreshes the
 * display, and change notifications from the control flow into the show methods, which update the
 * caches and the widgets. suppressDepth is raised around every update made from code, so the item,
 * action and document handlers ignore the events those updates cause. The caches keep unchanged
 * values from being redisplayed or written back.
 */
package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.alias.FileChooser;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class displays Params as editable inputs. On user input, the bound Param
 * value of the control is immediately updated.
 */
public final class ParamEditor extends JPanel
    implements ScreenControl.Listener, ActionListener, ItemListener, DocumentListener
{
    /**
     * Fixed for the editor's life; its type decides which widgets build creates.
     */
    private ScreenControl.Param param;
    /**
     * May be null; user edits are then only cached.
     */
    private ScreenControl control;
    
    /**
     * Set on the first build call so the widgets are created once.
     */
    private boolean built = false;
    
    // Last boolean value shown; null when none is cached.
    private Boolean cachedBoolean = null;

    // Last percentage value shown, rounded to two digits after the point.
    private double cachedDouble = 0;

    // Last text shown or entered; null when none is cached.
    private String cachedText = null;
    
    /**
     * Null forces the next showColor to apply its color.
     */
    private Color cachedColor = null;
    
    /**
     * Each widget exists only for its param type: the checkbox for booleans, the swatch button and
     * icon for colors, and the text field and error label for ints, doubles and strings. The
     * browse button is made only for FILENAME.
     */
    private JCheckBox checkBox;
    
    private JButton colorButton;
    private ColorSwatchIcon colorAction;
    
    private JTextField textField;
    private CollapsibleLabel errorLabel;
    private JButton browseButton;
    
    /** Increased to a non-zero value when at least one update task is running. */
    private volatile int suppressDepth;

    /**
     * Shared by every ParamEditor and created on the first color click, with that editor passed to
     * its constructor.
     */
    private static ColorChooserDialog colorDialog;
    
    /**
     * Creates no widgets; build runs on the first show call.
     */
    public ParamEditor(ScreenControl.Param param)
    {
        this.param = param;
    }

    public final synchronized void setControl(ScreenControl control)
    {
        if (this.control != control)
        {
            // Clearing the caches stops the show methods from skipping a value that only happens
            // to equal the old control's. cachedDouble is left as is, but showDouble still redraws
            // because cachedText is null.
            cachedText = null;
            cachedBoolean = null;
            cachedColor = null;

            // Detach from the old control first so its notifications stop reaching this editor.
            if (this.control != null)
                this.control.removeListener(this);

            this.control = control;
            
            if (this.control != null)
                this.control.addListener(this);
        }
        
        // Runs even when the control is unchanged, so calling setControl again rereads every
        // value.
        refreshDisplay();
    }
    
    public final ScreenControl.Param getParam()
    {
        return param;
    }
    
    /**
     * Does nothing for boolean and color editors, which have no error label. A null or empty
     * message hides the label.
     */
    private void showError(String err)
    {
        if (errorLabel != null)
        {
            if (err == null || err.length() == 0)
                errorLabel.setVisible(false);
            else
            {
                errorLabel.setText(err);
                errorLabel.setVisible(true);
            }
        }
    }
    
    /** Retrieves the current control property values and updates the display. */
    private synchronized void refreshDisplay()
    {
        // Without a control only the error is hidden; the widgets keep their last values.
        if (control == null)
        {
            showError((String)null);
        }
        else
        {
            switch (param.type)
            {
            case T_INT:
                showInt(control.getIntValue(param));
                break;
                
            case T_DOUBLE:
                showDouble(control.getDoubleValue(param));
                break;
                
            case T_COLOR:
                showColor(control.getColorValue(param));
                break;

            case T_BOOLEAN:
                showBoolean(control.getBooleanValue(param));
                break;
            
            case T_STRING:
                showText(control.getStringValue(param));
                break;
            }
        }
    }

    @Override
    public final void screenControlChanged(ScreenControl control, ScreenControl.Param param, Object newValue)
    {
        // Notifications about other params, or from a control that is no longer bound, are
        // ignored.
        if (control == this.control && param == this.param)
        {
            switch (param.type) {
            case T_BOOLEAN:
                showBoolean((Boolean)newValue);
                break;
                
            case T_COLOR:
                showColor((Color)newValue);
                break;

            case T_DOUBLE:
                showDouble((Double)newValue);
                break;

            case T_INT:
                showInt((Integer)newValue);
                break;

            case T_STRING:
                showText((String)newValue);
                break;
            }
        }
    }

    @Override
    public final void screenControlChanged(ScreenControl control) {
        refreshDisplay();
    }
    
    /**
     * Takes a fraction and shows it as a percentage. For example 0.12345 times 10000 is 1234.5,
     * which rounds to 1235, and 1235 / 100.0 gives 12.35.
     */
    private void showDouble(double i)
    {
        // Show double values with two digits after the point.
        double w = Math.round(i * 10000) / 100.0;
        
        // Comparing the rounded value means a control value matching the percentage the user typed
        // does not overwrite the text in the field.
        if (cachedText == null || w != cachedDouble)
        {
            cachedDouble = w;
            showText(Double.toString(w));
        }
    }

    private void showInt(int i)
    {
        showText(Integer.toString(i));
    }

    private void showText(String newText)
    {
        // Builds the widgets if needed, because this can be the first call after construction.
        build();
        if (cachedText != null && newText.equals(cachedText))
            return;
        
        // Raised so the document events caused by setting the text are ignored by changedUpdate
        // and are not written back to the control.
        suppressDepth++;
        try
        {
            cachedText = newText;

            if (textField != null)
            {
                // The field is reset only when its text really differs, which keeps the document
                // and the caret untouched while the user types.
                if (!cachedText.equals(textField.getText()))
                    SwingUtils.setTextKeepCaret(textField, cachedText);
            }
        }
        finally
        {
            suppressDepth--;
        }
    }

    private void showBoolean(boolean newVal)
    {
        build();
        if (cachedBoolean != null && cachedBoolean.booleanValue() == newVal)
            return;
        
        // setSelected fires itemStateChanged; the raised depth makes that handler return at once.
        suppressDepth++;
        try
        {
            cachedBoolean = newVal;
            checkBox.setSelected(newVal);
        }
        finally
        {
            suppressDepth--;
        }
    }
    
    private void showColor(Color color)
    {
        build();
        // A null cache always applies the new color; otherwise an equal color is skipped.
        if (cachedColor != null && cachedColor.equals(color))
            return;
        
        suppressDepth++;
        try
        {
            cachedColor = color;
            
            if (colorAction != null)
                colorAction.setColor(cachedColor);
            if (colorButton != null)
                colorButton.repaint();
        }
        finally
        {
            suppressDepth--;
        }
    }
    
    private void build()
    {
        if (built)
            return;
        built = true;

        // Prefix for the name label. For a param shown as "X" the label reads "Initial X:", while
        // the NAME param drops the prefix.
        String colonAppend = "Initial ";
        setLayout(new VerticalVariableLayout());

        switch (param.type)
        {        
        // Text types fall through to the label and text field code after the switch.
        case T_DOUBLE: 
        case T_INT:
        case T_STRING:
            break;
            
        case T_BOOLEAN:
            // Create editor and panel contents, and return immediately.  
            checkBox = new JCheckBox(param.displayName);
            checkBox.addItemListener(this);
            SwingUtils.setNarrowPreferredWidth(checkBox);
            add(checkBox);
            // A boolean editor holds only the checkbox, so the text-field setup below must not
            // run.
            return;
            
        case T_COLOR:
            JPanel inner = new JPanel();
            inner.setBackground(getBackground());
            inner.setLayout(new BoxLayout(inner, BoxLayout.X_AXIS));
            inner.add(new CollapsibleLabel(colonAppend + param.displayName + ":"));
            inner.add(Box.createHorizontalGlue());
            colorAction = ColorSwatchIcon.createDefault();
            colorButton = new JButton(colorAction);
            colorButton.addActionListener(this);
            inner.add(colorButton);
            add(inner);
            // A color editor has no text field or error label.
            return;
        }
        
        // Create and display param name label.
        if (param == ScreenControl.Param.NAME)
            colonAppend = "";
        
        // The double label says the value is entered as a percentage, for example "Initial X (in
        // %):".
        if (param.type == ScreenControl.ParamType.T_DOUBLE)
            add(new CollapsibleLabel(colonAppend + param.displayName + " (in %):"));
        else
            add(new CollapsibleLabel(colonAppend + param.displayName + ":"));
        
        // Create error label (hidden until an error is shown).
        errorLabel = new CollapsibleLabel("");
        errorLabel.setFont(errorLabel.getFont().deriveFont(Font.BOLD));
        errorLabel.setForeground(new Color(128, 0, 0));
        errorLabel.setVisible(false);
        add(errorLabel);
        
        // Create the edit box and attach a document listener.
        textField = new JTextField();
        textField.getDocument().addDocumentListener(this);
        // Height is fixed to the row height; the width is then narrowed by the next call.
        textField.setPreferredSize(new Dimension(0, LayoutMetrics.rowHeight));
        SwingUtils.setNarrowPreferredWidth(textField);
        
        if (param == ScreenControl.Param.FILENAME)
        {
            JPanel filePanel = SwingUtils.createStackPanel();
            filePanel.add(textField, "variable");
            
            // add button.
            browseButton = new JButton("...");
            // Caps the browse button at 25 pixels wide so the text field, added as "variable",
            // takes the rest of the row.
            browseButton.setMaximumSize(new Dimension(25, LayoutMetrics.rowHeight));
            browseButton.addActionListener(this);

            filePanel.add(browseButton);
            
            SwingUtils.setFixedHeight(filePanel, LayoutMetrics.rowHeight);
            add(filePanel);
        }
        else
            add(textField);
        
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        // Ignores the event raised by showBoolean's own setSelected.
        if (suppressDepth != 0)
            return;        

        // Writes back only when the checkbox differs from the cached value, so repeated events for
        // the same state do nothing.
        if (cachedBoolean == null || checkBox.isSelected() != cachedBoolean.booleanValue())
        {
            cachedBoolean = checkBox.isSelected();
            // Without a control the value is only cached.
            if (control != null)
                control.setValue(param, checkBox.isSelected(), true, true, true);
        }
    }
    
    @Override
    public final synchronized void actionPerformed(ActionEvent e)
    {
        if (suppressDepth != 0)
            return;        

        // Read once into a local so that a null check and the later uses see the same control.
        ScreenControl wrapped = control;
        if (wrapped == null)
            return;
        
        // If the color button was clicked, display a color selection dialog.
        if (e.getSource() == colorButton)
        {
            // Create a single instance of ColorChooserDialog.
            if (colorDialog == null)
                colorDialog = new ColorChooserDialog(this);

            // Update the color value of the selected object.
            Color newCol = colorDialog.showColorDialog(wrapped.getColorValue(param));
            // Writes whatever the dialog returns; the swatch is then redrawn through the change
            // notification path, not here.
            wrapped.setValue(param, newCol, true, true, true);
        }
        else
        {
            // If the browse button was clicked, display a file chooser
            if (e.getSource() == browseButton && textField != null)
            {
                // Opens the chooser at the current text. A null result leaves the field alone;
                // otherwise only the text field is changed, and reaching the control is left to
                // the document listener path.
                String newText = FileChooser.chooseFile(textField.getText());
                if (newText != null)
                    SwingUtils.setTextKeepCaret(textField, newText);
            }
        }
    }
    
    @Override
    public final void changedUpdate(DocumentEvent e)
    {
        // Ignores document events caused by showText.
        if (suppressDepth != 0)
            return;
        
        String text = textField.getText();
        // Text already cached is not parsed or written again.
        if (text.equals(cachedText))
            return;
        
        // Cached before parsing, so invalid text is cached too and the same text does not show its
        // error a second time.
        cachedText = text;

        switch (param.type) {
        case T_DOUBLE:
            try
            {
                if (text.length() > 0)
                {
                    double d = Double.parseDouble(text);
                    // The user types a percentage. For "12.345", cachedDouble becomes
                    // round(1234.5) / 100 = 12.35 and the control gets 0.12345, which showDouble
                    // also rounds to 12.35, so the typed text stays.
                    cachedDouble = Math.round(d * 100.0) / 100.0;
                    
                    if (control != null)
                        control.setValue(param, d / 100.0, true, true, true);
                    showError((String)null);
                    return;
                }
            }
            catch (NumberFormatException e1) {}
            // Reached for empty or unparsable text; the control keeps its previous value.
            showError("Please enter a number.");
            break;
            
        case T_INT:
            try
            {
                if (text.length() > 0)
                {
                    // Rejects text such as "1.5" or values outside the int range, which both end
                    // in the error below.
                    int i = Integer.parseInt(text);
        
                    if (control != null)
                        control.setValue(param, i, true, true, true);
                    showError((String)null);
                    return;
                }
            }
            catch (NumberFormatException e1) {}
            showError("Please enter a number.");
            break;
            
        case T_STRING:
            // Strings are written even when empty, and they never show an error.
            if (control != null)
                control.setValue(param, text, true, true, true);
            showError((String)null);
            break;
            
        default:
            // Do nothing. We don't support any other input fields.
        }
    }

    @Override
    public final void insertUpdate(DocumentEvent e)
    {
        // Insertions and removals go through the same parse-and-write path as changedUpdate.
        changedUpdate(e);
    }

    @Override
    public final void removeUpdate(DocumentEvent e)
    {
        changedUpdate(e);
    }    
}
