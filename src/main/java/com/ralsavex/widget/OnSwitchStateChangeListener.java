package com.ralsavex.widget;

/**
 * Told the state of a ShSwitchView each time it is tapped or set.
 */
public interface OnSwitchStateChangeListener {
    /**
     * isOn is the state after the change.
     */
    void onStateChanged(boolean isOn);
}
