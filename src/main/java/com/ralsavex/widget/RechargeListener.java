package com.ralsavex.widget;

public interface RechargeListener {

    /**
     * Called with the new value each time it changes.
     */
    void onValueChanged(int value);
}
