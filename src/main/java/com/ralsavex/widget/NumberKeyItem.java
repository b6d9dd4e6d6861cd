/*
 * One keypad key: a display label, an integer value, and the dialog that created it. Only the
 * label has a getter.
 */
package com.ralsavex.widget;

/**
 * 数字键盘 项
 */
class NumberKeyItem {

    final InputNumberDialog owner;
    
    private String label;
    private int value;

    public NumberKeyItem(InputNumberDialog owner, String label, int value) {
        this.owner = owner;
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }
}
