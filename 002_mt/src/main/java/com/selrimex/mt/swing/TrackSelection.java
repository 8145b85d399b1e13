package com.selrimex.mt.swing;

import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.alias2.TranslatorTable;

/**
 * Selection state of the main and the translator table.
 * Keeps the selected indexes as of the last refresh.
 */
public final class TrackSelection
{
  /**
   * Both indexes use -1 for no selection.
   */
  private int _trackIndex, _presetIndex;

  // singleton
  //
  private static TrackSelection _instance;
  /** Returns the singleton instance. */
  public static TrackSelection getInstance()
  {
    if (_instance == null)
    {
      _instance = new TrackSelection();
    }
    return _instance;
  }
  /** Private constructor. */
  private TrackSelection()
  {
    // The indexes are read once here and after that only change when refresh is called.
    refresh();
  }

  /** refresh the backup values. Called if selection changed. */
  public final void refresh()
  {
    _trackIndex = PresetTable.getInstance().getSelectionListener().getSelectedRow();

    // The preset index is kept only while the translator table shows the selected track; otherwise
    // it becomes -1, and isValid returns false.
    if (_trackIndex != -1 && TranslatorTable.getInstance().getPresetIndex() == _trackIndex)
    {
      _presetIndex = TranslatorTable.getInstance().getSelectionListener().getSelectedRow();
    }
    else
    {
      _presetIndex = -1;
    }
  }

  /** preset index. */
  public final int getPresetIndex()
  {
    return _presetIndex;
  }

  /** true if both indexes are valid. */
  public final boolean isValid()
  {
    return _trackIndex >= 0 && _presetIndex >= 0;
  }

  /** true if multiple is selected. */
  public static boolean hasMultipleRowsSelected()
  {
    return TranslatorTable.getInstance().getSelectedRowCount() > 1;  
  }

  /** track index. */
  public final int getTrackIndex()
  {
    return _trackIndex;
  }

  /** true if track index is valid. */
  public final boolean hasTrack()
  {
    return _trackIndex >= 0;
  }

  /** true if multiple is selected. */
  public static boolean hasMultipleTracksSelected()
  {
    return PresetTable.getInstance().getSelectedRowCount() > 1;  
  }
}
