/*
 * Callback that receives a dialog and an integer on positive confirmation.
 */
package com.dratatia.ralsavex.ui.fragment.mall;

import android.support.v4.app.DialogFragment;

public interface PurchaseConfirmListener
{

    public abstract void onPositive(DialogFragment dialogfragment, int i);
}
