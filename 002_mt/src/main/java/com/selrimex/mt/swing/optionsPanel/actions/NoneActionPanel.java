/*
 * Panel for a "none" action, which sets an incoming or outgoing action that does nothing. It shows
 * help text for its direction and a remove button. Clicking the button writes a none action for
 * the selected translator through MTHighLevel. clearFields then re-reads the stored action, and
 * the button stays visible only while an action of another type is set. There is nothing to
 * populate.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransAction;
import com.selrimex.mt.jni.TTransNoneAction;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.TrackSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public final class NoneActionPanel
  extends KeyStrokeAction
  implements ActionListener
{
  public NoneActionPanel(boolean incoming)
  {
    this.incoming = incoming;
  }
  
  @Override
  protected final void buildComponents()
  {
    setLayout(new VerticalStackLayout(3, true, false));
    NoneActionPanel self = this;
    // The help text is chosen once by direction. The outgoing text also explains using the action
    // to stop processing or to test incoming actions.
    if (self.helpLabel == null) {
      if (self.incoming) {
        self.helpLabel = new HtmlLabel("This special Incoming Action does not do anything. ");
      } else {
        self.helpLabel = new HtmlLabel("This special Outgoing Action does not do anything in response of Outgoing Action. It can be used to stop processing of Translators (set the \"Stop processing\" flag) or to test Incoming Actions.");
      }
    }
    add(self.helpLabel);
    getRemoveButton().setMaximumSize(getRemoveButton().getPreferredSize());
    add(getRemoveButton());
    getRemoveButton().addActionListener(this);
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    // The only listener is the remove button, so a click replaces the current action with a none
    // action.
    refreshTranslation();
  }
  
  @Override
  public final void refreshTranslation()
  {
    TrackSelection selection;
    // Acts only with a valid selection whose getTranslator result is non-empty.
    if (((selection = TrackSelection.getInstance()).isValid()) && (MTHighLevel.getTranslator(selection.getTrackIndex(), selection.getPresetIndex()).length > 0))
    {
      MTHighLevel.createNoneTranslation(selection.getTrackIndex(), selection.getPresetIndex(), this.incoming);
      TranslatorController.getInstance().setEnabled(true);
      // clearFields runs after the write, so the button's visibility reflects the newly stored
      // action.
      clearFields();
      errorDisplay.clearError();
    }
  }
  
  @Override
  public final void clearFields()
  {
    // Stays false without a valid selection or translator, or when reading the action throws, so
    // in those cases the button is hidden.
    boolean hasOtherAction = false;
    TrackSelection selection;
    if (((selection = TrackSelection.getInstance()).isValid()) && (MTHighLevel.getTranslator(selection.getTrackIndex(), selection.getPresetIndex()).length > 0)) {
      try
      {
        TTransAction action;
        // True only for a non-null action that is not a TTransNoneAction; a stored none action or
        // no action hides the button.
        hasOtherAction = ((action = TranslatorJNI.getActionInstance(selection.getTrackIndex(), selection.getPresetIndex(), this.incoming)) != null) && (!(action instanceof TTransNoneAction));
      }
      catch (Exception ex) {}
    }
    // the remove button is only offered while a different action type is still set
    getRemoveButton().setVisible(hasOtherAction);
  }
  
  @Override
  protected final void populate(Object action) {}
  
  /**
   * Created on first call with a fixed label; buildComponents attaches this panel as its listener.
   */
  private JButton getRemoveButton()
  {
    JButton button;
    if ((button = this.removeButton) == null)
    {
      button = (this.removeButton = new JButton());
      button.setText("Remove existing action");
    }
    return button;
  }
  
  private boolean incoming = false;
  private JLabel helpLabel = null;
  private JButton removeButton = null;
}
