package com.selrimex.mt.swing;

import com.selrimex.mt.jni.TTransAction;
import com.selrimex.mt.jni.TTransMsg;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.alias2.TranslatorTable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the current view mode and the selected translator, and notifies listeners of changes.
 */
public final class TranslatorController implements Marker
{
  // singleton
  private static TranslatorController _instance;
  /** Returns the singleton instance. */
  public static TranslatorController getInstance()
  {
    if (_instance == null)
    {
      _instance = new TranslatorController();
    }
    return _instance;
  }

  // the counter for locking
  //
  private volatile int _lock;
  // listeners
  //
  private ArrayList _listeners = new ArrayList();
  /**
   * Unlike _listeners, these run when the mode or enabled state changes, and their exceptions are
   * not caught.
   */
  private ArrayList _deferredListeners = new ArrayList();

  // states
  //
  private boolean _enabled = false;
  private TTransAction _primaryAction;
  private TTransAction _secondaryAction;
  private TTransMsg _transMsg;

  // mode
  //
  private ViewMode _mode;

  /**
   * refresh all other components according to the new selection.
   */
  public final void refresh()
  {
    // Passing the current mode skips the tab switch but still refreshes the selection and notifies
    // listeners.
    setMode(_mode);
  }

  /** set mode and synchronize all other components. */
  public final void setMode(ViewMode mode)
  {
    // notify all listeners independent of state change
    // synchronize all other components according to the new selection.
    TranslatorSelection.getInstance().refreshSelection();

    // The tab changes only when the mode really changes; listeners are notified either way.
    if (mode != _mode)
    {
      _mode = mode;

      // update tab
      if (mode == ViewMode.TRIGGER)
      {
        MidiTranslator.getMainFrame().getEditorPanel().showPanelFor(EditPanelType.TRIGGER);
      }
      else if (mode == ViewMode.PRESET)
      {
        MidiTranslator.getMainFrame().getEditorPanel().showPanelFor(EditPanelType.PRESET);
      }
      else if (mode == ViewMode.PROJECT)
      {
        MidiTranslator.getMainFrame().getEditorPanel().showPanelFor(EditPanelType.PROJECT);
      }
      MidiTranslator.getMainFrame().getEditorPanel().revalidate();
      MidiTranslator.getMainFrame().getEditorPanel().repaint();
    }

    // This runs before applyMode clears the caches, so deferred listeners can still get the
    // previous actions and message.
    notifyDeferredListeners();

    // implementation part will fire listeners if unlocked
    applyMode(mode);
  }

  /** notifies the deferred listeners if unlocked. */
  private void notifyDeferredListeners()
  {
    if (isUnlocked())
    {
      TranslatorController source = this;
      Iterator iterator = _deferredListeners.iterator();
      while (iterator.hasNext())
      {
        ResultCallback listener = (ResultCallback) iterator.next();
        listener.onResult(source);
      }
    }
  }
  /**
   * set new mode and notify all registered listeners.
   *
   * @param mode     new mode.
   */
  public final void applyMode(ViewMode mode)
  {
    // clear caches
    _mode = mode;
    // Cleared even while locked, so the getters rebuild from the new selection on their next call.
    _primaryAction = null;
    _secondaryAction = null;
    _transMsg = null;

    // execute callback if unlocked
    if (isUnlocked())
    {
      // applyMode is public and may be called without setMode, so the selection is read again
      // here.
      TranslatorSelection.getInstance().refreshSelection();

      TranslatorController source = this;
      Iterator iterator = _listeners.iterator();
      while (iterator.hasNext())
      {
        ResultCallback listener = (ResultCallback) iterator.next();
        // If one listener throws, the error is reported and the remaining listeners still run.
        try
        {
          listener.onResult(source);
        }
        catch (Exception e)
        {
          MidiTranslator.reportError("017", e);
        }
      }
    }
  }

  /**
   * Adds a listener.
   *
   * @param listener listener.
   */
  public final void addListener(ResultCallback listener)
  {
    _listeners.add(listener);
  }

  /**
   * Adds deferred listener.
   *
   * @param listener listener.
   */
  public final void addDeferredListener(ResultCallback listener)
  {
    _deferredListeners.add(listener);
  }

  // lazy states
  //

  /**
   * get primary action instance.
   * @return primary action instance.
   */
  public final TTransAction getPrimaryAction()
  {
    // Stays null when the selection is invalid or the JNI call throws, and is tried again on the
    // next call.
    if (_primaryAction == null)
    {
      TranslatorSelection t = TranslatorSelection.getInstance();
      if (t.hasTranslatorIndex())
      {
        try { _primaryAction = TranslatorJNI.getActionInstance(t.getPresetIndex(), t.getTranslatorIndex(), true); }
        catch (Exception e) { }
      }
    }
    return _primaryAction;
  }

  /**
   * get secondary action.
   * @return secondary action.
   */
  public final TTransAction getSecondaryAction()
  {
    if (_secondaryAction == null)
    {
      TranslatorSelection t = TranslatorSelection.getInstance();
      if (t.hasTranslatorIndex())
      {
        try { _secondaryAction = TranslatorJNI.getActionInstance(t.getPresetIndex(), t.getTranslatorIndex(), false); }
        catch (Exception e) { }
      }
    }
    return _secondaryAction;
  }

  /**
   * get a referenced instance.
   *
   * @return the new translator instance.
   */
  public final TTransMsg getTransMsg()
  {
    if (_transMsg == null)
    {
      TranslatorSelection t = TranslatorSelection.getInstance();
      if (t.hasTranslatorIndex())
      {
        try { _transMsg = new TTransMsg(t.getPresetIndex(), t.getTranslatorIndex()); }
        catch (Exception e) { }
      }
    }
    return _transMsg;
  }
  /**
   * Refreshes the selected row of the translator table.
   */
  static public void syncSelection()
  {
    TranslatorTable t = TranslatorTable.getInstance();
    t.refreshRow(t.getSelectionListener().getSelectedRow());
  }

  // services
  //

  /** Returns true if translator is enabled. */
  public final boolean isEnabled()
  {
    return _enabled;
  }
  /** Enables/disables translator. */
  public final void setEnabled(boolean enabled)
  {
    // Setting the same value again does nothing, so listeners and the window are not updated.
    if (_enabled != enabled)
    {
      _enabled = enabled;

      notifyDeferredListeners();

      if (enabled) EditorStateManager.getInstance().markChanged(); else EditorStateManager.getInstance().markUnchanged();

      syncSelection();
    }
  }

  /**
   * is unlocked?
   *
   * @return true if listeners should be notified.
   */
  public final boolean isUnlocked()
  {
    // The counter is not clamped. For example, two unlocks take it to -2, and one later lock only
    // brings it to -1, which still counts as unlocked.
    return _lock <= 0;
  }
  /**
   * Sets the lock state.
   *
   * @param enable true if listener should be notified, false if call is disabled.
   */
  public final void adjustLock(boolean enable)
  {
    // Every adjustLock(false) needs a matching adjustLock(true), or listeners stay silenced.
    if (!enable)
    {
      _lock++;
    }
    else
    {
      _lock--;
    }
  }

  public final ViewMode getMode()
  {
    return _mode;
  }
}
