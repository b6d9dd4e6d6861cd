package com.ralsavex.widget;

/**
 * The interface for a listener that will be called when the user "triggers"
 * something. (a.k.a. when the user does something that causes an action to obtain)
 */
public interface OnTriggerListener {
    /**
     * Called when the user "triggers" the widget.
     */
    void onTriggered();
}
