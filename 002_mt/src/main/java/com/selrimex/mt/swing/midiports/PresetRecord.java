/*
 * Wraps one row of preset values, read by position: 0 is the active flag, 1 the name, 2 the note,
 * 3 extra and 4 version. A null array leaves the record inactive with empty strings; otherwise the
 * array needs at least five entries.
 */
package com.selrimex.mt.swing.midiports;

import com.selrimex.mt.swing.Constants;

public final class PresetRecord {



  private String[] values;
  private boolean active;
  private String name = "";
  private String note = "";
  private String extra = "";
  private String version = "";

  /**
   * Reads the active flag, name, note, extra and version from the passed values.
   */
  public PresetRecord(String[] values) {
    this.values = values;
    if(this.values != null){
      active = BaseTable.isTrueValue(this.values[0]);
      name = this.values[1];
      // A note equal to Constants.defaultDevice, ignoring surrounding spaces, is stored as an
      // empty string.
      if(!this.values[2].trim().equals(Constants.defaultDevice)) note = this.values[2];
      else note = "";
      extra = this.values[3];
      version = this.values[4];
    }
  }

  public final boolean isActive() {
    return active;
  }

  public final String getName() {
    return name;
  }

  public final String getNote() {
    return note;
  }

  public final String getExtra() {
    return extra;
  }

  public final String getVersion(){
    return version;
  }

}
