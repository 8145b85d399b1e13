/*
 * Serializable list copy; its class defines the translator clipboard flavor.
 */
package com.selrimex.mt.swing.actions;

import java.io.Serializable;
import java.util.ArrayList;

class TranslatorList extends ArrayList implements Serializable {
    public TranslatorList(ArrayList list) {
        super(list);
    }
}
