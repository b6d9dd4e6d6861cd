/*
 * Callback fired when the home privilege dialog's positive button is tapped.
 */
package com.dratatia.ralsavex.ui.fragment.privilege;

public interface PrivilegeClickCallback {
    void onCallBock();
}
