/*
 * Receives the chosen gift amount from ChooseNumberDialog, or -1 for the custom entry.
 */
package com.ralsavex.widget.live;

public interface OnNumberClickListener {
    void onNumberClick(int amount);
}
