package com.ralsavex.widget;

/**
 * Interface definition for a callback to be invoked when a boolean value
 * is Toggled.
 */
public interface BooleanCallback {
    /**
     * isOn is the state after the toggle.
     */
    void onToggled(boolean isOn);
}
