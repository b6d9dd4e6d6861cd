/*
 * Holds one laid-out line for an MTextView: its height and parallel lists of items and their
 * offsets, both created empty.
 */
package com.ralsavex.widget;

import java.util.ArrayList;

class TextLineInfo {

    final MTextView owner;
    
    public float height;
    public ArrayList<Object> items;
    public ArrayList<Integer> offsets;
    TextLineInfo(MTextView owner) {
        this.owner = owner;
        items = new ArrayList<Object>();
        offsets = new ArrayList<Integer>();
    }
    
    /**
     * Pairs items and offsets index by index, so offsets must be at least as long as items.
     */
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("height:").append(height).append("   ");
        for (int i = 0; i < items.size(); i++) {
            str.append(items.get(i) + ":" + offsets.get(i));
        }
        return str.toString();
    }
}
