/*
 * Callback contract that TipDialogFragment calls when its positive or negative button is pressed,
 * passing the dialog itself.
 */
package com.dratatia.ralsavex.ui.fragment.livepush;

import android.support.v4.app.DialogFragment;

public abstract interface DialogButtonListener
{
  public abstract void onNegativeClick(DialogFragment dialog);

  public abstract void onPositiveClick(DialogFragment dialog);
}
