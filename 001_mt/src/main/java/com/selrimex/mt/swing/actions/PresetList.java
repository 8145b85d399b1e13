/*
 * Serializable list copy; its class defines the preset clipboard flavor.
 */
package com.selrimex.mt.swing.actions;

import java.io.Serializable;
import java.util.ArrayList;

class PresetList extends ArrayList implements Serializable {
    public PresetList(ArrayList list) {
        super(list);
    }
}
